package com.tf.thinkdroid.common.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.branonia.clientlib.BranoniaConnect;
import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.app.TFApplication;
import com.tf.thinkdroid.common.activity.AboutActivity;
import com.tf.thinkdroid.common.activity.FilePropertiesActivity;
import com.tf.thinkdroid.common.activity.SaveToSdcardActivity;
import com.tf.thinkdroid.common.activity.ShareDeliveryActivity;
import com.tf.thinkdroid.common.dialog.SaveAsRadioItem;
import com.tf.thinkdroid.manager.RootProvider;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.FileRoBinary;
import com.seltatec.io.RoBinary;
import com.seltatec.showlicense.License;
import com.seltatec.showlicense.LicensedProject;
import com.seltatec.showlicense.android.LicenseListActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class IntentUtils {

	/**
	 * Columns queried by both name lookups: getFileNameFromIntent reads DATA first and
	 * DISPLAY_NAME second, while getFileNameFromUri reads only DISPLAY_NAME.
	 */
	public static final String[] projection = new String[] {
			MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.Files.FileColumns._ID, MediaStore.Files.FileColumns.DATA
	};

	/**
	 * Wraps an ACTION_SEND of the given type in a system chooser titled with share_title. The
	 * title goes as EXTRA_TEXT only when non-empty and url as EXTRA_STREAM only when non-null, so
	 * a bare chooser is still returned when both are missing.
	 */
	public static Intent createShareChooser(Context context, String mimeType, String title, Uri url) {
		String text = context.getString(R.string.share_title);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType(mimeType);
		if (!TextUtils.isEmpty(title))
			intent.putExtra(Intent.EXTRA_TEXT, title);
		if (null != url)
			intent.putExtra(Intent.EXTRA_STREAM, url);
		return Intent.createChooser(intent, text);
	}
	
	/**
	 * Targets FilePropertiesActivity with the path in "filename" and uri as data, and copies the
	 * calling activity's own extras so the properties screen sees the same launch state.
	 */
	public static Intent createFilePropertiesIntent(Uri uri, String filePath, Activity context){
		Intent intent = new Intent(context, FilePropertiesActivity.class);
		// Outside debug builds, resolution is limited to this app's package.
		if(!DebugFlags.isDebug()) {
			intent.setPackage(context.getPackageName());
		}
		intent.putExtra("filename", filePath);
		intent.setData(uri);
		if (context.getIntent().getExtras() != null) {
			intent.putExtras(context.getIntent().getExtras());
		}
		
		return intent;
	}

	public static Intent createInsertShapeIntent(Context context) {
		Intent intent = new Intent("com.tf.intent.action.INSERT_SHAPE");
		intent.putExtra("canvas.width", 0);
		intent.putExtra("canvas.height", 0);
		return intent;
	}
	
	public static Intent createSaveAsIntentForActivity(String path, String extraction, Activity context, int office_type) {
		// Delegates with icon id -1, so no iconid extra is added, and with no name override.
		return createSaveAsIntent(path, extraction, context, 0, -1, null);
	}

	/**
	 * Returns null on the drive branch when path is null or empty. On the local branch a null path
	 * matches no root.
	 */
	public static Intent createSaveAsIntent(String path, String extraction, Activity context, int office_type,
			int iconid, String init_name) {
		String root = null;
		boolean isvalidRoot = false;
		// Drive branch: the path is split into a folder and a name without extension before
		// BranoniaConnect builds the intent.
		if (ProductUtils.isAmDrive(context)) {
			// ************************** 넷피스 *************************
			if (path == null || path.length() <= 0) return null;

			String init_dir;

			// Example: "/sdcard/docs/report.docx" gives init_dir "/sdcard/docs" and path
			// "report.docx". A separator only at index 0, as in "/a.doc", is not split, so
			// init_dir stays null.
			int index = path.lastIndexOf(File.separatorChar);
			if (index > 0) {
				init_dir = path.substring(0, index);
				path = path.substring(index + 1);
			} else {
				init_dir = null;
			}

			// The extension is dropped only after a non-leading dot, so "report.docx" becomes
			// "report" while ".hidden" stays whole.
			index = path.lastIndexOf('.');
			if (index > 0) {
				path = path.substring(0, index);
			}

			Log.d("com.branonia.intent.action.SAVE_AS", "init_name = " + path);
			Log.d("com.branonia.intent.action.SAVE_AS", "extension = " + extraction);
			Log.d("com.branonia.intent.action.SAVE_AS", "init_dir = " + init_dir);

			return BranoniaConnect.createSaveAsIntent(path, extraction, init_dir);
		} else {
			Intent intent = new Intent("com.tf.intent.action.SAVE_AS");

			// Fills the volume map on first use. If it is still null afterwards, root stays null
			// and no root-based init_dir is set below.
			if (RootProvider.getVolumeDirMap() == null) RootProvider.getRoot(context);
			if (RootProvider.getVolumeDirMap() != null) {
				// Takes the first volume key that prefixes path. If none matches, root ends as the
				// last key seen, but isvalidRoot stays false so that value is never put.
				for (Iterator iterator = RootProvider.getVolumeDirMap().keySet().iterator(); iterator.hasNext();) {
					root = (String) iterator.next();
					if (path != null && path.startsWith(root)) {
						isvalidRoot = true;
						break;
					}
				}
				// Turns the matched key into its LocalFile's path, which is what init_dir receives
				// for a valid root.
				LocalFile lc = (LocalFile) RootProvider.getVolumeDirMap().get(root);
				root = lc != null ? lc.getPath() : null;
			}

			if(!DebugFlags.isDebug()) {
				intent.setPackage(context.getPackageName());
			}

			// The caller's extras go in first so the explicit puts below override same-named keys.
			// "isBoardFile" can only come from here, since nothing in this method sets it.
			if (context.getIntent().getExtras() != null) intent.putExtras(context.getIntent().getExtras());

			// Example: "/sdcard/docs/report.docx" gives init_dir "/sdcard/docs" and init_name
			// "report.docx". Unlike the drive branch, the extension is kept. A non-null init_name
			// argument replaces the derived name.
			if (path != null && path.length() > 0) {
				int index = path.lastIndexOf(File.separatorChar);
				if (index > 0) {
					intent.putExtra("init_dir", path.substring(0, index));
					intent.putExtra("init_name", path.substring(index + 1));
				} else {
					intent.putExtra("init_name", path);
				}

				if (init_name != null) {
					intent.putExtra("init_name", init_name);
				}
			}

			// Board files start in My Documents; otherwise the matching root is used.
			if (intent.getBooleanExtra("isBoardFile", false)) {
				intent.putExtra("init_dir", FileUtils.getMyDocumentsPath());
			} else if (isvalidRoot == true) {
				intent.putExtra("init_dir", root);
			}

			intent.putExtra("titleResId", R.string.save_as_title);
			intent.putExtra("is_select_format", false);
			intent.putExtra("extension", extraction);
			intent.putExtra("dir_tag", "local");
			intent.putExtra("office_type", office_type);
			// Only positive icon ids are sent, so the -1 passed by createSaveAsIntentForActivity
			// adds no extra.
			if (iconid > 0) intent.putExtra("iconid", iconid);

			// Sends the caller's current document URI along. It is null when the activity was
			// started without data.
			intent.putExtra(Intent.EXTRA_STREAM, context.getIntent().getData());
			return intent;
		}
	}

	/**
	 * The market licence check (LicenseCheckActivity); it answers RESULT_OK once the store allows
	 * this user.
	 */
	public static Intent createForLicenseVerification() {
		return new Intent("com.tf.intent.action.LICENSE_VERIFICATION");
	}

	/**
	 * The screen that offers to buy the full product (PurchaseActivity).
	 */
	public static Intent createForPurchase() {
		return new Intent("com.tf.intent.action.PURCHASE");
	}

	/**
	 * Passes the bundled third-party projects to LicenseListActivity as a LicensedProject array
	 * under "project".
	 */
	public static Intent createLicensesIntent(Context context) {
		LicensedProject[] projects = new LicensedProject[] {
			new LicensedProject("Apache Harmony", null, "http://harmony.apache.org/subcomponents/classlibrary/awt.html", License.APACHE),
			new LicensedProject("Apache POI", null, "http://poi.apache.org", License.APACHE),
			new LicensedProject( "showlicense", "com.seltatec.android:showlicense:0.1", "http://projects.example/showlicense", License.APACHE),
			new LicensedProject( "excanvas", null, "http://projects.example/excanvas", License.APACHE)
		};
		Intent intent = new Intent(context, LicenseListActivity.class);
		intent.putExtra( "project", projects );
		return intent;
	}
	
	/**
	 * Drive save-as with several formats. Returns null when path is null or empty. Each item's
	 * string data gives the extension after its first dot, so "x.docx" yields "docx", while a
	 * string with no dot is kept whole because indexOf returns -1.
	 */
	public static Intent createNetffliceSaveAsIntent(String path, SaveAsRadioItem[] items, boolean omit_dir) {
		Intent intent = null;
		if (path != null && path.length() > 0) {

			String extraction[] = new String[items.length];
			for(int i=0; i<items.length; i++) {
				String item_id = items[i].getItemStringData();
				extraction[i] = item_id.substring(item_id.indexOf('.') + 1, item_id.length());
			}

			String init_dir = null;

			// The extension is stripped only when the path has a separator past index 0, so a bare
			// "report.docx" goes through unchanged. Example: "/sdcard/docs/report.docx" gives name
			// "report", and init_dir "/sdcard/docs", or null when omit_dir is true.
			int index = path.lastIndexOf(File.separatorChar);
			if (index > 0) {
				if (omit_dir == false) init_dir = path.substring(0, index);
				path = path.substring(index + 1);

				index = path.lastIndexOf('.');
				if (index > 0) {
					path = path.substring(0, index);
				}
			}

			if (DebugFlags.isDebug()) {
				Log.d("BranoniaConnect.createSaveAsIntent()", "init_name = " + path);
				for(int i=0; i<extraction.length; i++) {
					Log.d("BranoniaConnect.createSaveAsIntent()",
							"extension[" + i + "] = " + extraction[i]);
				}
				Log.d("BranoniaConnect.createSaveAsIntent()", "init_dir = " + init_dir);
			}

			intent = BranoniaConnect.createSaveAsIntent(path, extraction,
					0,
					init_dir);
			Log.d("BranoniaConnect.createSaveAsIntent()- intent.getAction() : ",intent.getAction()+"");
			Log.d("BranoniaConnect.createSaveAsIntent()- intent.getPackage() : ",intent.getPackage()+"");
		}
		return intent;
	}

	public static Intent createSaveAsRadioIntent(Activity context, String path, int selected_radio_id, SaveAsRadioItem[] items, int office_type) {
		// Delegates with a fixed office type of 2, icon -1 and no name override.
		return buildSaveAsRadioIntent(context, path, selected_radio_id, items, 2, -1, null);
	}
	
	public static Intent createSaveAsRadioIntentWithName(Activity context, String path, int selected_radio_id, SaveAsRadioItem[] items, int office_type, String name){
		return buildSaveAsRadioIntent(context, path, selected_radio_id, items, office_type, -1, name);
	}

	/**
	 * Uses the same root lookup, extra copying, path split and board-file rule as the local branch
	 * of createSaveAsIntent, but marks the dialog as format-selecting. It has no drive branch and
	 * sends neither an extension nor an iconid extra.
	 */
	private static Intent buildSaveAsRadioIntent(Activity context, String path, int selected_radio_id, SaveAsRadioItem[] items, int office_type, int icon_id, String name) {
		Intent intent = new Intent("com.tf.intent.action.SAVE_AS");

		String root = null;
		boolean isvalidRoot = false;
		if (RootProvider.getVolumeDirMap() == null) RootProvider.getRoot(context);
		if (RootProvider.getVolumeDirMap() != null) {
			for (Iterator iterator = RootProvider.getVolumeDirMap().keySet().iterator(); iterator.hasNext();) {
				root = (String) iterator.next();
				if (path != null && path.startsWith(root)) {
					isvalidRoot = true;
					break;
				}
			}
			LocalFile lc = (LocalFile) RootProvider.getVolumeDirMap().get(root);
			root = lc != null ? lc.getPath() : null;
		}

		if(!DebugFlags.isDebug()) {
			intent.setPackage(context.getPackageName());
		}

		if (context.getIntent().getExtras() != null) {
			intent.putExtras(context.getIntent().getExtras());
		}

		if (path != null && path.length() > 0) {
			int index = path.lastIndexOf(File.separatorChar);
			if (index > 0) {
				intent.putExtra("init_dir", path.substring(0, index));
				intent.putExtra("init_name", path.substring(index + 1));
			} else {
				intent.putExtra("init_name", path);
			}

			if (name != null){
				intent.putExtra("init_name", name);
			}
		}

		// Board files start in My Documents; otherwise the matching root is used.
		if (intent.getBooleanExtra("isBoardFile", false)) {
			intent.putExtra("init_dir", FileUtils.getMyDocumentsPath());
		} else if (isvalidRoot == true) {
			// As in createSaveAsIntent, a matched volume root replaces the folder taken from the
			// path.
			intent.putExtra("init_dir", root);
		}

		intent.putExtra("titleResId", R.string.save_as_title);
		intent.putExtra("is_select_format", true);
		intent.putExtra("selected_radio_item_id", selected_radio_id);
		intent.putExtra("dir_tag", "local");
		intent.putExtra("office_type", office_type);
		// The items travel as a Parcelable array inside a nested Bundle, so a receiver reads
		// "radio_item_list" and then "radio_item_list_bundle" within it.
		Bundle radio_item_list_bundle = new Bundle();
		radio_item_list_bundle.putParcelableArray("radio_item_list_bundle", items);
		intent.putExtra("radio_item_list", radio_item_list_bundle);

		intent.putExtra(Intent.EXTRA_STREAM, context.getIntent().getData());
		return intent;
		
	}

	public static Intent createAboutIntent(Context context) {
		return new Intent(context, AboutActivity.class);
	}
	
	/**
	 * Builds an ACTION_SEND sent explicitly to ShareDeliveryActivity, which then picks the real
	 * target. "send_chooser" is set only when SaveToSdcardActivity resolves on this device.
	 */
	public static Intent createShareDeliveryIntent(Context context, Uri itemUri, String subject) {
		
		List<ResolveInfo> queryList = context.getPackageManager().queryIntentActivities(
				new Intent(context, SaveToSdcardActivity.class),
				PackageManager.MATCH_DEFAULT_ONLY);
		
		Intent targetIntent = new Intent(Intent.ACTION_SEND);
		
		// The MIME type comes from the URI's extension. An extension MimeTypes doesn't know falls
		// back to application/octet-stream.
		String ext = FileUtils.getUriExtension(itemUri);
		String mimeType = MimeTypes.getMimeType(ext);
		if (mimeType == null) {
			mimeType = "application/octet-stream";
		}
		targetIntent.setType(mimeType);
		// set subject
		if (!TextUtils.isEmpty(subject)) {
			targetIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		// set URI stream data
		targetIntent.putExtra(Intent.EXTRA_STREAM, itemUri);
		
		targetIntent.putExtra("share_title", context.getString(R.string.share_title));
		
		if (queryList != null && queryList.size() > 0) {
			targetIntent.putExtra("send_chooser", true);
		}
		
		// Setting the class last keeps the SEND action and extras but makes this app's
		// ShareDeliveryActivity the only receiver.
		targetIntent.setClass(context, ShareDeliveryActivity.class);
		
		return targetIntent;
	}
	
	public static Intent createShareMultipleIntent(Context context, ArrayList uriList, String subject, String mimeType){
		if (TextUtils.isEmpty(mimeType)) {
			mimeType = "*/*";
		}
		Intent targetIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
		
		// set mime type
		targetIntent.setType(mimeType);
		// set subject
		if (!TextUtils.isEmpty(subject)) {
			targetIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
		}
		// set URI stream data
		targetIntent.putExtra(Intent.EXTRA_STREAM, uriList);
		targetIntent.putExtra("share_title", context.getString(R.string.share_title));
		
		targetIntent.setClass(context, ShareDeliveryActivity.class);
		
		return targetIntent;
	}
	
	/**
	 * The camera app writes the captured image to uri, given in EXTRA_OUTPUT.
	 */
	public static Intent createImageCaptureIntent(Uri uri){
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		return i;
	}

	public static Intent createVideoCaptureIntent(){
		return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
	}
	
	public static Intent createPickImageIntent(){
		Intent i = new Intent();
		i.setType("image/*");
		// When DeviceVendor.isSamsung() is true and the model name lacks "Nexus", the
		// MULTIPLE_PICK action limited to local items is used. Everywhere else it is the standard
		// ACTION_PICK.
		if(DeviceVendor.isSamsung() && !(android.os.Build.MODEL.contains("Nexus"))){
			i.setAction("android.intent.action.MULTIPLE_PICK");
			i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		}else{
			i.setAction(Intent.ACTION_PICK);
		}
		return i;
	}
	
	public static Intent createPickVideoIntent(){
		Intent i = new Intent();
		i.setType("video/*");
		// Same vendor rule as createPickImageIntent, applied to video.
		if(DeviceVendor.isSamsung() && !(android.os.Build.MODEL.contains("Nexus"))){
			i.setAction("android.intent.action.MULTIPLE_PICK");
			i.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
		}else{
			i.setAction(Intent.ACTION_PICK);
		}
		return i;
	}
	
	public static Intent createPickVideoOrImageIntent(){
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("video/*, image/*");
		return i;
	}

	/**
	 * Intent for the error screen carrying title and message. When error is non-null, its full
	 * stack trace travels as text in "errorLog". Debug builds also print the trace and leave the
	 * package unpinned.
	 */
	public static Intent createErrorIntent(String title, String message,
			Throwable error, Context from) {
		if (DebugFlags.isDebug() && error != null) {
			error.printStackTrace();
		}
		Intent intent = new Intent("com.tf.intent.action.ERROR");
		if(!DebugFlags.isDebug()) {
			intent.setPackage(from.getPackageName());
		}

		intent.putExtra("title", title);
		intent.putExtra("message", message);
		if (error != null) {
			// printStackTrace writes into an in-memory StringWriter so the trace can be sent as a
			// String extra.
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			error.printStackTrace(pw);
			intent.putExtra("errorLog", sw.toString());
		}
		return intent;
	}
	

	/**
	 * Starts for a result only when some activity resolves the intent, then returns true.
	 * Otherwise it posts a bottom-centred toast through runOnUiThread, so it can be called from
	 * any thread, and returns false.
	 */
	public static boolean startActivityForResultSafely(Activity activity, Intent intent, int requestCode) {
		boolean result = false;
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (intent.getData() != null && intent.getData().getScheme().equals("file")) {
					intent.putExtra("fileUri", intent.getData());
					Uri newUri = FileProviderAuthority.getUriForPath(activity, intent.getData().getPath());
					if (newUri == null) {
						newUri = (Uri) intent.getExtras().get("originaluri");
					}
					// setDataAndType keeps the existing type, because setData on its own would
					// clear it.
					intent.setDataAndType(newUri, intent.getType());
				}
			}
			activity.startActivityForResult(intent, requestCode);
			result = true;
		} else {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast toast = Toast.makeText(activity, R.string.unable_to_process_the_request, Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM, 0, 0);
					toast.show();
				}
			});
		}
		return result;
	}
	
	public static boolean startActivitySafely(Context context, Intent intent){
		return startActivityOrToast(context, intent, true);
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public static boolean startActivityOrToast(Context context, Intent intent, boolean showToastIfFailed){
		boolean result = false;
		if(intent.resolveActivity(context.getPackageManager()) != null){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				if (intent.getData() != null && intent.getData().getScheme().equals("file")) {
					intent.putExtra("fileUri", intent.getData());
					Uri newUri = FileProviderAuthority.getUriForPath(context, intent.getData().getPath());
					if (newUri == null) {
						newUri = (Uri) intent.getExtras().get("originaluri");
					}
					intent.setDataAndType(newUri, intent.getType());
				}
			}
			context.startActivity(intent);
			result = true;
		}else{
			Toast.makeText(context, R.string.unable_to_process_the_request, Toast.LENGTH_SHORT).show();
		}
		return result;
	}
	
	public static FileRoBinary openBinary(ContentResolver resolver, final Uri uri, DocumentSession session){
		FileRoBinary obj;
		if (uri.getScheme().equals("file")) {
			String path = uri.getPath();
			obj = RoBinary.ofFile( new File(path) );
		} else {
			InputStream is;
			try {
				// Tries an asset file descriptor first. A FileNotFoundException from it falls back
				// to openInputStream on the same URI.
				try {
					is = resolver.openAssetFileDescriptor(uri, "r").createInputStream();
				} catch (FileNotFoundException e) {
					Log.d(IntentUtils.class.getSimpleName(), 
							"could not create a asset file descriptor from " + resolver.toString()
							+ " at " + uri );
					Log.d(IntentUtils.class.getSimpleName(), 
							"try to ContentResolver.openInputStream.");
					is = resolver.openInputStream(uri);
				}
				obj = (FileRoBinary) RoBinary.fromSession(is, session, null);
				// The stream is closed as soon as fromSession returns.
				is.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return obj;
	}

	/**
	 * Name order: the EXCHANGE_FILENAME extra, then the last segment of the DATA path or
	 * DISPLAY_NAME, then DISPLAY_NAME again when that name has no dot, then "Temp" plus the
	 * current time in milliseconds. Returns null only when there is no such extra and the intent
	 * has no data.
	 */
	public static String getDisplayFileName(ContentResolver resolver,Intent data) {
		
		String filename=null;
		
		Bundle bundle=data.getExtras();
		
		// EXCHANGE_FILENAME is set by createForExchangeWrite, so a document moved between Write
		// screens keeps its shown name.
		if(bundle!=null && bundle.getString("EXCHANGE_FILENAME")!=null) {
			filename=bundle.getString("EXCHANGE_FILENAME");
		} else {
			Uri uri = data.getData();
			if( uri == null ){
				return null;
			}
			filename = getFileNameFromIntent(resolver,data);
			// Keep only the last path segment.
			if (filename != null) {
				if (filename.lastIndexOf(File.separator) >= 0) {
					// Example: "/storage/docs/report.docx" is trimmed to "report.docx".
					filename = filename.substring(filename.lastIndexOf(File.separator) + File.separator.length());
				}
			}
			// No file name, or a name without an extension.
			if (filename == null || !filename.contains(".")) {
				filename = getFileNameFromUri(resolver, uri);
			}
			// if there is no filename, use a generated temporary name.
			if (filename == null) {
				filename="Temp"+System.currentTimeMillis();
			}
		}
		
		return filename;
	}
	
	@SuppressWarnings("null")
	public static String getFileNameFromUri(ContentResolver resolver,Uri uri){
		String scheme = uri.getScheme();
		if (scheme.equals("content")) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, projection, null, null, null);
				
				int display_name_column = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);
				String result;
				
				if (cursor != null && cursor.moveToFirst()) {
					String data = cursor.getString(display_name_column);
					Uri fileUri = Uri.fromFile(new File(data));
					result = fileUri.getLastPathSegment();
				} else {
					result = null;
				}
				
				return result;
			} catch (Exception ex) {
				// The action is only a carrier, because getFileNameFromIntent reads nothing but
				// getData.
				String data = getFileNameFromIntent(resolver,new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED,uri));
				if (data != null && data.lastIndexOf(File.separator) >= 0) {
					data = data.substring(data.lastIndexOf(File.separator) + File.separator.length());
				}
				return data;
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		} else if (scheme.equals("file")) {
			return uri.getLastPathSegment();
		}
		return null;
	}
	
	public static String getFileNameFromIntent(ContentResolver resolver,Intent data){
		Uri uri = data.getData();
		String scheme = uri.getScheme();
		
		if (scheme.equals("content")) {
			Cursor cursor = null;
			try {
				cursor = resolver.query(uri, projection, null, null, null);
				int column = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DATA);
				int display_name_column = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME);				
				String name;
				if (cursor != null && cursor.moveToFirst()) {
					name = cursor.getString(column);					
					if(name == null){
						name = cursor.getString(display_name_column);
					}
		
				} else {
					name = null;
				}

				if (name == null) {
					return null;
				} else {
					return name;
				}
			} catch (Exception ex) {
				return null;
			} finally {
				if (cursor != null) {
					cursor.close();
					cursor = null;
				}
			}
		} else if (scheme.equals("file")) {
			return uri.getPath();
		}
		
		return null;
	}

	/**
	 * The name the document shows under; same as getDisplayFileName.
	 */
	public static String getFileName(ContentResolver resolver, Intent data) {
		return getDisplayFileName(resolver, data);
	}

	/**
	 * The path of the intent's document: the file path, or the DATA column of a content URI.
	 */
	public static String getFilePath(ContentResolver resolver, Intent data) {
		return getFileNameFromIntent(resolver, data);
	}

	public static RoBinary getRoBinary(ContentResolver resolver, Uri uri, DocumentSession session) {
		return openBinary(resolver, uri, session);
	}

	public static boolean isLocalFileUri(Uri uri) {
		// Unlike the other helpers, this accepts a null URI and returns false for it.
		return uri != null && "file".equals(uri.getScheme());
	}

	public static boolean startForResult(Activity activity, Intent intent, int requestCode) {
		return startActivityForResultSafely(activity, intent, requestCode);
	}

	public static boolean startActivity(Context context, Intent intent, boolean showToastIfFailed) {
		return startActivityOrToast(context, intent, showToastIfFailed);
	}

	public static Intent createForSaveAs(String path, String extension, Activity context, int office_type) {
		return createSaveAsIntentForActivity(path, extension, context, office_type);
	}

	public static Intent createForSaveAs(Activity context, String path, int selected_radio_id, SaveAsRadioItem[] items, int office_type) {
		return createSaveAsRadioIntentWithName(context, path, selected_radio_id, items, office_type, null);
	}

	/**
	 * From an activity, its extras go along as in createFilePropertiesIntent; any other context
	 * sends the name and URI alone.
	 */
	public static Intent createForPropertiesViewer(Uri uri, String fileName, Context context) {
		if (context instanceof Activity) {
			return createFilePropertiesIntent(uri, fileName, (Activity) context);
		}
		Intent intent = new Intent(context, FilePropertiesActivity.class);
		intent.putExtra("filename", fileName);
		intent.setData(uri);
		return intent;
	}

	/**
	 * An ACTION_SEND of the document with the subject; the type follows the extension, with a
	 * generic binary type for unknown ones.
	 */
	public static Intent createForMailSender(Uri data, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		String mimeType = MimeTypes.getMimeType(FileUtils.getUriExtension(data));
		intent.setType(mimeType != null ? mimeType : "application/octet-stream");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_STREAM, data);
		return intent;
	}

	/**
	 * Sends the document the activity shows.
	 */
	public static Intent createForMailSender(Activity activity, String subject) {
		return createForMailSender(activity.getIntent().getData(), subject);
	}

	public static Intent createShareIntent(Context context, String mimeType, String title, Uri url) {
		return createShareChooser(context, mimeType, title, url);
	}

	public static Intent createMultipleShareDeliveryIntent(Context context, ArrayList uriList, String subject, String mimeType) {
		return createShareMultipleIntent(context, uriList, subject, mimeType);
	}

	public static Intent createForInsertShape(Context context) {
		return createInsertShapeIntent(context);
	}

	/**
	 * The scribble pad is the screen that draws a shape to insert.
	 */
	public static Intent createScribblePadIntent(Context context) {
		return createInsertShapeIntent(context);
	}

	public static Intent createForPickImage() {
		return createPickImageIntent();
	}

	public static Intent createGalleryIntent() {
		return createPickImageIntent();
	}

	public static Intent createForPickVideo() {
		return createPickVideoIntent();
	}

	public static Intent createForCamera(File file) {
		return createImageCaptureIntent(Uri.fromFile(file));
	}

	public static Intent createCameraIntent(Uri uri) {
		return createImageCaptureIntent(uri);
	}

	public static Intent createForCameraVideo(File file) {
		Intent i = createVideoCaptureIntent();
		i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		return i;
	}

	/**
	 * The text-to-speech screen of this app, reading the given text.
	 */
	public static Intent createForSpeech(String text) {
		Intent intent = new Intent();
		// setClassName takes the package from TFApplication.applicationContext, so no Activity is
		// needed to build this intent.
		intent.setClassName(TFApplication.applicationContext, "com.tf.thinkdroid.tts.TtsActivity");
		intent.putExtra("text", text);
		return intent;
	}

	/**
	 * Opens the same document in the other Write screen: mode 2 is the viewer, any other mode the
	 * editor. The name goes along as EXCHANGE_FILENAME, which getDisplayFileName reads first.
	 */
	public static Intent createForExchangeWrite(Intent source, int mode, String fileName, Context context) {
		// The copy keeps the source's action, data and extras. Only the component and
		// EXCHANGE_FILENAME change.
		Intent intent = new Intent(source);
		intent.setClassName(context, mode == 2 ? "com.tf.thinkdroid.write.viewer.WriteViewerActivity"
				: "com.tf.thinkdroid.write.editor.WriteEditorActivity");
		intent.putExtra("EXCHANGE_FILENAME", fileName);
		return intent;
	}

	public static Intent createForErrorDialog(String title, String message, Throwable error, Context from) {
		return createErrorIntent(title, message, error, from);
	}

	/**
	 * A notice is shown by the error screen, with its title and message.
	 */
	public static Intent createNoticeIntent(String title, String message, Throwable error, Context from) {
		return createErrorIntent(title, message, error, from);
	}

	/**
	 * The about screen with the product's icon in its action bar; the screen shows the name and
	 * version from the app's own resources and package.
	 */
	public static Intent createForAboutScreen(String appName, String version, String copyright, int iconId, Context context) {
		Intent intent = createAboutIntent(context);
		intent.putExtra("iconid", iconId);
		return intent;
	}

	public static String getAppVersionName(Context context) {
		return ProductUtils.getVersionName(context);
	}

	/**
	 * The activation screen, which takes the "com.tf.intent.action.ACTIVATE" action.
	 */
	public static Intent createForActivationScreen() {
		return new Intent("com.tf.intent.action.ACTIVATE");
	}
}
