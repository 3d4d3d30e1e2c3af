/*
 * Opens a local file in a viewer chosen from its extension and records office-type opens in the
 * recent-files provider. Both public open methods lead into openFile. openFile builds an
 * ACTION_VIEW intent and picks a request code from the product type code. It then takes one of
 * three paths: a separate branch for type code 16, the app's own activities for other office
 * types, or the system chooser for everything else. getMimeType serves the share code in
 * LocalFileOperator, and removeRecent deletes provider rows that match a path exactly.
 */
package com.tf.thinkdroid.manager.local;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.tf.thinkdroid.bridge.wrapper.BridgeDebug;
import com.tf.thinkdroid.bridge.wrapper.DeviceCompat;
import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.common.util.ActivityLauncher;
import com.tf.thinkdroid.common.util.CacheServiceController;
import com.tf.thinkdroid.common.util.DeviceVendor;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MediaScanHelper;
import com.tf.thinkdroid.common.util.MimeTypes;
import com.tf.thinkdroid.common.util.ProductUtils;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.util.ManagerUtils;

import java.util.List;

public final class LocalFileOpener {

	/**
	 * Opens the file if possible.
	 */
    public static boolean open(Activity activity, LocalFile f) {
		// Defaults isRecent to true, so office files opened this way are added to the recent list.
		return open(activity, f, true);
	}

	public static boolean open(Activity activity, LocalFile f, boolean isRecent) {
		return openFile(activity, f, Intent.ACTION_VIEW , isRecent);
	}

	/**
	 * Returns false when the file no longer exists, after dropping its media-store entry; every
	 * path through the non-16 branch ends with found set to true by the last assignment in that
	 * branch.
	 */
	private static boolean openFile(Activity activity, LocalFile file, String action, boolean isRecent){
	    boolean found = false;
		if (!file.exists()) {
			MediaScanHelper.deleteMediaFile(activity, file);
		} else {

    		Intent i = new Intent(action);
    		String ext = FileUtils.getExtension(file.getName());
    		String mt = MimeTypes.getMimeType(ext);
    		i.setDataAndType(Uri.fromFile(file), mt);

    		int code = ProductUtils.getTypeCode(ext);
    		// Any of the low five type bits marks an office document: code 4 gives 4 & 0x1f = 4
    		// and code 16 gives 16, both non-zero, while a code of 0 or 32 gives 0 and is not
    		// treated as office.
    		boolean officeFile = (code & 0x1f) != 0;

    		int requestCode = 100;
    		// Request code 99 marks type 4 and later causes the cache service to be stopped once
    		// the open has been started.
    		if (code == 4) {
				requestCode = 99;
    		}

    		if (code == 16) {
    			boolean lordeDor = true;

				// The type-16 file goes to a matching activity only when one of the two named
				// packages can handle it; if neither is found, ActivityLauncher is started with
				// target 4 instead.
				List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(i, 0);
    			if (!list.isEmpty()) {
    				for (ResolveInfo info : list) {
						if (info.activityInfo.packageName.contains("kr.co.lordedor.hancomviewer")) {
							lordeDor = false;
							break;
						} else if (info.activityInfo.packageName.contains("com.lordedor.office.hwp")) {
							lordeDor = false;
							break;
						}
    				}
    			}

    			if (lordeDor) {
    				ActivityLauncher.launch(activity, 4);
    			} else {
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    					i.setDataAndType(FileProviderAuthority.getUriForPath(activity, i.getData().getPath()), i.getType());
    					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    				}
    				activity.startActivityForResult(i, requestCode);
    			}

    		} else {

    			if (BridgeDebug.isBaseEnabled()) {
    				Log.d(activity.getPackageName(), "Open : " + i);
    			}

    			if (officeFile) {
    				// When base debugging is off, the intent is pinned to this app's package, so
    				// the query below only finds the app's own viewers.
    				if (!BridgeDebug.isBaseEnabled()) {
    					i.setPackage(activity.getPackageName());
    				}

    				// An empty result leaves found false, and the same intent then goes to the
    				// chooser below.
    				List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(i, 0);
    				if (list != null && list.size() != 0) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            final Uri uri = i.getData();
                            i.setDataAndType(FileProviderAuthority.getUriForPath(activity, uri.getPath()),
                                    i.getType());
                        }
    					activity.startActivityForResult(i, requestCode);
						found = true;
    				}
				} else {
    				found = true;
    			}

    			// Show application list if app is not found.
    			if (!officeFile || !found) {
    				// Non-office files, and office files with no in-app handler, both end in the
    				// chooser so the user can pick an installed app.
    				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
    					i.setDataAndType(FileProviderAuthority.getUriForPath(activity, i.getData().getPath()), i.getType());
    					i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    				}
    				activity.startActivityForResult(Intent.createChooser(i, null), requestCode);
    			}

    			// Add the recent document information.
    			if (found && officeFile && isRecent) {
    				// Provider errors are caught and printed, so a recent-list failure does not
    				// undo an open that has already been started; state is stored as 1 for a fresh
    				// entry.
    				try {
    					ContentValues values = new ContentValues();
    					values.put("name", file.getName());
    					values.put("description", ManagerUtils.getFileInfo(activity, file));
    					values.put("file_path", file.getPath());
    					values.put("file_size", file.getSize());
    					values.put("modify_date", file.lastModified());
    					values.put("state", 1);
    					activity.getContentResolver().insert(RecentFilesProvider.getRecentFilesUri(activity), values);
    					activity.getContentResolver().notifyChange(RecentFilesProvider.getRecentFilesUri(activity), null);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}
    			}

    			if (requestCode == 99) {
    				CacheServiceController.stopCacheService(activity);
    			}
    			// The non-16 branch reports success whether the viewer or the chooser was started.
    			found = true;
    		}
		}
		return found;
	}

	/**
	 * Never returns null. For hwdt the result is application/octet-stream either way: a set cached
	 * flag gives it directly, and a clear flag gives null, which the fallback below replaces. ext
	 * must not be null, because equalsIgnoreCase is called on it.
	 */
	final static String getMimeType(String ext) {
		String mimeType = null;
		if (ext.equalsIgnoreCase("txt")) {
			// Plain text is typed text/plain unless the cached device flag is set or the vendor
			// check matches; in those cases binary/raw is used.
			if (!DeviceCompat.getCachedFlag() && !DeviceVendor.isPantech()) {
				mimeType = "text/plain";
			} else {
				mimeType = "binary/raw";
			}
		} else if (ext.equalsIgnoreCase("hwdt")) {
			mimeType = (DeviceCompat.getCachedFlag()) ? "application/octet-stream" : null;
		} else {
			mimeType = MimeTypes.getMimeType(ext);
		}

		if (mimeType == null || mimeType.length() == 0) {
			mimeType = "application/octet-stream";
		}

		return mimeType;
	}

    /**
     * Deletes every recent row whose file_path equals path exactly and notifies observers; any
     * provider exception is ignored, so a failed removal is silent.
     */
    public static void removeRecent(Context context, String path) {
        String szfile_path = "file_path=?";
        try {
            context.getContentResolver().delete(RecentFilesProvider.getRecentFilesUri(context), szfile_path, new String[] { path });
            context.getContentResolver().notifyChange(RecentFilesProvider.getRecentFilesUri(context), null);
        } catch (Exception e) {}
    }
}
