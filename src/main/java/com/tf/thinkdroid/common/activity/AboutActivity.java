/*
 * Shows the about screen as a preference list. It applies an optional theme, icon and title passed
 * as intent extras, loads the about preferences, fills in the version name and opens the
 * open-source licenses when that entry is tapped. Several entries from the shared preference XML
 * are removed, so only the rest appear here. Up navigation finishes with android.R.id.home as the
 * result code. onActivityResult hands that same code on to whoever started this screen.
 */
package com.tf.thinkdroid.common.activity;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.WindowManager;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.ProductUtils;

public class AboutActivity extends PreferenceActivity {
    private PreferenceActivity activity;

    private final long DEBOUNCE_INTERVAL = 500;
    private long lastClickTime = 0;

    private int themeId = -1;
    private int iconId = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that ended through up navigation returns android.R.id.home. Setting it as
        // this activity's own result passes the up-navigation signal one level further back.
        if (resultCode == android.R.id.home) {
            setResult(resultCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme extra is applied before super.onCreate because the theme has to be in place
        // before the window and its views are created.
        final Bundle param = getIntent().getExtras();
        if (param != null) {
            if (param.containsKey("theme")) {
                final int resId = param.getInt("theme");
                setTheme(resId);
                themeId = resId;
            }
        }
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Enable the up navigation and the title on the action bar
            ActionBar actionBar = getActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            if (param != null) {
                if (param.containsKey("iconid")) {
                    final int resId = param.getInt("iconid");
                    actionBar.setIcon(resId);
                    iconId = resId;
                }
                // The title extra is a string resource id. Its text is resolved and inserted into
                // the tf_show_appname format string, not shown on its own.
                if (param.containsKey("title")) {
                    final int resId = param.getInt("title");
                    actionBar.setTitle(getResources().getString(R.string.tf_show_appname,
                            getResources().getString(resId)));
                }
            }
        }

        activity = this;
        addPreferencesFromResource(R.xml.preference_about);
        // The build number entry shows the version name from ProductUtils as its summary.
        Preference pref = findPreference("pref_build_num");
        pref.setSummary(ProductUtils.getVersionName(this));
        Preference licensePref = findPreference("pref_opensource_license");
        licensePref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent intent = IntentUtils.createLicensesIntent(AboutActivity.this);
                IntentUtils.startActivitySafely(AboutActivity.this, intent);

                // Returning true marks the click as handled, so the preference does no default
                // action of its own.
                return true;
            }
        });

        PreferenceScreen topLevelPref = getPreferenceScreen();
        // These keys are defined in preference_about but are not wanted on this screen. Each one
        // is looked up on the top-level screen and removed from it.
        topLevelPref.removePreference(topLevelPref.findPreference("pref_about"));
        topLevelPref.removePreference(topLevelPref.findPreference("pref_support"));
        topLevelPref.removePreference(topLevelPref.findPreference("pref_terms"));
        topLevelPref.removePreference(topLevelPref.findPreference("pref_privacy"));
        topLevelPref.removePreference(topLevelPref.findPreference("pref_ack"));

        getListView().setSelector(R.drawable.btn_settings);

        // The window goes full screen, with the layout-in-screen flag cleared.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // android.R.id.home is used as the result code so the caller can tell an up press
            // apart from other ways of leaving.
            setResult(android.R.id.home);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

}
