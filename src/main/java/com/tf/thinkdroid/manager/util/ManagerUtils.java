/*
 * Static helpers for the file manager screens: the size-and-date line under each list row,
 * thumbnail refresh requests to a cache service, suppression of rapid repeat taps, and
 * window-versus-screen measurements. The tap guard keeps its state in two static fields shared by
 * isTapBlocked, enableTapGuard and resetTapGuard; enableTapGuard lengthens the blocking window,
 * and resetTapGuard clears the state so the next tap passes.
 */
package com.tf.thinkdroid.manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.bridge.wrapper.BridgeDebug;
import com.tf.thinkdroid.common.util.DeviceUtils;
import com.tf.thinkdroid.manager.file.FileItem;
import com.tf.thinkdroid.manager.file.ManagedFile;
import com.tf.thinkdroid.manager.file.VirtualLocalRootFile;
import com.tf.thinkdroid.manager.file.ParentFolderItem;

import java.util.ArrayList;
import java.util.Date;

public final class ManagerUtils {
    /** Tag for logging */
    private static String TAG = "ManagerUtils";
    /**
     * Elapsed-realtime millis of the last accepted tap, or of the last blocked tap while the guard
     * is on.
     */
    private static long lastTapTime;
    /**
     * When true the blocking window is 1000 ms and each blocked tap restarts it.
     */
    private static boolean tapGuardEnabled;

    /**
     * called when update or refresh file list.
     * 
     * @return file infomation.
     */
    public static String getItemInfo(Context context, FileItem item) {
        // A null item is labeled as a folder.
        if (item == null) {
            return context.getString(R.string.mg_lbl_folder);
        }

        // The virtual root shows no detail text.
        if (item.file instanceof VirtualLocalRootFile) {
            return "";
        } else {
            String sizestring = null;
            if (item.file.isDirectory()) {
                // The parent row shows only its label, without a date.
                if (item instanceof ParentFolderItem) {
                    return context.getString(R.string.mg_lbl_parent);
                } else {
                    sizestring = context.getString(R.string.mg_lbl_folder);
                }
            } else {
                if (item.file.getSize() == -1) {
                    // an unknown size (-1) is not shown
                    sizestring = "";
                } else {
                    sizestring = Formatter.formatFileSize(context, item.file.getSize());
                }
            }

            // Empty only for a file of unknown size, so the line is the date alone; otherwise it
            // reads "size or folder label, date".
            if (TextUtils.isEmpty(sizestring)) {
                return DeviceUtils.formatDateTime(context,
                        new Date(item.file.getLastModified()));
            } else {
                String dateString = DeviceUtils.formatDateTime(context,
                        new Date(item.file.getLastModified()));
                return sizestring + ", " + dateString;
            }
        }
    }

    /**
     * called when update or refresh file list.
     * 
     * @return file infomation.
     */
    public static String getFileInfo(Context context, ManagedFile file) {
        // Same rules as getItemInfo, without the virtual-root and parent-row cases.
        if (file == null) {
            return context.getString(R.string.mg_lbl_folder);
        }
        String sizestring = null;
        if (file.isDirectory()) {
            sizestring = context.getString(R.string.mg_lbl_folder);
        } else {
            if (file.getSize() == -1) {
                // an unknown size (-1) is not shown
                sizestring = "";
            } else {
                sizestring = Formatter.formatFileSize(context, file.getSize());
            }

        }

        if (TextUtils.isEmpty(sizestring)) {
            return DeviceUtils.formatDateTime(context, new Date(file.getLastModified()));
        } else {
            String dateString = DeviceUtils.formatDateTime(context, new Date(file.getLastModified()));
            return sizestring + ", " + dateString;
        }
    }

    /**
     * request cache service for refresh cache image (thumbnail): once for the
     * whole set of files, then once per file. Folders are skipped.
     */
    public static final void notifyCacheService(Context context, ArrayList<ManagedFile> itemSet) {
        if (context == null || itemSet == null) {
            return;
        }

        // Only file paths are sent; folders never reach the service.
        ArrayList<String> fileArray = new ArrayList<String>();
        for (ManagedFile file : itemSet) {
            if (file.isDirectory()) {
                continue;
            }
            fileArray.add(file.getPath());
        }

        String[] fileList = fileArray.toArray(new String[fileArray.size()]);

        // The first request carries the whole path array with TYPE 1; the loop below sends TYPE 2
        // per path.
        Intent intent = new Intent("com.tf.intent.action.TF_CACHE_SERVICE");
        intent.putExtra("PATH", fileList);
        // Cast to byte so the extra is stored as a byte, not an int, which is what a byte reader
        // on the service side finds.
        intent.putExtra("TYPE", (byte) 1);

        // Only with debug flags off is the request bound to this app's package.
        if (!DebugFlags.isEnabled()) {
            intent.setPackage(context.getPackageName());
        }

        try {
            // The service may be unavailable; failures are ignored.
            context.startService(intent);
        } catch (Exception e) {
            // Nothing
        }

        // One request per file after the batch request, each with its failure ignored
        // independently.
        for (String path : fileArray) {
            Intent intent2 = new Intent("com.tf.intent.action.TF_CACHE_SERVICE");
            intent2.putExtra("PATH", path);
            intent2.putExtra("TYPE", (byte) 2);

            if (!DebugFlags.isEnabled()) {
                intent2.setPackage(context.getPackageName());
            }

            try {
                // The service may be unavailable; failures are ignored.
                context.startService(intent2);
            } catch (Exception e) {
                // Nothing
            }
        }
    }

    /**
     * delay can be performed by the multi-click.
     * 
     * @return true if click is delayed.
     */
    public static boolean isTapBlocked() {
        // Window is 300 ms normally and 1000 ms after enableTapGuard.
        int interval = (tapGuardEnabled) ? 1000 : 300; // in millis

        long time = SystemClock.elapsedRealtime();
        // E.g. last tap at 10000, guard off: a tap at 10200 gives 9900, not above 10000, so it is
        // blocked; a tap at 10400 gives 10100, so it passes, becomes the new lastTapTime and turns
        // the guard off.
        if (time - interval > lastTapTime) {
            lastTapTime = time;
            tapGuardEnabled = false;
            return false;
        } else {
            // With the guard on every blocked tap restarts the 1000 ms window, so taps must pause
            // a full second to get through; with it off the window counts from the last accepted
            // tap.
            if (tapGuardEnabled)
                lastTapTime = time;

            if (BridgeDebug.isBaseEnabled())
                Log.d(TAG, "checkPreventingMultiTap...");
            return true;
        }
    }

    /**
     * Converts 33dp to pixels for the given context. The value argument is not
     * used.
     */
    public static int dpToPixels(Context context, int value) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding .5 before truncating rounds to the nearest pixel, e.g. density 1.5 gives 49.5 +
        // .5 = 50.
        return (int) (density * 33.0F + .5);
    }

    /**
     * get Screen size.
     * 
     * @return screen size
     */
    public static Point getScreenSize(Context context) {
        Resources res = context.getResources();
        int w = res.getDisplayMetrics().widthPixels;
        int h = res.getDisplayMetrics().heightPixels;
        return new Point(w, h);
    }

    /**
     * Checks whether the visible window is smaller than the screen.
     */
    public static boolean isWindowResized(Activity activity) {

        try {

            final Point screenSize = getScreenSize(activity);
            final Rect windowRect = new Rect();
            // Does not include the system bars (status/navigation bars);
            final Rect windowFrameRect = new Rect();
            // The visible frame excludes the status bar, so its height is added back below before
            // comparing with the screen.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowFrameRect);

            int statusBarHeight = getStatusBarHeight(activity);

            windowRect.right = windowFrameRect.width();
            windowRect.bottom = windowFrameRect.height() + statusBarHeight;

            // E.g. screen 1080x1920, frame 1080x1800 and status bar 60 give 1860 < 1920, so the
            // window counts as resized.
            if (windowRect.right < screenSize.x || windowRect.bottom < screenSize.y) {
                // resized
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception while measuring is treated as not resized.
            return false;
        }

    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform dimension by name; 0 means it was not found and the height stays
        // 0.
        int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
        int statusBarHeight = 0;
        if (resourceId > 0) {
            statusBarHeight = res.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public static void enableTapGuard() {
        tapGuardEnabled = true;
    }

    /**
     * Checks whether the visible window frame does not start at the left edge
     * directly below the status bar.
     * 
     * @return result
     */
    public static boolean isWindowOffset(Activity activity) {

        View view = activity.getWindow().getDecorView();

        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);

        int top = getStatusBarHeight(activity);

        // The frame is expected to start at x 0 and y equal to the status bar height; anything
        // else counts as offset.
        return (rect.left != 0 || rect.top != top);

    }

    /**
     * reset flag.
     */
    public static void resetTapGuard() {
        // Zero makes the next isTapBlocked call pass, since elapsed time minus the window exceeds
        // 0.
        lastTapTime = 0;
        tapGuardEnabled = false;
    }

}
