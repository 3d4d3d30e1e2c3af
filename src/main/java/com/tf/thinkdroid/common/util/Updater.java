/*
 * Checks a remote server for a higher versionCode of the running app and, once the user confirms,
 * downloads the new apk into app-private storage while showing progress in a status bar
 * notification. The static update methods build an instance, and startUpdate runs the check
 * runnable on a new background thread. onClick starts the download runnable on another thread for
 * the positive button, or posts hideProgress for the negative one. The background work reaches the
 * UI only through handler posts, and it shares isInterrupted, downloadSuccess and message with
 * that UI code. downloadNotificationStarted must run before the updated and finished variants,
 * because it creates the notification and remoteViews they reuse.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.lordedor.pansy3d.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;

/**
 * Updater is a helper class to check/update apks.
 * 
 * It uses the apk's 'versionCode' field to detect updates.
 *
 */
public class Updater implements DialogInterface.OnClickListener {
	
	/**
	 * File name inside the app's private files directory: downloadApk writes it,
	 * createInstallIntent points at it and clear deletes it.
	 */
	private static final String APK_NAME = "new.apk"; 
	
	// remote url
	private static final String BASE_URL = "http://updates.example:8080/updater";
	/**
	 * Path suffixes appended to BASE_URL; both requests carry the same query parameters.
	 */
	private static final String URL_CHECK = "/check";
	private static final String URL_DOWNLOAD = "/download";
	
	// request parameters
	private static final String PARAM_PACKAGE= "packageid";
	private static final String PARAM_SDK= "sdknum";
	private static final String PARAM_BRAND= "brand";
	private static final String PARAM_DEVICE= "device";
	private static final String PARAM_MODEL = "model";
	
	// resource string Id
	// app_name
	static String RES_STR_APP_NAME = "msg_app_name";
			
	// resource string
	static final String RES_STR_UPTODATE = "updater_uptodate";
	static final String RES_STR_CONFIRM_UPDATE = "updater_confirm_update";
	
	static final String RES_STR_OK = "ok";
	static final String RES_STR_CANCEL = "cancel";
	static final String RES_STR_FAILED = "updater_update_failed";
	
	static final String RES_STR_CHECK = "updater_check";
	static final String RES_STR_ERR_NETWORK = "msg_connection_refused";
	
	static final String RES_STR_DOWNLOAD_STARTED = "updater_download_started";
	static final String RES_STR_DOWNLOAD_COMPLETED = "updater_download_completed";

	// the notification id to be used to send notifications about download progress
	private static final int NOTIFICAION_ID = 1;
	
	/**
	 * Serves as the read chunk size and also as the minimum byte gap between two progress
	 * notifications.
	 */
	private static final int BUFFER_SIZE = 4096;

	/**
	 * Check for Ui
	 */
	ProgressDialog dlg;
	Context context;
	Handler handler;
	/**
	 * Set by the progress dialog's onStop override so the background runnables can tell that the
	 * user left the dialog.
	 */
	boolean isInterrupted;
	Toast toast;
	boolean downloadSuccess;
	/**
	 * Text that downloadNotificationFinished puts in the final notification.
	 */
	String message = null;

	/**
	 * Helpers
	 */
	private String packageName;
	private int versionCode;
	private File apk; // location of the new apk
	
	/**
	 * Notification
	 */
	private PendingIntent contentIntent;
	private Notification notification;
	private final NotificationManager nm;
	private RemoteViews remoteViews;

	/**
	 * Runnables
	 */
	private Runnable checkUpdate = new RunnableForCheckUpdate(this);
	private Runnable download = new RunnableForDownload(this);
	Runnable showProgress = new RunnableForShowProgress(this);
	Runnable hideProgress = new RunnableForHideProgress(this);
	Runnable showMessage = new RunnableForShowMessage(this);
	private Runnable confirmUpdate = new RunnableForConfirmUpdate(this);
	Runnable showToast = new RunnableForShowToast(this);

	/**
	 * Entry point: each call builds a fresh Updater, so its dialog, handler and notification state
	 * are never shared between runs.
	 */
	public static void update(Context context) {
		Updater u = new Updater(context);
		u.startUpdate();
	}

	public static void update(Context context, String appName) {
		// Static and overwritten here, so the new resource name applies to every later Updater in
		// the process, not just this call.
		RES_STR_APP_NAME = appName;
		update(context);
	}
	
	private Updater(final Context context) {
		this.context = context;
		// A no-argument Handler binds to the calling thread's Looper, so the constructor must run
		// on a thread that has one, normally the UI thread; every later post runs there.
		handler = new Handler();
		
		dlg = new ProgressDialog(context) {
			@Override
			protected void onStop() {
				super.onStop();
				isInterrupted = true;
			}
		};
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	public void startUpdate() {
		Thread t = new Thread(checkUpdate);
		t.start();
	}
	
	/**
	 * Contexts that are not an Activity always report false.
	 */
	boolean isParentActivityFinishing() {
		return (context instanceof Activity)?((Activity)context).isFinishing() : false;
	}
	
	void confirmUpdate() {
		handler.post(confirmUpdate);
	}
	
	/**
	 * Any button other than positive or negative is ignored.
	 */
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			Thread t = new Thread(download);
			t.start();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			handler.post(hideProgress);
		}
	}

	// Check with updater server for any available updates
	// Throws SocketException, IOException
	boolean checkForUpdates() throws SocketException, IOException {
		// get package name and version
		String packageName = context.getPackageName();
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageInfo(packageName, 0);
			// Stored so that the comparison in this method and the user-agent header in
			// downloadApk both use the installed version.
			this.versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
		this.packageName = packageName;
		
		String requestUrl = BASE_URL + URL_CHECK + "?" + PARAM_PACKAGE+"="+this.packageName;
		requestUrl += "&" + PARAM_SDK + "=" + android.os.Build.VERSION.SDK;
		// Spaces are stripped from the build strings so they stay single URL tokens, e.g. "My
		// Model" becomes "MyModel".
		requestUrl += "&" + PARAM_BRAND+ "=" + Build.BRAND.replaceAll("[ ]+", "");
		requestUrl += "&" + PARAM_DEVICE+ "=" + Build.DEVICE.replaceAll("[ ]+", "");
		requestUrl += "&" + PARAM_MODEL+ "=" + Build.MODEL.replaceAll("[ ]+", "");
		
		URL url = new URL(requestUrl);
		
		HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		uc.setRequestProperty("user-agent", "thinkdroid/R" + versionCode);
		uc.setConnectTimeout(20000); // 20 seconds
		uc.setReadTimeout(20000);

		// A refused or timed-out connection throws here, and the exception goes to the caller
		// instead of returning false.
		InputStream is = uc.getInputStream();
		if (is != null) {
			StringBuffer sb = new StringBuffer();
			InputStreamReader reader = new InputStreamReader(is, "UTF-8");
			int c;

			while ((c = reader.read()) != -1) {
				sb.append((char) c);
			}
			reader.close();

			// The response body is expected to be nothing but the server's latest version code as
			// a decimal integer.
			String result = sb.toString().trim();
			if (result == null || result == "") {
				return false;
			}
			int lastedVersion = 0;
			try {
				lastedVersion = Integer.valueOf(result);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return false;
			}
			// Only a strictly higher version counts: with 12 installed, a body of "13" returns
			// true, while "12" or "11" returns false.
			if (lastedVersion > versionCode) {
				return true;
			}
		}
		return false;
	}

	boolean downloadApk() throws SocketException, IOException {
		String requestUrl = BASE_URL + URL_DOWNLOAD + "?" + PARAM_PACKAGE + "=" + packageName 
			+ "&" + PARAM_SDK + "=" + Build.VERSION.SDK 
			+ "&" + PARAM_BRAND + "=" + Build.BRAND.replaceAll("[ ]+", "") 
			+ "&" + PARAM_DEVICE + "=" + Build.DEVICE.replaceAll("[ ]+", "") 
			+ "&" + PARAM_MODEL + "=" + Build.MODEL.replaceAll("[ ]+", "") 
		;
		URL url = new URL(requestUrl);

		HttpURLConnection uc = (HttpURLConnection) url.openConnection();
		uc.setRequestProperty("user-agent", "thinkdroid/R" + versionCode);
		uc.setConnectTimeout(20000);
		uc.setReadTimeout(20000);

		InputStream is = uc.getInputStream();
		if (is != null) {
			long totalSize = uc.getContentLength();
			FileOutputStream fos = context.openFileOutput(APK_NAME, Context.MODE_WORLD_READABLE);
			int percent;
			int bytesNotified = 0;
			long curSize = 0;
			long timeLastNotification = 0;
			byte[] buffer = new byte[BUFFER_SIZE];
			int read;

			while ((read = is.read(buffer)) > 0) {
				fos.write(buffer, 0, read);
				curSize += read;
				long now = System.currentTimeMillis();
				// Both conditions must hold: with 4096-byte reads, one chunk alone never passes
				// the byte test, and chunks arriving within 1.5 s of the last notification are
				// skipped.
				if (((curSize - bytesNotified) > BUFFER_SIZE)     // notify when you've downloaded at leaset 4096 bytes
					&& ((now - timeLastNotification) > 1500))     // wait for atleast 1.5 seconds before sending another notification
				{
					bytesNotified = (int)curSize;
					timeLastNotification = now;
					// Computed in float before truncating, e.g. 8192 of 16384 bytes gives 50.
					percent = (int) ((float) bytesNotified/(float) totalSize * 100);
					downloadNotificationUpdated(percent);	
				}					
			}
			is.close();
			fos.close();

			// the installer only accepts an apk with the same package name if it is
			// signed with the same certificate as the installed one
			PackageInfo downloaded = context.getPackageManager().getPackageArchiveInfo(
				context.getFileStreamPath(APK_NAME).getAbsolutePath(), 0);
			// An archive that cannot be parsed, or whose package differs from the running app, is
			// deleted so a later install intent never points at it.
			if (downloaded == null || !packageName.equals(downloaded.packageName)) {
				context.deleteFile(APK_NAME);
				return false;
			}

			return true;
		} else {
			return false;
		}
	}

	private Intent createInstallIntent() {
		// Also stores the file in the apk field.
		apk = context.getFileStreamPath(APK_NAME);
		
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		
		// The MIME type comes from the file's extension through the helper classes, so the viewer
		// intent is resolved by type.
		String ext = FileUtils.getExtension(apk.getName());
		String type = MimeTypeMapper.getMimeTypeFromExtension(ext); 
		intent.setDataAndType(Uri.fromFile(apk), type);
		return intent;
	}
	
	/**
	 * Used as the notification's tap target while downloading and after a failed download, where
	 * no activity should be opened.
	 */
	private Intent createDummyIntent() {
		return new Intent();
	}
	
	private RemoteViews createNotificationContentView() {
		remoteViews = new RemoteViews(context.getPackageName(),
		R.layout.stat_updater_notification);
		// Resource ids are looked up by name at runtime through getId rather than through R
		// constants.
		remoteViews.setImageViewResource(getId("stat_icon", "id"), 
			android.R.drawable.stat_sys_download);
		remoteViews.setTextViewText(getId("stat_title", "id"), getString(RES_STR_APP_NAME));
		return remoteViews;
	}

	void downloadNotificationStarted() {
		int icon = android.R.drawable.stat_sys_download;	

		notification = new Notification(icon, null, System.currentTimeMillis());
		notification.contentView = createNotificationContentView();
		contentIntent = PendingIntent.getActivity(context, 0, createDummyIntent(), 0);
		notification.contentIntent = contentIntent;
		// Every notify call uses the same id, so progress and completion replace this entry
		// instead of adding new ones.
		nm.notify(NOTIFICAION_ID, notification);
	}
	
	private void downloadNotificationUpdated(int rate) {
		remoteViews.setTextViewText(getId("stat_rate", "id"), (rate) + "%");
		// The maximum of 100 matches the percent scale computed in downloadApk.
		remoteViews.setProgressBar(getId("stat_progressbar", "id"),
			100, rate, false);
		notification.contentView = remoteViews;
		notification.contentIntent = contentIntent;
		
		nm.notify(NOTIFICAION_ID, notification);
	}	
	
	void downloadNotificationFinished() {
		final PendingIntent contentIntent;
		// Only a successful download gets a tap target that opens the installer; otherwise the
		// empty intent is used.
		if (!downloadSuccess) {
			contentIntent = PendingIntent.getActivity(context, 0, createDummyIntent(), 0);
		} else {
			contentIntent = PendingIntent.getActivity(context, 0, createInstallIntent(), 0);
		}
		
		// The existing notification object is reused, with its icon switched to the "download
		// done" icon.
		notification.icon = android.R.drawable.stat_sys_download_done;
		notification.setLatestEventInfo(context, getString(RES_STR_APP_NAME), 
			message, contentIntent);
			
		nm.notify(NOTIFICAION_ID, notification);
	}
	
	/**
	 * Glue to ResourceUtils
	 */
	
	String getString(String resName) {
		return ResourceUtils.getString(context, resName);
	}
	
	private int getId(String resName, String defType) {
		return ResourceUtils.getId(context, resName, defType);
	}
	
	/**
	 * Removes a downloaded apk left in private storage; this needs no Updater instance.
	 */
	public static void clear(Context context) {
		context.deleteFile(APK_NAME);
	}
}
