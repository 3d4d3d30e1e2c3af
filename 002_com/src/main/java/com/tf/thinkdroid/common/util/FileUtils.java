package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.tf.io.native_.NativeInputStream;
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
        return builder.toString();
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
        return builder.toString();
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
}
