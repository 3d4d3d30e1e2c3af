package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.tf.base.FeatureFlags;
import com.tf.io.native_.NativeInputStream;
import com.tf.thinkdroid.common.app.TFApplication;
import com.seltatec.io.IoUtil;
import com.seltatec.io.RoBinary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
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
 * Path helpers come in pairs: the forms without a Context work under external storage (getExtDir),
 * and the Context forms work under the app's files directory.
 */
public class FileUtils {
    public static final String MYDOCUMENTS_DIR_NAME = "My Documents";
	public static final String CACHE_DIR_NAME = ".seltatec"; //name of root cache directory for file cache
    public static final String TEMPLATE_DIR_NAME = "template"; //name of template cache directory under root cache directory
    public static final String DOCUMENT_DIR_NAME = "documents"; //name of document cache directory under root cache directory
    public static final String THUMBNAIL_DIR_NAME = "file"; //name of thumbnail cache directory under root cache directory
    public static final String THUMBNAIL_NAME = "thumbnail.png"; //name of thumbnail file under thumbnail cache directory
    public static final String FONT_DIR_NAME = "fonts/"; //name of installed general fonts directory under root cache directory
	private static String extStorageDir = null; // home dir for SD-card

	/** constructor */
	private FileUtils() {
	}

	/**
	 * Deletes depth first, because File.delete fails on a non-empty directory. Returns only
	 * whether the top entry itself was removed; failures on children are ignored.
	 */
	public static boolean clean(final File file) {
		boolean result = false;
		if (file.exists()) {
			if (file.isDirectory()) {
				final File[] files = file.listFiles();
				// listFiles returns null when the directory cannot be read, and the loop would
				// then throw.
				for (File child : files) {
					clean(child);
				}
			} 
			result = file.delete();
		}
		return result;
	}

    public static void cleanCache() {
        final File file = new File(getCacheRootDir());
        if (file.exists()) {
            final long t = System.currentTimeMillis();
            clean(file);
            Log.d("FileUtils", "clean cache: " + file.getPath() + " " + (System.currentTimeMillis() - t) + " elapsed");
        }
    }

    public static void cleanCache(Context context) {
        final File file = new File(getCacheRootDir(context));
        if (file.exists()) {
            final long t = System.currentTimeMillis();
            clean(file);
            Log.d("FileUtils", "clean cache: " + file.getPath() + " " + (System.currentTimeMillis() - t) + " elapsed");
        }
    }

    /**
     * Close errors are swallowed so this can sit in finally blocks without hiding an earlier
     * exception.
     */
    public static void close(Closeable c) {
        if (null != c) {
            try {
                c.close();
            } catch (IOException e) {
            }
        }
    }

	public static void copy(final NativeInputStream in, final OutputStream out) throws IOException {
	    final byte[] buffer = new byte[40960];
	    int len;
	    while (true) {
	        len = in.read(buffer);
	        if (len < 0) // end
	            return;
	        out.write(buffer, 0, len);
	    }
	}

    /**
     * Copies only one level: each child goes through copyFile, so a subdirectory child fails with
     * an IOException when it is opened as a file.
     */
    public static void copy(final File src, final File dest) throws IOException {
        if (src.isDirectory()) {
            if (!dest.exists()) {
                dest.mkdir();
            }
            final String[] names = src.list();
            if (names != null) {
                final int len = names.length;
                for (int i = 0; i < len; ++i) {
                    copyFile(new File(src, names[i]), new File(dest, names[i]));
                }
            }
        } else {
            copyFile(src, dest);
        }
    }

    public static void copy(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buffer = new byte[40960];
        int len;
        while (true) {
            len = in.read(buffer);
            if (len < 0) // end
                return;
            out.write(buffer, 0, len);
        }
    }

    /**
     * Streams are closed only on success; an exception in copy leaves both open.
     */
    public static void copyFile(final File src, final File dest) throws IOException {
        final InputStream in = new FileInputStream(src);
        final OutputStream out = new FileOutputStream(dest);
        copy(in, out);
        out.close();
        in.close();
    }

    /**
     * Inserts ".bak" before the last dot anywhere in the path, e.g. "a/doc.xls" becomes
     * "a/doc.bak.xls" and "a/doc" becomes "a/doc.bak". A dot in a directory name with none in the
     * file name moves ".bak" into the directory part.
     */
    public static void createBackup(final RoBinary originalBinary, String destFilename)
            throws Exception {
        OutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            inputStream = originalBinary.createInputStream();
            final int index = destFilename.lastIndexOf(".");
            if (index >= 0) {
                destFilename = destFilename.substring(0, index) + ".bak" + destFilename.substring(index);
            }
            else {    
                destFilename += ".bak";
            }
            outputStream = new FileOutputStream(destFilename);
            copy (inputStream, outputStream);
        }  finally {
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        }
    }

    /**
     * mkdirs can fail as a whole when some levels already exist or race with another creator, so
     * the fallback builds the path one level at a time.
     */
    public static boolean ensureDirectory(final String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        } 
        if (false == file.mkdirs()) {
            return ensureDirectoryRecursive(path);
        } 
        return true;
    }

    /**
     * Always rebuilds from the root with a leading '/', so a relative path is treated as absolute.
     */
    private static boolean ensureDirectoryRecursive(final String path) {
    	File file = new File(path);
        if(!file.exists()) {
        	StringTokenizer st = new StringTokenizer(path,"/");
			String buf = "";
			while(st.hasMoreTokens()) {
				buf += "/" + st.nextToken();
				file = new File(buf);
				if (!file.exists()) {
					if (false == file.mkdir()) {
						return false;
					} 
				}
			}
        } 
		return true;
    }

	/**
	 * Finds a free name by appending "-1", "-2" and so on, e.g. "/x/dir" becomes "/x/dir-1" when
	 * "/x/dir" exists. Creates that directory but ignores the result of mkdir.
	 */
	public static String getAlternativeDirectoryPath(final String path) {
	    File file = new File(path);
	    String newPath = path;
	    int pathSeq = 1;
	    while (file.exists()) {
	        newPath = path + "-" + pathSeq;
	        file = new File(newPath);
	        ++pathSeq;
	    }
	    file.mkdir();
	    return newPath;
	}

	/**
	 * Returns null when the directory cannot be created. The name splits at the first dot, so
	 * "a.tar.gz" is tried as "a-1.tar.gz"; a leading dot as in ".rc" gives ".rc-1".
	 */
	public static File getAlternativeFile(final File dir, final String fileName) {
	    if (dir == null) {
	        throw new NullPointerException();
	    }
	    if ((false == dir.exists()) && (false == dir.mkdirs())) {
	        return null;
	    }
	    if (dir.isDirectory() == false) {
	        throw new IllegalArgumentException("invalid directory: " + dir);
	    }
	    File f = new File(dir, fileName);
	    if (f.exists() == false) {
	        return f;
	    }
	    String name = fileName;
	    String ext = "";
	    final int extIndex = fileName.indexOf('.'); 
	    if (extIndex > 0) {
	        name = fileName.substring(0, extIndex);
	        ext = fileName.substring(extIndex);
	    }
	    int i = 1;
	    final StringBuilder builder = new StringBuilder();
	    builder.append(name).append('-');
	    final int len = builder.length();
	    while (true) {
	        builder.setLength(len);
	        builder.append(i++).append(ext);
	        f = new File(dir, builder.toString());
	        if (f.exists() == false) {
	            return f;
	        }
	    }
	}

    /**
     * Gmail attachment URIs get a path by host, account, message and part id; other URIs use their
     * scheme-specific part as is, which may hold further '/' or ':' characters.
     */
    public static String getCacheBaseDirFor(final ContentResolver cr, final Uri uri) {
        final StringBuilder builder = new StringBuilder(getCacheRootDir());
        builder.append('/');
        final String scheme = uri.getScheme();
        builder.append(scheme).append('/');
        if (GmailAttachment.isGmailAttachmentUri(uri)) {
            GmailAttachment gmailAttachment = GmailAttachment.fromUri(cr, uri);
            builder.append(uri.getHost()).append('/');
            builder.append("messages").append('/');
            builder.append(gmailAttachment.getAccount()).append('/');
            builder.append(gmailAttachment.getMessageId()).append('/');
            builder.append(gmailAttachment.getPartId()).append('/');
        } else {
            builder.append(uri.getSchemeSpecificPart()).append('/');
        }
        return checkWithinBase(getCacheRootDir(), builder.toString());
    }

    /**
     * forApp picks the app-private root instead of external storage.
     */
    public static String getCacheBaseDirFor(final Context context, final Uri uri,
            boolean forApp) {
        final StringBuilder builder;
        if (forApp) {
            builder = new StringBuilder(getCacheRootDir(context));
        } else {
            builder = new StringBuilder(getCacheRootDir());
        }
        
        builder.append('/');
        final String scheme = uri.getScheme();
        builder.append(scheme).append('/');
        if (GmailAttachment.isGmailAttachmentUri(uri)) {
            GmailAttachment gmailAttachment = GmailAttachment.fromUri(context.getContentResolver(), uri);
            builder.append(uri.getHost()).append('/');
            builder.append("messages").append('/');
            builder.append(gmailAttachment.getAccount()).append('/');
            builder.append(gmailAttachment.getMessageId()).append('/');
            builder.append(gmailAttachment.getPartId()).append('/');
        } else {
            builder.append(uri.getSchemeSpecificPart()).append('/');
        }
        return checkWithinBase(forApp ? getCacheRootDir(context) : getCacheRootDir(),
                builder.toString());
    }
	public static String getCacheRootDir() {
	    return getExtDir() + CACHE_DIR_NAME;
	}

    public static String getCacheRootDir(Context context) {
        return context.getFilesDir().getAbsolutePath();
    }

    public static String getDownloadDefaultPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/" + FileUtils.getHomeDir();
    }

	/**
	 * Gets the external storage directory.
	 * @return path of home dir of SD card.
	 */
	public static String getExtDir() {
		// Computed once and cached, so a later change of storage mount is not seen. The "My
		// Documents" home folder is also created as a side effect.
		if (extStorageDir == null) {
			extStorageDir = Environment.getExternalStorageDirectory().getAbsolutePath();
			extStorageDir = ((extStorageDir.endsWith("/")) ? extStorageDir : (extStorageDir + "/"));
			File f = new File(extStorageDir + getHomeDir());
			if (!f.exists()) {
				f.mkdir();
			}
		}
		return extStorageDir;
	}

	public static String getExtension(final String path) {
	    final String fileName = getFileNameFromPath(path);
	    if (fileName == null) {
	        return null;
	    }
	    final int pos = fileName.lastIndexOf('.');
	    // A leading dot gives no extension, e.g. ".profile" gives "", and "a.txt" gives "txt".
	    return (pos > 0) ? fileName.substring(pos + 1) : "";
	}

	public static String getExtension(File f) {
		return (f == null) ? null : getExtension(f.getName());
	}

	public static String getExtension(Uri uri) {
		return (uri == null) ? null : getExtension(uri.toString());
	}

	public static long getExternalStorageSize() {
		final StatFs fs = new StatFs(getExtDir());
		// The cast to long comes before the multiply so the product of two ints does not overflow.
		return (long) fs.getBlockSize() * fs.getAvailableBlocks();
	}

    public static String getFileNameFromPath(final String path) {
        return (path == null) ? null : path.substring(path.lastIndexOf('/') + 1);
    }

	public static String getFileNameWithoutExt(String fileName) {
	    if (fileName == null) {
	        return null;
	    }
	    final int namePos = fileName.lastIndexOf('/');
	    fileName = fileName.substring(namePos + 1);
	    final int extPos = fileName.lastIndexOf('.');
	    // Unlike getExtension, a leading dot counts here, so ".profile" gives "".
	    if (extPos >= 0) {
	        fileName = fileName.substring(0, extPos);
	    }
	    return fileName;
	}

	public static String getFontRootDir() {
	    return getCacheRootDir() + "/" + FONT_DIR_NAME;
	}

    public static String getFontRootDir(Context context) {
        return getCacheRootDir(context) + "/" + FONT_DIR_NAME;
    }

    public static String getHomeDir() {
		return MYDOCUMENTS_DIR_NAME;
	}

    public static long getInternalStorageSize(Context context) {
        final StatFs fs = new StatFs(getCacheRootDir(context));
        return (long) fs.getBlockSize() * fs.getAvailableBlocks();
    }

    public static String getLocalHomeDirPath() {
        return Environment.getExternalStorageDirectory().getPath() + "/"
                + getHomeDir();
    }

    public static String getParentPath(final String path) {    
        if (path == null) {
            return null;
        }
        final int index = path.lastIndexOf('/');
        // Returns "" both for a bare name and for a path directly under the root, e.g. "/a".
        return (index > 0) ? path.substring(0, index) : "";
    }

	public static long getSize(ContentResolver contentResolver, Uri uri) {
	    if (uri == null || contentResolver == null) {
	        return 0;
	    }
	    final String scheme = uri.getScheme();
	    if (scheme == null) {
	        return 0;
	    } else {
	        // For file URIs the size comes from the file system; content URIs are read through to
	        // the end to count bytes, since no length is asked for. The content stream is never
	        // closed.
	        if (scheme.equalsIgnoreCase("file")) {
	            final String filePath = uri.getPath();
	            final File file = new File(filePath);
	            return (file.exists()) ? file.length() : 0;
	        } else if (scheme.equalsIgnoreCase("content")) {
	            try {
	                InputStream in = contentResolver.openInputStream(uri);
	                if (in == null) {
	                    return 0;
	                }
	                final byte[] buffer = new byte[40960];
	                long size = 0;
	                int n;
	                while (true) {
	                    n = in.read(buffer);
	                    if (n >= 0) {
	                        size += n;
	                    } else {
	                        break;
	                    }
	                }
	                return size;
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    }
	    return 0;
	}

    public static String getTemplateRootDir() {
        return getCacheRootDir() + "/" + TEMPLATE_DIR_NAME;
    }

    public static String getTemplateRootDir(Context context) {
        return getCacheRootDir(context) + "/" + TEMPLATE_DIR_NAME;
    }

    public static String getThumbnailRootDir() {
        return getCacheRootDir() + "/" + THUMBNAIL_DIR_NAME;
    }

    public static String getThumbnailRootDir(Context context) {
        return getCacheRootDir(context) + "/" + THUMBNAIL_DIR_NAME;
    }

    public static boolean isDsPowerSave() {
		// not in DS
		return false;
	}

	public static boolean isSdPresent() {
		String state = Environment.getExternalStorageState();
		return state.equals(android.os.Environment.MEDIA_MOUNTED);
	}

    public static boolean isStorageFull() {
        File sdFile = new File(getExtDir());
        StatFs sfs = new StatFs(sdFile.getPath());
        // Full means at most 10 free blocks, a count of blocks rather than bytes.
        if (sfs.getAvailableBlocks() <= 10) {
            return true;
        } else {
            return false;
        }
    }

	/**
	 * Tries a rename first and falls back to copy and delete, e.g. across file systems. A rename
	 * that works but fails to set the time also falls to the copy path, when src may already be
	 * gone.
	 */
	public static boolean move(final File src, final File dest) {
        boolean success = true;
        if (dest.exists()) {
            dest.delete();
        }
    
        if (src.renameTo(dest) && dest.setLastModified(System.currentTimeMillis())) {
            return true;
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src), 40960);
            out = new BufferedOutputStream(new FileOutputStream(dest), 40960);
            copy(in, out);
        } catch (IOException e) {
        	e.printStackTrace();
            success = false;
        } finally {
            try {
	            if (in != null) in.close();
	            if (out != null) out.close();
            } catch (IOException e) {
            	e.printStackTrace();
            	success = false;
            }
        }
    
        // remove the source only once it has been copied
        if (success) {
            // Removes the source only once the copy has succeeded.
            IoUtil.rmdirs(src.getAbsolutePath());
        }
        return success;
	}

	public static int readFully(final InputStream in, final byte[] buffer) throws IOException {
	    return readFully(in, buffer, 0, buffer.length);
	}

    /**
     * Loops because one read may return fewer bytes than asked. Returns -1 only when end of stream
     * comes before any byte; otherwise it returns the count read, which can be less than len.
     */
    public static int readFully(final InputStream in, final byte[] buffer, final int off,
            final int len) throws IOException {
	    int totalRead = 0;
	    do {
	        final int read = in.read(buffer, off + totalRead, len - totalRead);
	        // This message is printed on most partial reads and has no effect on the result.
	        if (len != read) {
	            System.err.println("IoUtil.readFully() :: not fully read at once.");
	        }
	        if (read < 0) {
	            return (totalRead == 0) ? -1 : totalRead;
	        }
	        totalRead += read;
	    } while (totalRead != len);
	    return totalRead;
    }

    public static File replaceExtension(final File file, final String ext) {
        if (file == null) {
            return null;
        }
        final File parent = file.getParentFile();
        final String newName = replaceExtensionOnFilename(file.getName(), ext);
        return (newName == null) ? null : new File(parent, newName);
    }

    public static String replaceExtension(String filePath, String ext) {
        if (filePath == null) {
            return null;
        }
        final int pos = filePath.lastIndexOf('/');
        // With a null ext the extension is stripped and no dot is added, e.g. "a/b.txt" becomes
        // "a/b".
        return filePath.substring(0, pos + 1) + replaceExtensionOnFilename(filePath.substring(pos + 1), ext);
    }


    private static String replaceExtensionOnFilename(String name, String ext) {
        final int dotPos = name.lastIndexOf('.');
        if (dotPos > 0) {
            name = name.substring(0, dotPos);
        }
        if (ext != null) {
            name += "." + ext;
        }
        return name;
    }

    /**
     * Children that cannot be deleted are scheduled for deletion at exit; a directory that still
     * holds such files is left in place.
     */
    public static void rmdirs(final File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for(int i=0; i < files.length; ++i) {
                if (files[i].isDirectory()) {
                    rmdirs(files[i]);
                } else {
                    if (!files[i].delete()) {
                        files[i].deleteOnExit();    
                    }
                }
            }    
        }
        file.delete();
    }

	public static void setDsPowerSave(final boolean isPowerSave) {
		// not in DS
	}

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

	/** Same as getFilesDirPath: the app's private files directory. */
	public static String getInternalStoragePath(Context context) {
		return getFilesDirPath(context);
	}

	/** The cache root on external storage, the counterpart of getInternalStoragePath. */
	public static String getExternalStoragePath() {
		return getCacheRootPath();
	}

	/** Same as getExternalRootPath. */
	public static String getRootPathOfExtStorage() {
		return getExternalRootPath();
	}

	/** Same as getExternalRootPath; getDefaultFolder names the folder under it. */
	public static String getStorageRoot() {
		return getExternalRootPath();
	}

	public static String getDefaultFolder() {
		return getDocumentsFolderName();
	}

	/** Documents opened from other apps are copied under the cache root. */
	public static String getTempDirPath() {
		return getCacheRootPath();
	}

	public static File getWorkDirectory(Context context, Uri uri) {
		return new File(getUriCacheDir(context, uri));
	}

	public static String getDataDir(Context context, Uri uri) {
		return getUriCacheDir(context, uri);
	}

	public static boolean makeDirs(String path) {
		return ensureDirectory(path);
	}

	public static boolean delete(File f) {
		return deleteRecursively(f);
	}

	public static void backup(RoBinary binary, String path) throws IOException {
		writeBackup(binary, path);
	}
}
