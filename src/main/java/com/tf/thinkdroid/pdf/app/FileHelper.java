/*
 * Static file helpers for the PDF app: copying bytes between files, creating a new uniquely
 * numbered file in a temp folder picked by free space, building per-category send folders and temp
 * files inside them, opening a share chooser for a PDF URI, and deleting recursively.
 * createTempFile builds its folder through getSendDirectory. createUniqueFile chooses its own temp
 * folder on each attempt. Failures are mostly swallowed, so callers get null or a possibly missing
 * file instead of an exception.
 */
package com.tf.thinkdroid.pdf.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.tf.base.FeatureFlags;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileHelper {

    /**
     * dst is replaced when overwrite is set; otherwise bytes are added after existing content.
     * Any failure only shows an error, and streams may stay open.
     */
    public static void copyFile(Context context, File dst, File src, boolean overwrite) {
        try {
            // The second constructor argument is append mode, so it is the inverse of overwrite.
            OutputStream os = new FileOutputStream(dst, !overwrite);
            InputStream is = new FileInputStream(src);
            byte[] buffer = new byte[1024];
            while (true) {
                int len = is.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                if (len <= 0) {
                    break;
                } else {
                    os.write(buffer, 0, len);
                }
            }
            is.close();
            os.close();
        } catch (Exception e) {
            MessageUtil.showError(context, 2131165778, false, false);
        }
    }

    /**
     * Keeps trying candidate names until createNewFile succeeds, so a returned file did not exist
     * before this call. For a name without the split character, "notes" is tried, then "(1)
     * notes", "(2) notes". On IOException the last candidate, or null, is returned.
     */
    public static File createUniqueFile(Context context, String fileName, boolean preferExternal, boolean preferInternal) {
        boolean created;
        String candidateName;
        File uniqueFile = null;
        try {
            // index marks where " (n)" is inserted; -1 makes the serial go in front of the name
            // instead.
            int index = fileName.lastIndexOf(46);
            int serial = 0;
            do {
                if (serial == 0) {
                    candidateName = fileName;
                } else {
                    if (index != -1) {
                        candidateName = fileName.substring(0, index) + " (" + Integer.toString(serial) + ")" + fileName.substring(index);
                    } else {
                        candidateName = "(" + Integer.toString(serial) + ") " + fileName;
                    }
                }
                String tempDir = null;
                String cacheDirName = FileUtils.cacheDirName;
                if (cacheDirName != null) {
                    String internalRoot = context.getFilesDir().getAbsolutePath();
                    String externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
                    String dataRoot = Environment.getDataDirectory().getAbsolutePath();
                    StatFs dataFs = new StatFs(dataRoot);
                    // Casting to long before multiplying keeps block count times block size from
                    // overflowing an int.
                    long internalFree = (long) dataFs.getAvailableBlocks() * dataFs.getBlockSize();
                    boolean mounted = Environment.getExternalStorageState().equals("mounted");
                    long externalFree = 0;
                    if (mounted) {
                        StatFs externalFs = new StatFs(externalRoot);
                        int availableBlocks = externalFs.getAvailableBlocks();
                        externalFree = (long) externalFs.getBlockSize() * availableBlocks;
                    }
                    // prefer a location with more than 20 MB free unless a location is forced
                    if (internalFree > 20971520 && !preferExternal || preferInternal) {
                        tempDir = internalRoot + File.separator + "temp";
                    } else if (mounted && externalFree > 20971520 || preferExternal) {
                        tempDir = externalRoot + File.separator + cacheDirName + File.separator + "temp";
                    } else {
                        tempDir = internalRoot + File.separator + "temp";
                    }
                    File dir = new File(tempDir);
                    // The directory may already exist, and neither mkdirs nor mkdir has its result
                    // checked.
                    dir.mkdirs();
                    dir.mkdir();
                }
                // The candidate passes through toValidFileName, so the created file's name can
                // differ from candidateName.
                String renamedFilePath = new StringBuilder().append(tempDir).append(File.separator).append(MessageUtil.toValidFileName(candidateName)).toString();
                uniqueFile = new File(renamedFilePath);
                // serial is bumped before createNewFile, so a name collision retries with the next
                // number. The storage choice is also re-evaluated on every pass.
                serial++;
                created = uniqueFile.createNewFile();
            } while (!created);
        } catch (IOException e) {
        }
        return uniqueFile;
    }

    /**
     * The base is the app files path when adoptable storage is flagged, otherwise the cache root.
     * "cacheDirName/send" is appended when cacheDirName is set, then category as a subfolder. The
     * path string is returned even if directory creation failed.
     */
    static String getSendDirectory(Context context, String category) {
        boolean adpotable = FeatureFlags.isAdoptableStorage();
        String sendTempDir = adpotable ? FileUtils.getFilesDirPath(context) : FileUtils.getCacheRootPath();
        if (FileUtils.cacheDirName != null) {
            sendTempDir = sendTempDir + File.separator + FileUtils.cacheDirName + File.separator + "send";
        }
        if (category != null) {
            sendTempDir = sendTempDir + File.separator + category;
        }
        File dir = new File(sendTempDir);
        dir.mkdirs();
        dir.mkdir();
        return sendTempDir;
    }

    public static File createTempFile(Context context, String fileName) {
        File tempFile = null;
        try {
            // Using the current milliseconds as the category gives each call its own subfolder, so
            // equal file names from separate calls normally land apart.
            String timeLong = Long.toString(System.currentTimeMillis());
            String tempDirPath = getSendDirectory(context, timeLong) + File.separator + MessageUtil.toValidFileName(fileName);
            tempFile = new File(tempDirPath);
            // The result of createNewFile is ignored, so a file already at that path is returned
            // as is.
            tempFile.createNewFile();
            return tempFile;
        } catch (IOException e) {
            // The File object is returned even on failure, so it may not exist on disk.
            return tempFile;
        }
    }

    public static void shareFile(Context context, String fileName, Uri fileUri) {
        String fileType = "application/pdf";
        // The subject comes from a string resource with "%1" replaced by fileName.
        String subject = MessageUtil.replaceAll(context.getString(R.string.IDS_EXTERNAL_SENDTO_APP_SENT_MESSAGE), "%1", fileName);
        Intent sendIntent = new Intent("android.intent.action.SEND");
        sendIntent.setFlags(1);
        sendIntent.putExtra("android.intent.extra.SUBJECT", subject);
        sendIntent.putExtra("android.intent.extra.STREAM", fileUri);
        // The MIME type is always PDF, whatever fileUri points to.
        sendIntent.setType(fileType);
        context.startActivity(Intent.createChooser(sendIntent, null));
    }

    /**
     * Children are deleted depth-first, so each directory is empty when its own delete runs. The
     * result reflects only the final delete of file; child failures are ignored. listFiles returns
     * null for a plain file, which the loop guard handles.
     */
    public static boolean deleteRecursively(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isDirectory()) {
                    deleteRecursively(files[i]);
                } else {
                    files[i].delete();
                }
            }
        }
        return file.delete();
    }
}
