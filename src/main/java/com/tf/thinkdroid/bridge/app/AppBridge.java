/*
 * Static entry points that app code uses to start shared screens, register a receiver and set up
 * fonts. Class loading tries to load two native libraries and records success in available, which
 * initFonts checks. storagePath is shared state: it starts as the cache root, initFonts switches
 * it to the files directory, and startFontInitialization sends whatever value is current, so
 * calling initFonts first changes the path the font screen receives.
 */
package com.tf.thinkdroid.bridge.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tf.common.font.AndroidFontExtracter;
import com.tf.common.font.AndroidFontManager;
import com.tf.common.util.NativeLibrary;
import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.common.activity.ActivationActivity;
import com.tf.thinkdroid.common.activity.CacheManagementActivity;
import com.tf.thinkdroid.common.font.InitializeFontActivity;
import com.tf.thinkdroid.common.util.AppInitializer;
import com.tf.thinkdroid.common.util.FileUtils;

public final class AppBridge {
    private static boolean available = true;
    private static String storagePath = null;

    static {
        // Font support is turned off when the native libraries cannot be loaded.
        try {
            // If the first load throws, the second is never attempted.
            NativeLibrary.loadAuxLibraryOrRetry("tfexternal", Boolean.valueOf(true));
            NativeLibrary.loadAuxLibraryOrRetry("tffont2", Boolean.valueOf(true));
        } catch (Throwable t) {
            available = false;
        }
        storagePath = FileUtils.getCacheRootPath() + "/";
    }

    /**
     * Builds an explicit intent for AboutActivity, with fixed title, theme and icon resource ids
     * as extras.
     */
    public static Intent createAboutIntent(Activity activity, int packageNameId, int remindDays, int frame1) {
        Intent intent2 = new Intent(activity, AboutActivity.class);
        intent2.putExtra("title", 2131165193);
        intent2.putExtra("theme", 2131558474);
        intent2.putExtra("iconid", 2130838092);
        return intent2;
    }

    /**
     * Copies title, office_type and dir_tag from the caller's own intent into a CHOOSE_DIRECTORY
     * intent restricted to this package; office_type becomes 4 when the caller's intent lacks it.
     */
    public static Intent createChooseDirectoryIntent(Activity activity, String initialDir) {
        Intent intent = activity.getIntent();
        Intent ret = new Intent("com.tf.intent.action.CHOOSE_DIRECTORY");
        ret.setPackage(activity.getPackageName());
        ret.setAction("com.tf.intent.action.CHOOSE_DIRECTORY");
        ret.putExtra("title", intent.getStringExtra("title"));
        ret.putExtra("init_dir", initialDir);
        ret.putExtra("office_type", intent.getIntExtra("office_type", 4));
        ret.putExtra("dir_tag", intent.getStringExtra("dir_tag"));
        return ret;
    }

    /**
     * Starts the font screen for result with request code 120, which is also sent as the
     * requestcode extra; any exception is rethrown unchecked.
     */
    public static void startFontInitialization(Activity activity, int requestCode) {
        try {
            Class<InitializeFontActivity> cls = InitializeFontActivity.class;
            Intent intent = new Intent(activity, cls);
            intent.putExtra("storage_path", storagePath);
            intent.putExtra("requestcode", 120);
            activity.startActivityForResult(intent, 120);
        } catch (Exception anyException) {
            throw new RuntimeException(anyException);
        }
    }

    public static void registerThumbnailReceiver(Activity activity, BroadcastReceiver receiver) {
        // Because the file scheme is declared, only SAVE_THUMBNAIL broadcasts carrying a file: URI
        // match this filter.
        IntentFilter intentFilter = new IntentFilter("com.tf.intent.action.SAVE_THUMBNAIL");
        intentFilter.addDataScheme("file");
        activity.registerReceiver(receiver, intentFilter);
    }

    public static void initialize(Context context) {
        AppInitializer.initialize(context);
    }

    public static void openCacheManagement(Activity activity, int packageNameId) {
        activity.startActivityForResult(new Intent(activity, CacheManagementActivity.class), 2);
    }

    public static boolean initFonts(Context context) {
        if (available) {
            storagePath = FileUtils.getFilesDirPath(context) + "/";
            if (AndroidFontExtracter.getInstance() == null) {
                AndroidFontExtracter.setInstance(new AndroidFontExtracter(context));
            }
        }
        // True only when the libraries loaded and initialize returned false; when they did not
        // load, short-circuiting skips initialize and storagePath stays the cache root.
        return available && !AndroidFontManager.initialize(storagePath);
    }

    public static boolean startActivation(Context context) {
        // The check's result is discarded; the method always returns false.
        ActivationActivity.isActivated(context);
        return false;
    }

    public static boolean checkFeature(Context context) {
        return com.tf.thinkdroid.common.util.RtlUtils.isRtl(context);
    }
}
