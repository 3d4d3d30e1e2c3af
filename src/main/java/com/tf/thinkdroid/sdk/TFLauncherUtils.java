/*
 * Maps file extensions to document modules and builds the intent that opens a file.
 * isSupportedFormat reads the description resource of each activity in the app's manifest and
 * records the matching activity names in the static CLASS_ fields. These fields are never reset,
 * so a name found once stays set for later calls. Every launch intent targets TFLauncherActivity
 * whatever the path, and carries the SDK flag that TFSDKConfig(Intent) reads. Also includes
 * path-splitting helpers and checks for free external storage.
 */
package com.tf.thinkdroid.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;

import com.tf.common.util.FeatureFlags;
import com.tf.thinkdroid.common.app.TFLauncherActivity;

import java.io.File;

/**
 * Utilities for file formats, external storage and launching the document modules.
 **/
public class TFLauncherUtils {

    /** Default package name */
    private static String sPackageName = "com.tf.thinkdroid";

    /** APP Class name of the call */
    private static String CLASS_CALC = null;
    /**
     * Like CLASS_CALC, each of these holds the activity name that isSupportedFormat found for the
     * matching DESCRIPTION_NAMES entry, and stays null until a match is seen.
     */
    private static String CLASS_SHOW = null;
    private static String CLASS_WRITE = null;
    private static String CLASS_CALC2 = null;
    private static String CLASS_SHOW2 = null;
    private static String CLASS_WRITE2 = null;
    private static String CLASS_CALC3 = null;
    private static String CLASS_SHOW3 = null;
    private static String CLASS_WRITE3 = null;
    private static String CLASS_PDF = null;
    private static String CLASS_HWPVIEWER = null;

    /**
     * These lists are matched case-insensitively by the is*Extension helpers, so "DOCX" counts as
     * a write extension.
     */
    public static final String[] WRITE_EXTENSIONS = { "txt", "rtf", "doc", "docx", "dot", "dotx", "hwdt", "wbk" };
    public static final String[] CALC_EXTENSIONS = { "xls", "xlsx", "csv", "xlt", "xltx", "xlsm", "cbk" };
    public static final String[] SHOW_EXTENSIONS = { "ppt", "pptx", "pps", "ppsx", "pot", "potx", "sbk" };
    public static final String[] ADDITIONAL_EXTENSIONS = { "pdf", "zip" };
    public static final String[] DRM_EXTENSIONS = { "dcf", "dm", "odf", "o4a", "o4v", "jad", "jar" };
    public static final String[] PDF_EXTENSIONS = { "pdf" };
    public static final String[] HWP_EXTENSIONS = { "hwp", "hwt" };
    public static final String[] HWORD_EXTENSIONS = { "word" };
    public static final String[] HCELL_EXTENSIONS = { "cell" };
    public static final String[] HSHOW_EXTENSIONS = { "show" };

    /**
     * Only these seven extensions can be created as new documents; pdf and hwp files can be opened
     * but not created.
     */
    private static final String[] NEW_DOCUMENT_EXTENTION = { "ppt", "pptx", "xls", "xlsx", "doc", "docx", "txt" };

    /**
     * The position of each name matters: isSupportedFormat maps index 0 to CLASS_CALC, on through
     * index 10 to CLASS_HWPVIEWER.
     */
    private static final String[] DESCRIPTION_NAMES = { "CALC", "CALC2", "CALC3", "SHOW", "SHOW2", "SHOW3", "WRITE",
            "WRITE2", "WRITE3", "PDF", "HWPVIEWER" };

    /** The File system path separator character ('/') */
    private static final char UNIX_SEPARATOR = '/';

    /** The File system path separator character ('\') */
    private static final char WINDOWS_SEPARATOR = '\\';

    /** The extension separator character ('.') */
    private static final char EXTENSION_SEPARATOR = '.';

    /**
     * Gets the activity class that launches the module.
     */
    private static Class getLaunchActivityClass(String filePath) {
        // The path is ignored and the result is never null, so getModuleIntent always builds an
        // intent.
        return TFLauncherActivity.class;
    }

    /**
     * Get the file extension
     */
    public static String getExtension(String fileName) {
        // Callers that lower-case the result need a non-null path.
        if (fileName == null) {
            return null;
        }
        int index = indexOfExtension(fileName);
        // With no extension the result is "" rather than null; "archive." gives "" as well,
        // because the dot is the last character.
        if (index == -1) {
            return "";
        } else {
            return fileName.substring(index + 1);
        }
    }

    /**
     * Returns the index of the last extension separator, or -1 if there is
     * none or it lies before the last path separator.
     *
     * For "file_name.txt" the return value is 9; for "file_name" it is -1.
     */

    public static int indexOfExtension(String fileName) {

        if (fileName == null) {
            return -1;
        }
        final int extensionPos = fileName.lastIndexOf(EXTENSION_SEPARATOR);
        final int lastSeparator = indexOfLastSeparator(fileName);
        // A dot inside a directory name is not taken as an extension: in "dir.v2/readme" the dot
        // is at 3 and the slash at 6, so the result is -1.
        return lastSeparator > extensionPos ? -1 : extensionPos;
    }

    // -----------------------------------------------------------------------
    /**
     * Returns the index of the last Unix or Windows path separator,
     * or -1 if there is none.
     */
    public static int indexOfLastSeparator(String fileName) {
        if (fileName == null) {
            return -1;
        }
        final int lastUnixPos = fileName.lastIndexOf(UNIX_SEPARATOR);
        final int lastWindowsPos = fileName.lastIndexOf(WINDOWS_SEPARATOR);
        // Taking the larger index handles mixed separators: in "a\b/c" the slash at 3 wins over
        // the backslash at 1.
        return Math.max(lastUnixPos, lastWindowsPos);
    }

    /**
     * Gets the module's launcher intent.
     */
    public static Intent getModuleIntent(Context context, String filePath) {
        Class classz = TFLauncherUtils.getLaunchActivityClass(filePath);
        Uri uri = Uri.fromFile(new File(filePath));

        Intent intent = null;
        if (classz != null) {
            intent = new Intent(context, classz);
            // Starting an activity from a Context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, and callers such as OfficeSDKAPI may pass an application
            // context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // TFSDKConfig(Intent) reads this key to set isSDKInterface.
            intent.putExtra("lordedor.action.key.sdk.interface.ENABLE", true);
            intent.setData(uri);
        }
        return intent;
    }

    /**
     * Gets the file name excluding the extension.
     */
    public static String getPureFileName(String filename) {
        if (filename == null) {
            return null;
        }
        // "notes.txt" gives "notes", while "/a.b/c" is returned unchanged; the directory part is
        // kept in either case.
        int index = indexOfExtension(filename);
        if (index != -1) {
            return filename.substring(0, index);
        }
        return filename;
    }

    /**
     * Whether there are any external memory.
     */
    static public boolean externalMemoryAvailable() {
        String state = Environment.getExternalStorageState();
        // Only a read-write mount counts, so storage mounted read-only reports false.
        if (state.equals(Environment.MEDIA_MOUNTED))
            return true;
        else
            return false;
    }

    /**
     * Return the size of free space on the external memory.
     */
    static public long getAvailableExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            // The block size is widened to long before the multiplication; 4096-byte blocks times
            // 1,000,000 free blocks is 4,096,000,000, which would overflow an int.
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {

            // -1 means there is no usable storage, and checkAvailableExternalMemorySize treats it
            // as too little space.
            return -1;
        }
    }

    static public boolean checkAvailableExternalMemorySize() {
        // 20 MiB is 20,971,520 bytes; the large-storage figure is 125,829,120 bytes (120 MiB),
        // still within int range.
        int requireSpace = 20 * 1024 * 1024;
        if (FeatureFlags.needsLargeStorage())
            requireSpace = 20 * 1024 * 1024 * 6;

        if (getAvailableExternalMemorySize() < requireSpace)
            return false;

        return true;
    }

    /**
     * Is the supported extension of the file name?
     */
    public static boolean isSupportedFormat(Context context, String filePath) {
        String ext = getExtension(filePath).toLowerCase();
        String pn = context.getPackageName();
        PackageManager pm = context.getPackageManager();
        try {
            // GET_ACTIVITIES is needed for pi.activities to be filled in.
            PackageInfo pi = pm.getPackageInfo(pn, PackageManager.GET_ACTIVITIES);
            ActivityInfo[] infoList = pi.activities;

            for (ActivityInfo info : infoList) {
                int strId = info.descriptionRes;
                // Activities without a description resource are skipped. Descriptions are matched
                // ignoring case, and a later activity with the same description overwrites the
                // earlier name.
                if (strId != 0) {
                    String temp = context.getString(strId);

                    // set appropriate activity name
                    if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[0]))
                        CLASS_CALC = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[1]))
                        CLASS_CALC2 = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[2]))
                        CLASS_CALC3 = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[3]))
                        CLASS_SHOW = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[4]))
                        CLASS_SHOW2 = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[5]))
                        CLASS_SHOW3 = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[6]))
                        CLASS_WRITE = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[7]))
                        CLASS_WRITE2 = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[8]))
                        CLASS_WRITE3 = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[9]))
                        CLASS_PDF = info.name;
                    else if (temp.equalsIgnoreCase(DESCRIPTION_NAMES[10]))
                        CLASS_HWPVIEWER = info.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the CLASS_ fields keep whatever earlier calls set, and the
            // check below runs on those values.
            e.printStackTrace();
        }

        // Any one of the three variants of a module is enough; for example "xlsx" is supported if
        // only CALC2 was found. Extensions in no group, such as "zip", return false.
        if (isCalcExtension(ext)) {
            if (CLASS_CALC == null && CLASS_CALC2 == null && CLASS_CALC3 == null)
                return false;
        } else if (isShowExtension(ext)) {
            if (CLASS_SHOW == null && CLASS_SHOW2 == null && CLASS_SHOW3 == null)
                return false;
        } else if (isWriteExtension(ext)) {
            if (CLASS_WRITE == null  && CLASS_WRITE2 == null && CLASS_WRITE3 == null)
                return false;
        } else if (isPdfExtension(ext)) {
            if (CLASS_PDF == null)
                return false;
        } else if (isHwpExtension(ext)) {
            // HWP files need both a HWPVIEWER activity in the manifest and the viewer class being
            // loadable.
            if (CLASS_HWPVIEWER == null || !isIncludeHwpViewer())
                return false;
        } else {
            return false;
        }

        return true;
    }
    /**
     * Whether the supported file format of the write module?.
     */
    private static boolean isWriteExtension(String extension) {
        for (String ext : WRITE_EXTENSIONS) {
            if (ext.equalsIgnoreCase(extension))
                return true;
        }
        return false;
    }

    /**
     * Whether the supported file format of the calc module?.
     */
    private static boolean isCalcExtension(String extension) {
        for (String ext : CALC_EXTENSIONS) {
            if (ext.equalsIgnoreCase(extension))
                return true;
        }
        return false;
    }

    /**
     * Whether the supported file format of the show module?.
     */
    private static boolean isShowExtension(String extension) {
        for (String ext : SHOW_EXTENSIONS) {
            if (ext.equalsIgnoreCase(extension))
                return true;
        }
        return false;

    }

    /**
     * Whether the extension is a PDF extension.
     */
    private static boolean isPdfExtension(String extension) {
        for (String ext : PDF_EXTENSIONS) {
            if (ext.equalsIgnoreCase(extension))
                return true;
        }
        return false;
    }

    /**
     * Whether the extension is an HWP extension.
     */
    private static boolean isHwpExtension(String extension) {
        for (String ext : HWP_EXTENSIONS) {
            if (ext.equalsIgnoreCase(extension))
                return true;
        }
        return false;
    }

    /**
     * Checks whether the class "com.lordedor.office.LordedorHwpViewerActivity" is present.
     */
    private static boolean isIncludeHwpViewer() {
        Class classz = null;
        try {
            // Class.forName either returns the class or throws, so reaching the null check means
            // the class exists.
            classz = Class.forName("com.lordedor.office.LordedorHwpViewerActivity");
            if (classz != null)
                return true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Whether the supported file format of the call file creation.
     */
    public static boolean isNewDocumentSupportedFormat(String filePath) {
        // "report.DOCX" gives "docx" and returns true, while "a.pdf" returns false.
        String ext = getExtension(filePath).toLowerCase();
        for (String format : NEW_DOCUMENT_EXTENTION)
            if (format.equalsIgnoreCase(ext))
                return true;

        return false;
    }
}
