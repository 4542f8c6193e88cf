/*
 * Shows the settings screen from the settings XML and turns four entries into actions rather than
 * stored values. They share a store link, offer a rating dialog that opens the store page, and
 * show usage terms and an about box. Each click handler returns true, so the click counts as
 * handled. Below API 21, onCreateView supplies AppCompat versions of five standard form widgets.
 */
package com.calrovan.musiccloud;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.AppCompatSpinner;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

public class UserSettingActivity extends PreferenceActivity {
    private SharedPreferences preferences;
    private Preference useTermsPreference;
    private Preference aboutPreference;
    private Preference rateUsPreference;
    private Preference shareAppPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStatusBarColor needs API 21, and takes effect only when
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set on the window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Must run before findPreference, which returns null for keys that are not loaded. Each
        // key used below must exist in the settings XML, or setting its click listener throws
        // NullPointerException.
        addPreferencesFromResource(R.xml.settings);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);

        shareAppPreference = findPreference("shareapp");
        shareAppPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_SEND with text/plain lets any sharing app take the app name as subject
                // and a recommendation followed by the store page link for this package as text.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareSubject = getResources().getString(R.string.app_name);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                String storeLink ="https://play.google.com/store/apps/details?id=" + getPackageName();
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.recommend_app) + " \n" + storeLink);
                // createChooser shows the app picker on every share instead of using a remembered
                // default.
                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_link)));

                return  true;
            }
        });

        rateUsPreference = findPreference("rateus");
        rateUsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingActivity.this);
                builder.setMessage(getResources().getString(R.string.ratethisapp_msg));
                builder.setTitle(getResources().getString(R.string.ratethisapp_title));
                // The positive button opens the store page of this package through ACTION_VIEW,
                // leaving the choice of handler to the system. The negative button only dismisses
                // the dialog.
                builder.setPositiveButton(getResources().getString(R.string.rate_it), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface alertDialog, int which) {
                        Uri uri = Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName());
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });

        useTermsPreference = findPreference("useTerms");
        useTermsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingActivity.this);
                builder.setMessage(getResources().getString(R.string.useTerms));
                builder.setTitle(getResources().getString(R.string.howToUse));
                // A null listener still lets the OK button close the dialog.
                builder.setPositiveButton(getResources().getString(R.string.btn_ok), null);

                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });

        aboutPreference = findPreference("about");
        aboutPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingActivity.this);
                // The version is the literal "1.0", not read from the package. The message is the
                // about text, the app name, two spaces and "v1.0".
                builder.setMessage(getResources().getString(R.string.about_msg) + getResources().getString(R.string.app_name) + "  v"+"1.0");
                builder.setTitle(getResources().getString(R.string.title_about));
                builder.setPositiveButton(getResources().getString(R.string.btn_ok), null);

                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        final View view = super.onCreateView(name, context, attrs);

        if (view == null && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switch (name) {
                case "EditText":
                    return new AppCompatEditText(this, attrs);
                case "Spinner":
                    return new AppCompatSpinner(this, attrs);
                case "CheckBox":
                    return new AppCompatCheckBox(this, attrs);
                case "RadioButton":
                    return new AppCompatRadioButton(this, attrs);
                case "CheckedTextView":
                    return new AppCompatCheckedTextView(this, attrs);
            }
        }
        return view;
    }
}
