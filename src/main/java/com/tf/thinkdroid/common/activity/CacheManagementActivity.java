/*
 * Lists cache-clearing options as preferences. onCreate applies an optional theme, loads the
 * preference XML, enables each entry only when there is something to clear, and removes the
 * template entry. A tap must pass a 500 ms debounce and a check that the office app is not
 * running. It then shows a ClearCacheDialogFragment carrying the key, path and preference key.
 * clearCache deletes the files for that key, shows a toast and disables the entry. Clearing
 * internal data successfully finishes the activity with result code 500.
 */
package com.tf.thinkdroid.common.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.tf.thinkdroid.R;
import com.tf.thinkdroid.manager.MediaFileUtils;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.ProcessUtils;

import java.io.File;

public class CacheManagementActivity extends PreferenceActivity implements Preference.OnPreferenceClickListener {

    /**
     * Static, so the debounce time is shared by every instance of this activity in the process.
     */
    private static long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final Bundle param = getIntent().getExtras();
        if (param != null) {
            if (param.containsKey("theme")) {
                // The theme must be applied before super.onCreate builds the window.
                setTheme(param.getInt("theme"));
            }
        }
        // If super.onCreate throws, it is retried once without the saved state when there was
        // some. The activity then finishes either way and skips the rest of setup.
        try {
            super.onCreate(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            if (savedInstanceState != null) {
                try {
                    super.onCreate(null);
                } catch (Exception ne) {
                    ne.printStackTrace();
                }
            }
            finish();
            return;
        }

        setTitle(R.string.tf_cache_management);

        addPreferencesFromResource(R.xml.preference_clear_cache);
        // Internal cache has no path here. configurePreference always leaves it clickable.
        configurePreference("internal_cache", "");
        configurePreference("external_cache", FileUtils.getCacheRootPath());

        // The template entry is taken off the screen, so only the internal and external entries
        // remain visible.
        Preference pref = findPreference("template_cache");
        if (getPreferenceScreen() != null) {
            getPreferenceScreen().removePreference(pref);
        }

        if (getActionBar() != null) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
            if (param != null) {
                if (param.containsKey("iconid")) {
                    final int resId = param.getInt("iconid");
                    getActionBar().setIcon(resId);
                }
            }
        }
    }

    // Deletes the cache belonging to the given key and reports the result.
    void clearCache(String key, String path, Preference preference) {
        boolean success = true;
        String prefKey = preference.getKey();
        if (key.equals("internal_cache")) {
            // Each top-level entry of the app's data directory is deleted.
            File[] files = new File(getApplicationInfo().dataDir).listFiles();
            for (int i = 0; i < files.length; i++) {
                success = FileUtils.delete(files[i]);
            }
            // On success the activity ends with result code 500 and returns before the toast and
            // disabling below.
            if (success) {
                setResult(500);
                finish();
                return;
            }
        } else if (key.equals("external_cache")) {
            for (File file : new File(path).listFiles()) {
                // The template directory inside the cache root is kept; everything else is deleted
                // and each deletion is removed from the media store.
                if (!file.getPath().equals(FileUtils.getTemplateDir())) {
                    success = FileUtils.delete(file);
                    if (success) {
                        MediaFileUtils.deleteMediaFile(this, file);
                    }
                }
            }
        } else if (key.equals("template_cache")) {
            File file = new File(path);
            success = FileUtils.delete(file);
            if (success) {
                MediaFileUtils.deleteMediaFile(this, file);
            }
        }
        if (success) {
            Toast.makeText(this, 2131165466, Toast.LENGTH_SHORT).show();
            // The entry is disabled after a successful clear so it cannot be triggered again on
            // this screen.
            findPreference(prefKey).setEnabled(false);
        } else {
            Toast.makeText(this, 2131165467, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Internal cache is always enabled. Any other entry needs its path to exist. External cache
     * also needs at least one entry not named template. A cache root holding only template stays
     * disabled; one holding template and docs is enabled.
     */
    private void configurePreference(String prefKey, String path) {
        final Preference preference = findPreference(prefKey);
        if (prefKey.equals("internal_cache")) {
            preference.setOnPreferenceClickListener(this);
        } else {
            File f = new File(path);
            boolean showPref = f.exists();
            if (prefKey.equals("external_cache")) {
                preference.setSummary(getString(R.string.tf_clear_external_cache, getString(R.string.tf_app_name)));
                String[] fileList = f.list();
                if (fileList == null || fileList.length == 0) {
                    showPref = false;
                } else {
                    showPref = false;
                    for (String fileName : fileList) {
                        if (!fileName.equals("template")) {
                            showPref = true;
                        }
                    }
                }
            }
            if (showPref) {
                preference.setEnabled(true);
                preference.setOnPreferenceClickListener(this);
            } else {
                preference.setEnabled(false);
            }
        }
    }

    private void showClearDialog(String fragmentId, String path, Preference pref, String msg) {
        FragmentManager fm = getFragmentManager();

        // A fragment already registered under the same tag is reused instead of created again. It
        // is shown only when not already added, so repeated taps do not stack dialogs.
        ClearCacheDialogFragment newFragement = (ClearCacheDialogFragment) fm.findFragmentByTag(fragmentId);
        if (newFragement == null) {
            newFragement = new ClearCacheDialogFragment(this);

            Bundle bundle = new Bundle();
            bundle.putString("message", msg);
            bundle.putString("key", fragmentId);
            bundle.putString("path", path);
            bundle.putString("pref_key", pref.getKey());

            // If setting the arguments throws, no dialog is shown.
            try {
                newFragement.setArguments(bundle);
            } catch (Exception e) {
                return;
            }
        }
        if (!newFragement.isAdded()) {
            newFragement.show(fm, fragmentId);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            setResult(android.R.id.home);
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        final long DEBOUNCE_INTERVAL = 500;
        final long t = SystemClock.elapsedRealtime();
        // A tap within 500 ms of the previous one is ignored but still moves lastClickTime
        // forward. For taps at 1000, 1300 and 1700 ms with lastClickTime 0, the first passes (500
        // is not below 0). The other two are dropped, since 800 is below 1000 and 1200 is below
        // 1300.
        if ((t - DEBOUNCE_INTERVAL) < lastClickTime) {
            lastClickTime = t;
        } else {
            lastClickTime = t;
            // Clearing is refused while the office app is running.
            if (ProcessUtils.isOfficeRunning(this)) {
                Context context = this;
                Toast.makeText(this, context.getString(R.string.tf_clear_on_running, context.getString(R.string.tf_app_name)),
                        Toast.LENGTH_SHORT).show();
            } else {
                if (preference.getKey().equals("internal_cache")) {
                    showClearDialog("internal_cache", "", preference,
                            getString(R.string.tf_clear_internal_cache, getString(R.string.tf_app_name)));
                } else if (preference.getKey().equals("external_cache")) {
                    showClearDialog("external_cache", FileUtils.getCacheRootPath(), preference,
                            getString(R.string.tf_clear_external_cache_content));
                } else {
                    showClearDialog("template_cache", FileUtils.getTemplateDir(), preference,
                            getString(R.string.tf_clear_external_cache_content));
                }
            }
        }
        return true;
    }
}
