/*
 * Helper for upload screens. An instance turns an IFile into a list item whose description
 * combines a size or directory label with the last-modified date. Static methods build the intent
 * that opens the online save-as chooser and split paths and file names. The constructor stores its
 * Context in a static field, so every instance reads whichever Context was passed last.
 */
package com.tf.thinkdroid.common.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.format.Formatter;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.manager.FileListItem;
import com.tf.thinkdroid.manager.ManagerIconMap;
import com.tf.thinkdroid.manager.ManagerUtils;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.local.LocalFileListItem;

import java.util.Date;

public class UploadUtil {

	private static Context context;

	/**
	 * Intent extra keys shared by the chooser and the uploader.
	 */
	public static String ORIGINAL_FILE_NAME = "original_file_name";
	public static String UID                = "uid";
	public static String DID                = "uid";
	public static String CONNECTION_ID_VALUE= "connectionID";
	public static String DOMAIN_URL         = "domainURL";
	public static String VALIDATION_KEY     = "vKey";
	public static String FILE_NAME          = "name";
	public static String ORIGINAL_PATH      = "originalPath";
	public static String DESTINATION_PATH   = "destPath";
	public static String IS_DIRECTORY       = "isDirectory";
	public static String IS_ONLINE_FILE     = "isOnlineFile";
	public static String SMB_INDEX          = "smb_index";
	public static String SMB_KEY            = "smb_key";
	public static String SMB_CONN           = "smb_conn";
	public static String SMB_DOMAIN         = "smb_domain";
	public static String SAVED_FILE_PATH    = "savedFilePath";
	public static String DEST_FILE_PATH     = "destFileDirForUpload";

	private ManagerIconMap iconMap;

	public UploadUtil(Context context) {
		UploadUtil.context = context;
	}

	public FileListItem createFileItem(IFile file) {
		FileListItem item = new LocalFileListItem();
		item.name = file.getName();
		item.file = file;
		item.description = getFileDescription(file);
		item.icon = null;
		item.thumbnail = getThumbnail(file);

		updateDrmContent((LocalFileListItem)item);

		return (LocalFileListItem)item;
	}

	private String getFileDescription(IFile file) {
		// A null file is described as a directory, with no date part.
		if (file == null) {
			return getString(R.string.directory);
		}
		String description;
		if (file.isDirectory()) {
			description = getString(R.string.directory);
		} else {
			description = Formatter.formatFileSize(context, file.getSize());
		}
		// The result is the size or directory label, a comma, then the localized date and time of
		// the last change.
		return description + ", " + ManagerUtils.formatDateAndTime(context, new Date(file.getLastModified()));
	}

	private void updateDrmContent(LocalFileListItem item) {
		if(item.file.isDirectory())
			return;
	}

	private String getString(int id) {
		return context.getString(id);
	}

	/**
	 * Returns thumbnail of the file that specified
	 * @param file file
	 * @return thumbnail or null
	 */
	private Bitmap getThumbnail(IFile file) {
		return null;
	}

	/**
	 * Targets SaveToOnlineActivity, which reads the original_file_name extra to prefill its name
	 * dialog and returns the chosen path under selected_dir.
	 */
	public static Intent createOnlineUploadPath(Context tempContext, String originalFileName) {

		// named, not linked: the online folder chooser comes into the build with the online services
		Intent intent = new Intent().setClassName(tempContext, "com.tf.thinkdroid.common.upload.SaveToOnlineActivity");
		intent.setAction("com.tf.intent.action.CHOOSE_DIRECTORY");
		intent.putExtra("dir_tag", "webtop");
		intent.putExtra(UploadUtil.ORIGINAL_FILE_NAME, originalFileName);
		return intent;
	}

	public static String getFilePathForUpload(String fullPath) {
		// The path must contain a slash; example: /sdcard/doc/a.txt gives /sdcard/doc, with no
		// trailing slash.
		int idx = fullPath.lastIndexOf("/");
		String messageForUpload = fullPath.substring(0, idx);
		return messageForUpload;
	}

	public static String getFileNameFromPath(String path){
		// Example: /sdcard/doc/a.txt gives a.txt; with a trailing slash the last directory name
		// comes back, since split drops trailing empty strings.
		String[] splitedStr = path.split("/");
		return splitedStr[splitedStr.length -1];
	}

	public static String getExtensionFromFileName(String fileName){
		
		
		
		// Splits at the first dot, so report.v2.doc gives v2.doc; with no dot the index is -1 and
		// the whole name comes back.
		int index= fileName.indexOf(".");
		return fileName.substring(index+1);
	}
	
	public static String getFileNameWithoutExtension(String fileName){
		
		// Also cuts at the first dot: report.v2.doc gives report, while a name with no dot is
		// returned unchanged.
		int index= fileName.indexOf(".");
		if (index < 0) {
			return fileName;
		}
		return fileName.substring(0, index);
	}
}
