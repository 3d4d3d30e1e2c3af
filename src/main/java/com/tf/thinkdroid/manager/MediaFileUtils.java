/*
 * Keeps the platform media database in step with file operations: it deletes a file's media row,
 * rescans new or moved files, and sorts MIME types into image, audio and video. Rows are found by
 * querying a MediaStore table for the exact path in the data column, and mp4 and 3gpp files are
 * looked up in the audio table before the video table. Each scan runs through its own short-lived
 * instance. The constructor connects to the scanner, startScan records the target,
 * onMediaScannerConnected walks it and marks the instance finished, and a scan-completed callback
 * then disconnects. A move is handled as a delete at the old path plus a scan at the new one.
 */
package com.tf.thinkdroid.manager;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;

import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.common.util.MimeTypeMapper;
import com.tf.thinkdroid.common.util.ProductUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaFileUtils implements MediaScannerConnection.MediaScannerConnectionClient {

    /**
     * Types counted as audio by exact, case-insensitive match even though they lack the "audio/"
     * prefix.
     */
    private static final String[] EXTRA_AUDIO_MIMETYPE = new String[]{
        "application/ogg",
        "application/vnd.ms-wpl"
    };
    
	private Context context;
    private MediaScannerConnection mediaScannerConnection;
    private File file;
    /**
     * Set once onMediaScannerConnected has queued every scan; onScanCompleted disconnects only
     * after that.
     */
    private boolean finished;
    
    private MediaFileUtils(Context context) {
    	this.context = context;
    	// The scanner is bound with the application context, and connecting is asynchronous, so
    	// the work starts later in onMediaScannerConnected.
    	mediaScannerConnection = new MediaScannerConnection(context.getApplicationContext(), this);
    	mediaScannerConnection.connect();
    }
    
	public void startScan(File file) {
		// The target has to be in place before the connection callback runs, because
		// onMediaScannerConnected reads this field.
		this.file = file; 
		mediaScannerConnection.connect();
	}
	
    public void onMediaScannerConnected() {
    	scanFiles(file);
    	// Set only after the whole walk has queued its scans.
    	finished = true;
    }

    public void onScanCompleted(String path, Uri uri) {
    	// The first completion reported after finished is set closes the connection.
    	if(finished && mediaScannerConnection != null && mediaScannerConnection.isConnected()){
    		mediaScannerConnection.disconnect();
    	}
    }
	
    private void scanFiles(File file){
    	if(file != null) {
    		if(file.isDirectory()) {
    			File files[] = file.listFiles();

    			// listFiles gives null for a directory it cannot list, and the loop guard then
    			// skips it.
    			for(int i = 0; files != null && i < files.length; i++){
    				File subFile = files[i];
    				if(subFile != null){
    					if(subFile.isDirectory()){
    						scanFiles(subFile);
    					} else {
    						scanFile(subFile);
    					}
    				}
    			}
    		} else {
    			scanFile(file);
    		}
    	}
    }
    
	private void scanFile(File file) {
		if(mediaScannerConnection != null && mediaScannerConnection.isConnected()) {
	    	// A null MIME type lets the scanner infer the type from the file's extension.
	    	mediaScannerConnection.scanFile(file.getPath(), null);
	    	Log.i(context.getPackageName(), "MediaFile scanFile : " + file.getPath());
    	}
	}

	public static void deleteMediaFile(Context context, File file) {
    	
    	String filePath = file.getPath();
    	// The type comes from the extension alone, so a directory yields null, and its path is
    	// then looked up only in the generic files table on API levels above 10.
    	String mimeType = getOriginalMimeType(context, file);

    	deleteMediaFile(context, filePath, mimeType);
	}
	
    public static void deleteMediaFile(Context context, String filePath, String mimeType) {
    	
    	Uri contentUri = getMediaContentUri(context, filePath, mimeType);
    	
    	// When no row matches the path, nothing is deleted.
    	if(contentUri != null) {
    		Log.i(context.getPackageName(), "MediaFile delete : " + contentUri);
    		try {
        		// notifyChange tells observers of that row about the change; any failure is
        		// printed and swallowed.
        		context.getContentResolver().delete(contentUri, null, null);
        		context.getContentResolver().notifyChange(contentUri, null);
    		} catch(Exception e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    public static void updateMediaFilePath(Context context, String orgFilePath, 
    		String newFilePath, String mimeType) {
    	
    	ArrayList<File> itemList = new ArrayList<File>();
    	File orgFile = new File(orgFilePath);
    	File newFile = new File(newFilePath);
    	
    	// By now the move has already happened, so the new path exists and can be listed, and each
    	// file under it is mapped back to its old path.
    	if(newFile.isDirectory()) {
    		itemList = collectMediaFiles(context, newFile);
    		for(File oneFile : itemList) {
    			// Example: org "/sdcard/A", new "/sdcard/B", file "/sdcard/B/x.jpg" gives old path
    			// "/sdcard/A/x.jpg". Both paths are quoted, so they are matched and inserted
    			// literally.
    			String newOneFilePath = oneFile.getPath();
    			// modifing file path
    			String oneFileNewPath = newOneFilePath.replaceFirst(Pattern.quote(newFilePath),
    					Matcher.quoteReplacement(orgFilePath));
    			File updateFile = new File(oneFileNewPath);
    			updateFilePath(context, updateFile, oneFile);

    		}
    	} else {
    		updateFilePath(context, orgFile, newFile);
    	}
    }
    
    /**
     * Gathers every regular file beneath dir at any depth, without filtering by type; a directory
     * that cannot be listed adds nothing.
     */
    private static ArrayList<File> collectMediaFiles(Context context, File dir) {
    	ArrayList<File> list = new ArrayList<File>();
    	File[] files = dir.listFiles();
    	if(files == null) {
    		return list;
    	}
    	
    	for(File file : files) {
    		if(file.isDirectory()) {
    			list.addAll(collectMediaFiles(context, file));
    		} else {
    			list.add(file);
    		}
    	}
    	
    	return list;
    }
    
    private static void updateFilePath(Context context, File orgFile, File newFile) {
    	// The old row is removed first, then a fresh scanner instance indexes the new path.
    	deleteMediaFile(context, orgFile);
    	updateNewMediaFile(context, newFile);
    }
    
    public static void updateNewMediaFile(Context context, File file) {
    	// Each call opens its own connection; no reference is kept here, and the instance is
    	// reached through its scanner callbacks.
    	MediaFileUtils mediaFileUtil = new MediaFileUtils(context);
    	mediaFileUtil.startScan(file);
    }
    
    public static void updateNewMediaFile(Context context, String newFilePath) {
    	File newFile = new File(newFilePath);
    	updateNewMediaFile(context, newFile);
    }
    
    public static boolean isAudioContent(String mimeType) {
    	// The "audio/" prefix check is case-sensitive while the extra types ignore case, so
    	// "application/OGG" passes and "Audio/mpeg" does not.
    	return mimeType != null && !mimeType.equalsIgnoreCase("") && 
    		   (mimeType.startsWith("audio/")
    		    || checkExtraAudioMimetype(mimeType));
    }
    
    private static boolean checkExtraAudioMimetype(String mimeType) {
    	for(int i = 0; i < EXTRA_AUDIO_MIMETYPE.length; i++) {
    		if(mimeType.equalsIgnoreCase(EXTRA_AUDIO_MIMETYPE[i])) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    public static boolean isVideoContent(String mimeType) {
    	return mimeType != null && !mimeType.equalsIgnoreCase("") && 
    		   mimeType.startsWith("video/");
    }
    
    public static boolean isImageContent(String mimeType) {
    	return mimeType != null && !mimeType.equalsIgnoreCase("") && 
    		   mimeType.startsWith("image/");
    }
    
    public static boolean isMediaContent(String mimeType) {
    	// A null or empty type fails before the three category checks run.
    	return mimeType != null && !mimeType.equalsIgnoreCase("") && 
    	       (isImageContent(mimeType) || isAudioContent(mimeType) || isVideoContent(mimeType));
    }
    
    public static Uri getMediaContentUri(Context context, String filePath, String mimeType) {
    	
    	Uri uri = null;
    	String fileExt = FileUtils.getExtension(filePath);
    	
    	// For mp4 and 3gpp the given mimeType is ignored: the audio table is tried first, then the
    	// video table. "clip.MP4" qualifies too, since the comparison ignores case.
    	if(fileExt != null && (fileExt.equalsIgnoreCase("mp4") || 
    	   fileExt.equalsIgnoreCase("3gpp"))) {
    		
    		// Trying to find out the video as an audio file or video file. 
    		uri = getContentUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filePath);

    		if(uri == null) {
    			uri = getContentUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filePath);
    		}
    		
    		Log.i(context.getPackageName(), "MediaFile content uri : " + uri);
    	} else {
	    	if(isImageContent(mimeType)) {
	    		uri = getContentUri(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePath);
	    	} else if(isAudioContent(mimeType)) {
	    		uri = getContentUri(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, filePath);
	    	} else if(isVideoContent(mimeType)) {
	    		uri = getContentUri(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, filePath);
	    	} else if(Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
	    		uri = getContentUri(context, MediaStore.Files.getContentUri("external"), filePath);
	    	}
	    	
	    	Log.i(context.getPackageName(), "MediaFile content uri : " + uri);
    	}
    	
    	return uri;
	}
    
    private static Uri getContentUri(Context context, Uri allMediaUri, String filePath) {
		Uri contentUri = null;
		String[] projection = new String[] { BaseColumns._ID, MediaColumns.DATA };
		// Matches the stored path exactly, with the path passed as a bound argument rather than
		// placed in the SQL text.
		String where = MediaColumns.DATA + "=?";
		String[] whereArgs = new String[] { filePath };
		
		Cursor cursor = null;
		 
		try {
			// Any query failure is treated like a missing row and yields null.
			cursor = context.getContentResolver().query(allMediaUri, projection, where, whereArgs, null);
		} catch (SQLException e) {
			e.printStackTrace();
			return contentUri;
		} catch (Exception e) {
			e.printStackTrace();
			return contentUri;
		}
		
		if (cursor == null) {
			return contentUri;
		}
		
		if (cursor.getCount() == 0) {
			cursor.close();
		} else {
			try {
	            // Only the first row's id is used; for example, id 42 found in the audio table
	            // gives that table's URI ending in "/42".
	            cursor.moveToFirst();
	            int columnIndex = cursor.getColumnIndexOrThrow(BaseColumns._ID);
				long id = cursor.getLong(columnIndex);
	            contentUri = Uri.withAppendedPath(allMediaUri, String.valueOf(id));
			} finally {
				if (cursor != null) cursor.close();
			}
		}
		
		return contentUri;
	}
    
    public static boolean containsDrmFile(File dir) {
    	boolean containsDrmFile = false;
    	File[] listFiles = dir.listFiles();
    	// Only immediate children are checked, by extension alone, and the loop stops at the first
    	// DRM match.
    	for(int i = 0; i < listFiles.length; i++) {
    		String name = listFiles[i].getName();
    		String extension = FileUtils.getExtension(name);
    		if(ProductUtils.isDrmExtension(extension)) {
    			containsDrmFile = true;
    			break;
    		}
    	}
    	return containsDrmFile;
    }
    
    public static String getOriginalMimeType(Context context, File file) {
    	if (file.isDirectory()) {
			return null;
        } else {
			String name = file.getName();
			String extension = FileUtils.getExtension(name);
			// Locale.US keeps the lowercasing independent of device language, so "PDF" becomes
			// "pdf" even under a Turkish locale, where 'I' lowercases differently.
			String sanitizedExtension = extension.toLowerCase(Locale.US);
			return MimeTypeMapper.getMimeTypeFromExtension(sanitizedExtension);
        }
	}

}
