/*
 * Robolectric test of the settings screen: MainActivity's settings item must start
 * UserSettingActivity, whose four preferences are then clicked by key to check the share chooser,
 * the rate dialog's store link and the texts of the terms and about dialogs.
 */
package com.calrovan.musiccloud;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {
    /**
     * Calls the preference's click listener directly instead of tapping a row, then returns the
     * newest dialog Robolectric recorded; for shareapp the result goes unused.
     */
    static AlertDialog click(UserSettingActivity activity, String key) {
        Preference preference = activity.findPreference(key);
        preference.getOnPreferenceClickListener().onPreferenceClick(preference);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void settingsItemOpensTheFourEntries() {
        MainActivity main = MainActivityTest.start();
        shadowOf(main).clickMenuItem(R.id.settings);
        assertEquals(UserSettingActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // Built directly, since Robolectric records a started intent but does not launch its
        // activity.
        UserSettingActivity activity = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        String storeLink = "play.google.com/store/apps/details?id=com.calrovan.musiccloud";
        click(activity, "shareapp");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.app_name), share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text carries the store path over https while rating opens it over http, so
        // each prefix is checked.
        assertEquals(activity.getString(R.string.recommend_app) + " \nhttps://" + storeLink, share.getStringExtra(Intent.EXTRA_TEXT));

        // AlertDialog delivers button clicks through a handler message, so the looper is idled
        // before the started intent is read.
        click(activity, "rateus").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("http://" + storeLink, rate.getDataString());

        assertEquals(activity.getString(R.string.useTerms), message(click(activity, "useTerms")));
        // The about message is about_msg followed straight by the app name and a fixed version
        // suffix.
        assertEquals(activity.getString(R.string.about_msg) + activity.getString(R.string.app_name) + "  v1.0", message(click(activity, "about")));
    }
}
