package com.calrovan.musiccloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.AdSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @After
    public void tearDown() {
        AdSettings.answerWithError(false);
    }

    static String log(String tag) {
        StringBuilder lines = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.append(item.msg).append('\n');
        }
        return lines.toString();
    }

    static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void startShowsListTracksScreenAndAsksForStorage() {
        // A device lets no app write settings unless the user allowed it; the host allows it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(AppOpsManager.class)).setMode(
                AppOpsManager.OP_WRITE_SETTINGS, Process.myUid(), "com.calrovan.musiccloud", AppOpsManager.MODE_ERRORED);
        MainActivity activity = start();

        assertTrue(activity.getApplication() instanceof GoogleAnalyticsApplication);
        assertTrue(activity.findViewById(R.id.listView).isShown());
        assertNotNull(activity.getSupportActionBar());
        assertTrue(log("Analytics").contains("screenview} screen " + activity.getString(R.string.title_activity_main)));
        assertEquals(2909, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void bannerFallsBackToAdMobWhenFacebookFails() {
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.adViewContainer);
        View last = container.getChildAt(container.getChildCount() - 1);
        assertTrue(last instanceof com.facebook.ads.AdView);
        assertTrue(log("FacebookAds").contains("load banner"));
        assertEquals("", log("AdMob"));

        ShadowLog.clear();
        AdSettings.answerWithError(true);
        start();
        assertEquals("load banner\n", log("AdMob"));
    }
}
