package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.tf.base.DebugFlags;
import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.app.TFApplication;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Utility methods for using files.
 */

public final class ShowTextAction {
	/**
	 * Characters rejected by isValidFileName and replaced with '_' by sanitizeFileName; both
	 * methods read this one list.
	 */
	private static final char invalidFileChars[] = new char[] {
		'/', '\\', ':', '*', '?', '"', '<', '>', '|', '\n'
	};
	/**
	 * Read once, when the class loads, so changing the system property later has no effect on
	 * cache paths.
	 */
	public static final String cacheDirName = System.getProperty("tfo.io.cache.dirname", ".seltatec");
	/**
	 * Filled by the first getExternalRootPath call and reused afterwards, so later storage changes
	 * are not picked up.
	 */
	private static String externalRootCache = null;
	
	/**
	 * Returns a File that does not exist yet in the directory, or null when the missing directory
	 * cannot be created. For "a.txt" the candidates are "a-1.txt", "a-2.txt" and so on. Nothing is
	 * created, so another writer can take the name before the caller does.
	 */
	public static File createUniqueFile(File directory, String filename) {
		if (directory == null) {
			throw new NullPointerException();
		}
		if (!directory.exists()) {
			if (!directory.mkdirs()) {
				return null;
			}
		}
		if (!directory.isDirectory()) {
			throw new IllegalArgumentException("invalid directory: " + directory);
		}
		
		File file = new File(directory, filename);
		if (file.exists()) {
			// Make unique candidate files in the form of:
			// 'filename-1.ext'
			//
			// It's not certain whether the folder will have extension or not so we will search for '.' which is far to the end.
			int extensionIndex = filename.lastIndexOf('.');
			
			// Separate filename and extension, these are used below to create unique names
			String filenamePrefix, ext;
			// Index 0 means a leading dot, as in ".profile". That is treated as part of the name,
			// giving ".profile-1" and not "-1.profile".
			if(extensionIndex > 0){
				filenamePrefix = filename.substring(0, extensionIndex);
				ext            = filename.substring(extensionIndex);
			}else{
				filenamePrefix = filename;
				ext            = "";
			}
			
			StringBuilder buffer = new StringBuilder();
			buffer.append(filenamePrefix);
			buffer.append('-');
			
			final int length = buffer.length();
			for (int i = 1;; ++i) {
				// Trims the buffer back to "prefix-" so each pass appends only the new counter and
				// extension.
				buffer.setLength(length);
				buffer.append(i).append(ext);
				
				file = new File(directory, buffer.toString());
				if (!file.exists()) {
					break;
				}
			}
		}
		return file;
	}
	
	/**
	 * Copy data from an input stream to an output stream.
	 *
	 * @param src	the input data
	 * @param dest	the destination for output
	 *
	 * @throws IOException if errors happen while reading or writing
	 */
	public static void copyStream(InputStream src, OutputStream dest) throws IOException {
		IoUtil.copy(src, dest);
	}
	
	/**
	 * Tries dirPath, then dirPath-1, dirPath-2 and so on, and creates the first one that does not
	 * exist. The mkdir result is ignored, so the returned path may not exist.
	 */
	public static String createUniqueDirectory(String dirPath) {
	    
	    int count = 1;
	    File dir = new File(dirPath);
	    String currDir = dirPath;
	    
	    while(dir.exists()) {
		currDir = dirPath + "-" + count;
		dir = new File(currDir);
		count++;
	    }
	    
	    dir.mkdir();
	    return currDir;
	}
	
	/**
	 * My Documents' full path.
	 * @return String
	 */
	public static String getMyDocumentsPath() {
		return Environment.getExternalStorageDirectory().getPath()+"/My Documents";
	}
	
	/**
	 * My Documents' directory path.
	 * @return String Path of My Documents directory
	 */
	public static String getMyDocumentsDir() {
	    return Environment.getExternalStorageDirectory().getPath()+"/My Documents";
	}
	
	/**
	 * Writes the contents of RoBinary into a backup file (.wbk)
	 * @param binary
	 * @return void
	 */
	public static void writeBackup(RoBinary binary, String path) throws IOException {
		InputStream is = null;
		OutputStream wbkOS = null;
		try {
			is = binary.createInputStream();
			
			// The backup path is formed as:
			// '<orig_path>/Backup of <filename>.wbk'
			int extensionIndex = path.lastIndexOf(".");
			
			// lastIndexOf gives -1 when there is no slash, so this is 0 and the backup goes into
			// the current directory.
			int filenameIndex = path.lastIndexOf("/") + 1;
			if (filenameIndex < 0) {
				throw new IllegalArgumentException("invalid path : " + path);
			}
			// The extension index must come after filenameIndex. If it does not, for example
			// "/a.b/file", substring throws.
			String filename = path.substring(filenameIndex, extensionIndex);
			// For "/sdcard/doc.docx" this gives "/sdcard/Backup of doc.wbk".
			String wbkPath = path.substring(0, filenameIndex) + "Backup of " + filename + ".wbk";
			
			wbkOS = new FileOutputStream(wbkPath);
			IoUtil.copy(is, wbkOS);
		} finally {
			IoUtil.closeQuietly(is);
			IoUtil.closeQuietly(wbkOS);
		}
	}
	
	/**
	 * Return path's file extension if any, <code>null</code> if path is null.
	 * Path samples are : 
	 *     "My AbcDoc.docx", "/sdcard/mydoc.XLS"
	 * @param path
	 * @return String
	 */
	public static String getExtension(String path) {
		String fileName = getFileName(path);
		
		if (fileName == null) {
			return null;
		} else {
			// With no dot, lastIndexOf is -1, so the whole file name comes back as its extension.
			// A trailing dot gives "".
			return fileName.substring(fileName.lastIndexOf('.') + 1);
		}
	}
	
	public static String getFileExtension(File f) {
	    return f == null ? null : getExtension(f.getName());
	}
	
	public static String getUriExtension(Uri uri) {
	    // Works on the whole URI string, so a query or fragment after the last slash ends up in
	    // the result.
	    return uri == null ? null : getExtension(uri.toString());
	}
	
	/**
	 * Return path's file name with extension if any, <code>null</code> if path is null.
	 * @param path
	 * @return String
	 */
	public static String getFileName(String path) {
		if (path == null) {
			return null;
		} else {
			// With no '/', the whole path is returned.
			return path.substring(path.lastIndexOf('/') + 1);
		}
	}
	
	/**
	 * Return path's file name without extension if any, <code>null</code> if path is null.
	 * @param path
	 * @return String
	 */
	public static String getFileNameWithoutExtension(String path) {
		// Get file name from full path
		String  fileName = getFileName(path);
		
		// Remove extension (if any)
		if( fileName != null ){
			int  extIndex = fileName.lastIndexOf('.');
			
			// if extension found, return filename without extension
			if(extIndex >= 0){
				fileName = fileName.substring(0,extIndex);
			}
		}
		
		return fileName;
	}
	
	/**
	 * Ensure an output directory.
	 *
	 * @param outDirPath the path of output directory to ensure
	 *
	 * @return true if directory is exist
	 */
	public static boolean ensureDirectory(String outDirPath) {
		File dir = new File(outDirPath);
		if (!dir.exists()) {
			boolean success = dir.mkdirs();			
			if (!success) {
			    // Falls back to creating the path one segment at a time if mkdirs fails.
			    return createDirectoryPath(outDirPath);
			}
		}
		return true;
	}

	/**
	 * Builds the path from the root, one segment per step. Tokens are always joined with a leading
	 * '/', so a relative outDirPath becomes absolute.
	 */
	private static boolean createDirectoryPath(String outDirPath) {		
		File dir = new File(outDirPath);
		if (!dir.exists()) {
			StringTokenizer st = new StringTokenizer(outDirPath, "/");
			String path = "";
			while (st.hasMoreTokens()) {
				path = path + "/" + st.nextToken();
				dir = new File(path);
				if( !dir.exists()) {
					boolean success = dir.mkdir();
					if (!success) {
						return false;
					}
				}
			}
		}
		return true;
	}

	/**
	 * Check whether the external storage is mounted or not 
	 * @return Whether external storage is mounted
	 */
	public static boolean isExternalStorageMounted() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}

	/**
	 * Check if this app has permission to write external storage
	 * @return whether this app has permission to write external storage or not
	 */
	public static boolean hasWriteExternalPermission(Context context) {
		return context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
			== PackageManager.PERMISSION_GRANTED;
	}

	public static long getAvailableSpace(Context context) {
		StatFs stat = new StatFs(getFilesDirPath(context));
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both values are longs, so the byte count does not overflow int on large volumes.
		return availableBlocks * blockSize; // return byte count
	}

	public static long getAvailableExternalSpace() {
		StatFs stat = new StatFs(getExternalRootPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		return availableBlocks * blockSize; // return byte count
	}

	/**
	 * Always ends with '/'. On the first call it also creates the "My Documents" folder under the
	 * root, ignoring failure.
	 */
	public static String getExternalRootPath() {
		if (externalRootCache == null) {

			externalRootCache = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

			if (!externalRootCache.endsWith("/")) {
				externalRootCache = externalRootCache + "/";
			}

			// check whether folder exist or not. Create Folder if it does not exists
			File file = new File(externalRootCache + getDocumentsFolderName());
			if (!file.exists()) {
				file.mkdir();
			}
		}
		return externalRootCache;
	}
	
	/**
	 * Return the My Documents directory name
	 * @return The My Documents directory name
	 */
	public static String getDocumentsFolderName() {
		return "My Documents";
	}

	/**
	 * Retrieves unified cache path for a given content URI.
	 * First tries to get a GmailAttachment from the content URI.
	 * If successful, create the path from the attachment's account, size and partId,
	 * effectively making all the attachments from the same message in the same folder.
	 * If not, create the path from the content URI's scheme and scheme specific
	 * part.
	 * This path includes the content scheme and the resource, so that different
	 * docs shared on different providers (ex: content:// contacts, files)
	 * always have different places they can be cached. 
	 * @param contentResolver needed to extract Gmail specific attachment info 
	 * @param uri
	 * @return
	 */
	public static String getUriCachePath(ContentResolver contentResolver, Uri uri) {
		String base = getCacheRootPath();
		StringBuilder builder = new StringBuilder(base);
		builder.append('/');
		builder.append(uri.getScheme()).append('/');
	
		// handle Gmail attachment here.
		if (GmailAttachment.isGmailAttachmentUri(uri))
		{
			// Let's force the folder hierarchy for Gmail attachment to be:
			// /scheme/gmail_host/messages/messageAccount/size/partId
			GmailAttachment attachment = GmailAttachment.fromUri(contentResolver, uri);
			
			builder.append(uri.getHost()).append('/');
			builder.append("messages/");
			builder.append(attachment.getAccount()).append('/');	
			builder.append(attachment.getSize()).append('/');
			builder.append(attachment.getPartId()).append('/');
		} else {
			// The scheme-specific part can hold "..", slashes or other characters from the URI, so
			// the result is checked below.
			builder.append(uri.getSchemeSpecificPart()).append('/');
		}
		// Rejects any ".." segment after the base, so the resulting path cannot climb out of the
		// cache root.
		return checkWithinBase(base, builder.toString());
	}

	/**
	 * Ensures that the part of the path following the base directory has no
	 * parent directory segments, so that the path stays inside the base.
	 */
	private static String checkWithinBase(String base, String path) {
		// Backslashes count as separators too, so "..\\" is caught as well as "../".
		String relative = path.substring(base.length()).replace('\\', '/');
		for (String segment : relative.split("/")) {
			if (segment.equals("..")) {
				throw new IllegalArgumentException("invalid uri path : " + path);
			}
		}
		return path;
	}
	
	/**
	 * Returns cache directory for the given URI.
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getUriCacheDir(Context context, Uri uri) {
		StringBuilder builder;
		String base;
		// Private storage puts the cache under the app files directory and not on external
		// storage.
		if (FeatureFlags.usePrivateStorage()) {
			base = getFilesDirPath(context);
		} else {
			base = getCacheRootPath();
		}
		builder = new StringBuilder(base);
		builder.append('/');
		builder.append(uri.getScheme()).append('/');
		// handle Gmail attachment here.
		if (GmailAttachment.isGmailAttachmentUri(uri))
		{
			// Let's force the folder hierarchy for Gmail attachment to be:
			// /scheme/gmail_host/messages/messageAccount/size/partId
			GmailAttachment attachment 
				= GmailAttachment.fromUri(context.getContentResolver(), uri);
			builder.append(uri.getHost()).append('/');
			builder.append("messages/");
			builder.append(attachment.getAccount()).append('/');	
			builder.append(attachment.getSize()).append('/');
			builder.append(attachment.getPartId()).append('/');
		} else {
			builder.append(uri.getSchemeSpecificPart()).append('/');
		}
		return checkWithinBase(base, builder.toString());
	}
	

	/**
	 * Return the cache directory path.
	 * Returns <external root> followed by the cache directory name.
	 * @return
	 */
	public static String getCacheRootPath() {
		return getExternalRootPath() + cacheDirName;
	}
	
	public static String getFilesDirPath(Context context) {
		if (context == null) {
			return TFApplication.applicationContext.getFilesDir().getAbsolutePath();
		} else {
			return context.getFilesDir().getAbsolutePath();
		}
	}
	
	public static String getTemplateDir() {
		return getCacheRootPath()+"/template";
	}
	
	public static String getFontsDir() {
		return getCacheRootPath()+"/fonts/";
	}
	
	public static String getSendDir() {
		return getCacheRootPath()+"/send/";
	}
	
	/**
	 * Return the temporary directory path that is used to make the copy of the original document for e-mail sending.
	 * When private storage is used, "<cacheDir>/provider_files/" will be the send temp directory.
	 * Otherwise, the send temp directory will be located at the same place where we store
	 * other IO cache files. this is <ext_root>/.seltatec/send/
	 * The directory is emptied and recreated on each call.
	 * @param ctx
	 * @return full path of the directory
	 */
	public static String getSendTempDir(Context ctx) {
		String result;
		if(FeatureFlags.usePrivateStorage()) {
			result = ctx.getCacheDir().getAbsolutePath() + "/provider_files/";
		} else {
			result = getSendDir();
		}
		
		File sendDir = new File(result);
		// A failed delete or mkdirs is only logged, so the returned path may still hold old files
		// or may not exist.
		if (sendDir.exists()) {
			boolean success = deleteRecursively(sendDir);
			if (!success) {
				Log.w("FileUtils", "Failed to delete temp directory for send.");
			}
		}
		if (!sendDir.exists()) {
			boolean success = sendDir.mkdirs();
			if (!success) {
				Log.w("FileUtils", "Failed to make temp directory for send.");
			}
		}
		return result;
	}
	
	/**
	 * Return the size of a content resource specified by uri.
	 * If the URI refers locally accessible resource (currently, file: or content: scheme is supported) then size value will be accurate.
	 * In other cases, zero will be returned.
	 * Return value is in bytes.
	 * @param res
	 * @param uri
	 * @return size of the resource in bytes. (return value can be zero if the resource is empty or disappeared)
	 */
	public static long getContentSize(ContentResolver res, Uri uri) {
		// Zero is also returned for unknown schemes, missing files, open failures and empty
		// resources. Callers cannot tell these cases apart.
		if(uri == null || res == null) return 0;
		
		String scheme = uri.getScheme();
		if( scheme != null ){
			// file: scheme support
			if( scheme.equalsIgnoreCase("file") ){
				String path = uri.getPath();
				File file = new File(path);
				if( file.exists() ){
					return file.length();
				}
			}
			// content: scheme support
			else if( scheme.equalsIgnoreCase("content") ){
				InputStream in = null;
				try {
					in = res.openInputStream(uri);
					if( in != null ) {
						int n;
						long size = 0;
						
						byte[] buf = new byte[40 * 1024];
						// The content stream is read to the end to count bytes, so this costs a
						// full read of the resource.
						while( (n = in.read(buf)) >= 0 ){
							size += n;
						}
						return size;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					IoUtil.closeQuietly(in);
				}
			}
		}
		
		// if fails, return 0
		return 0;
	}
	
	/**
	 * Copies a file, or the direct children of a directory, to the destination.
	 */
	public static void copyRecursively(File src, File dest) throws IOException {
		// Only direct children are copied. A child that is itself a directory makes copyFile fail.
		if(src.isDirectory()) {
			if(!dest.exists()) dest.mkdir();
			String files[] = src.list();
			if(files != null)
				for(int i=0; i<files.length; i++)
					copyFile(new File(src, files[i]), new File(dest, files[i]));
		} else {
			copyFile(src, dest);
		}
	}

	public static void copyFile(File src, File dest) throws IOException {
		FileInputStream fin = null;
		FileOutputStream fout = null;
		try {
			fin = new FileInputStream(src);
			fout = new FileOutputStream(dest);
			
			IoUtil.copy(fin, fout);
		} catch (IOException e) {
			if(DebugFlags.isDebugEnabled()){
				e.printStackTrace();
			}
			throw e;
		} finally {
			IoUtil.closeQuietly(fin);
			IoUtil.closeQuietly(fout);
		}
	}
	
	public static boolean moveFile(File src, File dest) throws IOException {
		// renameTo fails across mount points, for example from internal to external storage. In
		// that case the code copies and then deletes instead.
		boolean rename = src.renameTo(dest);
		
		if (!rename) {
			copyRecursively(src, dest);
			IoUtil.deleteRecursively(src);
		}
		// Always true. Copy failures come back as IOException, and a failed delete is not
		// reported.
		return true;
	}
	
	/**
	 * Returns false when f does not exist. The send directory itself is emptied but never deleted,
	 * and it then reports true. An unreadable directory returns true without deleting anything.
	 */
	public static boolean deleteRecursively(File f) {
	    if(f.exists()) {
		if(f.isDirectory()) {
		    File[] files = f.listFiles();
		    if(files == null) return true;
		    int count = files.length;
		    for(int i=0; i<count; i++) {
			deleteRecursively(files[i]);
		    }
		}
		if(!new File(getSendDir()).equals(f)) {
		    Log.d("FileUtils", "file : " + f.getName());
		    return f.delete();
		}
	    } else {
		return false;
	    }
	    return true;
	}
	public static boolean isValidFileName(String fileName) {
		// Names made only of dots, such as "." or "..", are rejected.
		if (fileName == null || fileName.length() == 0 || fileName.matches("[.]+")) {
			return false;
		}
		boolean result = true;
		for (char invalidFileChar : invalidFileChars) {
			if (fileName.indexOf(invalidFileChar) >= 0) {
				result = false;
				break;
			}
		}
		
		if( result ){
			// Rejects characters outside the Basic Multilingual Plane, such as emoji, which take
			// surrogate pairs.
			for (int i=0; i<fileName.length(); i++) {
				if (Character.isSupplementaryCodePoint(fileName.codePointAt(i))) {
					return false;
				}		
			}
		}
			
		return result;
	}
	
	/**
	 * removes invalid characters from file name
	 * @param fileName
	 * @return
	 */
	public static String sanitizeFileName(String fileName) {
		// Replaces each invalid character with '_', so the length stays the same. Dot-only names
		// and supplementary characters are kept.
		for (char invalidFileChar : invalidFileChars) {
			fileName = fileName.replace(invalidFileChar, '_');
		}
		return fileName;
	}
	
	/**
	 * Write a zip file which contains the entries from source.
	 */
	public static void writeZipFile(String path, EntrySource source) throws IOException {
		FileOutputStream  out = new FileOutputStream(path);
		ZipOutputStream   zip = new ZipOutputStream(out);
		
		InputStream  in = null;
		try {
			for (int i = 0; i < source.getCount(); ++i) {
				in = source.openStream(i);
				// A null stream skips that index, and no entry is written for it.
				if( in != null ) {
					zip.putNextEntry(new ZipEntry(source.getName(i)));
					IoUtil.copy(in, zip);
					in.close();
				}
			}
		} finally {
			// ensure the input stream closed
			if( in != null ) {
				in.close();
			}
			// Closing the zip stream writes the central directory and also closes the file stream.
			zip.close();
		}
	}
    
	/**
	 * Check wheather the file is a file that should be hidden. 
	 * @param f File to be checked
	 * @return boolean true for hidden files, false otherwise
	 */
	public static boolean isHiddenFile(File f) {
		// A file also counts as hidden when any segment of its path starts with '.', including a
		// parent folder.
		boolean isHidden = f.isHidden();
		if (!isHidden) {
			String[] strs = f.getPath().split("/");
			for (String str : strs) {
				if (str.startsWith(".")) {
					isHidden = true;
					break;
				}
			}
		}
		return isHidden;
	}
}
