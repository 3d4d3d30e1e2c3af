/*
 * Holds process-wide static state for the file manager: a snapshot of the system Configuration,
 * the local storage root, and root-directory records that confirmLocalRootDir checks path changes
 * against. getRecentRootFile turns each stored recent-file intent into a local path and groups the
 * results under one virtual root.
 */
package com.tf.thinkdroid.manager;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;

import com.tf.thinkdroid.common.provider.RecentFilesProvider;
import com.tf.thinkdroid.manager.file.IFile;
import com.tf.thinkdroid.manager.file.local.LocalFile;
import com.tf.thinkdroid.manager.local.LocalVirtualRoot;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.StringTokenizer;

public class ManagerEnvironment {

	/* SUPPORTING FORMAT */
	private static String[] EXTENSIONS = new String[] { "docx", "doc", "rtf", "txt", "xml", "dot", "dotx", "xls", "xlsx", "csv", "xlt", "xltx", "xlsm", "ppt", "pptx", "pps",
			"pot", "ppsx", "potx", "pdf" };

	private static String[] HWP_SUPPORT_EXTENSIONS = new String[] { "docx", "doc", "rtf", "txt", "xml", "dot", "dotx", "xls", "xlsx", "csv", "xlt", "xltx", "xlsm", "ppt",
			"pptx", "pps", "pot", "ppsx", "potx", "pdf", "hwp" };
	private static Configuration config;

	private static IFile LOCAL_ROOT;

	/**
	 * isEqual is true when path and link match ignoring case, so "/SDCARD" and "/sdcard" count as
	 * equal.
	 */
	static class RootDirInfo {
		RootDirInfo(String path, String link) {
			this.path = path;
			this.link = link;

			if (path.equalsIgnoreCase(link)) {
				isEqual = true;
			} else {
				isEqual = false;
			}

		}

		boolean isEqual;
		String path;
		String link;

	}

	private static RootDirInfo[] LOCAL_ROOT_DIRS;
	private static boolean inited = false;

	/**
	 * Hidden-file rules are set up only once per process through the inited flag, but the
	 * configuration snapshot is retaken on every call.
	 */
	public static void init(Context context) {
		if (!inited) {
			ManagerUtils.initHiddenFileRules(context);
			inited = true;
		}

		Configuration c = Resources.getSystem().getConfiguration();
		config = new Configuration(c);
	}

	/**
	 * Hands out the shared static array itself, the list that also contains "hwp", so a caller
	 * writing into it changes every later result.
	 */
	public String[] getExtensions() {
		return HWP_SUPPORT_EXTENSIONS;
	}

	/**
	 * Builds a new array on each call by prefixing a dot to each entry, so "docx" becomes ".docx".
	 */
	public String[] getDotExtensions() {

		String[] ext = getExtensions();
		String[] dexts = new String[ext.length];
		for (int i = 0; i < ext.length; i++) {
			dexts[i] = "." + ext[i];
		}

		return dexts;
	}

	/**
	 * Takes the snapshot here when init has not run yet; afterwards the same object is returned
	 * until init replaces it.
	 */
	public static Configuration getConfiguration() {

		if (config == null) {
			Configuration c = Resources.getSystem().getConfiguration();
			config = new Configuration(c);
		}

		return config;

	}

	/**
	 * With the root list empty, each call returns a new LocalFile on the external storage mount
	 * directory and LOCAL_ROOT stays unset.
	 */
	public static IFile getLocalRootFile() {
		if (LOCAL_ROOT == null) {

			String ROOT_LIST = "";
			if (ROOT_LIST == null || ROOT_LIST.equalsIgnoreCase("")) {
				return new LocalFile(ManagerConstants.EXTERNAL_STORAGE_MOUNT_DIR);
			}

			StringTokenizer st = new StringTokenizer(ROOT_LIST, ":");

			int i = 0;
			int count = st.countTokens();

			if (count == 1) {

				return new LocalFile(ManagerConstants.EXTERNAL_STORAGE_DIR_PATH);
			}

			LocalFile[] roots = new LocalFile[count];

			while (st.hasMoreTokens()) {

				String path = st.nextToken();
				roots[i] = new LocalFile(path);

				i++;
			}

			LOCAL_ROOT = new LocalVirtualRoot(roots);
		}

		return LOCAL_ROOT;

	}

	/**
	 * Checks whether the change from orgpath to newpath leaves a storage root
	 * directory.
	 */
	public static final boolean confirmLocalRootDir(String orgpath, String newpath) {
		boolean result = false;
		if (LOCAL_ROOT_DIRS != null) {

			// A root matches when its path equals orgpath ignoring case, or when it ends in "/"
			// and equals orgpath plus "/"; the change counts only if newpath is shorter. Example:
			// root "/sdcard/", orgpath "/sdcard", newpath "/" gives 8 == 7 + 1 and 7 > 1, so true.
			// With LOCAL_ROOT_DIRS null the result is false.
			for (RootDirInfo rootDirInfo : LOCAL_ROOT_DIRS) {

				if (rootDirInfo.path.equalsIgnoreCase(orgpath)) {
					if (orgpath.length() > newpath.length()) {
						return true;
					}
				} else {

					if (rootDirInfo.path.endsWith("/")) {
						if (rootDirInfo.path.length() == orgpath.length() + 1 && !orgpath.endsWith("/") && rootDirInfo.path.equalsIgnoreCase(orgpath + "/")) {
							if (orgpath.length() > newpath.length()) {
								return true;
							}
						}
					}
				}

			}
		}
		return result;
	}

	/**
	 * The context must be an Activity: the cursor is handed to it for lifecycle management, and
	 * the cast fails otherwise.
	 */
	public static IFile getRecentRootFile(Context context) {
		
		final Uri uri = RecentFilesProvider.getContentUri(context);
		final String selection = "state=1";
		final ContentResolver cr = context.getContentResolver();

		final Cursor cursor = cr.query(Uri.parse(uri.toString()), null, selection, null, null);
		((Activity) context).startManagingCursor(cursor);

		int cnt = cursor.getCount();

		LocalFile[] roots = new LocalFile[cnt];
		cursor.moveToFirst();
		for (int i = 0; i < cnt; i++) {
			String intentUri = cursor.getString(cursor.getColumnIndex("intent"));
			String fullPath = intentUri.substring(intentUri.indexOf("://") + 3, intentUri.indexOf('#'));
			try {

				fullPath = URLDecoder.decode(fullPath, "utf8");

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			roots[i] = new LocalFile(fullPath);
			cursor.moveToNext();
		}

		// With no matching rows the virtual root wraps an empty array.
		return new LocalVirtualRoot(roots);
	}

}
