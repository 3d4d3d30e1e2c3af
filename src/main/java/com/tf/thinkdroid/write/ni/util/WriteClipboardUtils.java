/*
 * Builds system clipboard entries from content staged as files in a clipData folder under the
 * activity's clipboard path. Each clip's label is an internal key made of an identifier, the
 * process ID and the document ID. isInternalKey uses that key to recognise clips from this process
 * and document, and isWriteClipboard recognises any clip carrying the identifier. makeClipData
 * prefers staged HTML over a staged image, and registerClipResourceRemover hooks a listener onto
 * clipboard changes.
 */
package com.tf.thinkdroid.write.ni.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.util.Log;

import com.tf.thinkdroid.common.provider.TFFileProvider;
import com.tf.thinkdroid.common.util.FileProviderAuthority;
import com.tf.thinkdroid.common.util.FileUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.seltatec.io.IoUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class WriteClipboardUtils {
    private static String CLIPDATA_FOLDER = "clipData";
    private static String CLIP_DOCX_NAME = "clip_docx.docx";
    private static String CLIP_HTML_NAME = "clip_html.html";
    private static String CLIP_IDENTIFIER = "**writeClipboard**";
    private static String CLIP_IMAGE_NAME = "clip_image.png";
    private static String CLIP_TEXT_NAME = "clip_text.txt";

    /**
     * Each path getter goes through getClipFolderPath, so the folder is created on demand.
     */
    static String getClipDocxPath(AbstractWriteActivity aActivity) {
        return new StringBuilder(String.valueOf(getClipFolderPath(aActivity))).append(File.separator).append(CLIP_DOCX_NAME).toString();
    }

    public static String getClipFolderPath(AbstractWriteActivity aActivity) {
        File file = new File(aActivity.getClipboardPath(), CLIPDATA_FOLDER);
        // A failed mkdirs is only logged; the path is returned regardless.
        if (!(file.exists() || file.mkdirs())) {
            Log.w(CLIP_IDENTIFIER, "Failed to make clipboard directory.");
        }
        return file.getAbsolutePath();
    }

    static String getClipHtmlPath(AbstractWriteActivity aActivity) {
        return new StringBuilder(String.valueOf(getClipFolderPath(aActivity))).append(File.separator).append(CLIP_HTML_NAME).toString();
    }

    static String getClipImagePath(AbstractWriteActivity aActivity) {
        return new StringBuilder(String.valueOf(getClipFolderPath(aActivity))).append(File.separator).append(CLIP_IMAGE_NAME).toString();
    }

    static String getClipTextPath(AbstractWriteActivity aActivity) {
        return new StringBuilder(String.valueOf(getClipFolderPath(aActivity))).append(File.separator).append(CLIP_TEXT_NAME).toString();
    }

    public static boolean isImageFile(String aFileName) {
        boolean results = false;
        String fileEXT;
        if (aFileName != null) {
            int lastIndex = aFileName.lastIndexOf(".");
            if (lastIndex >= 0) {
                // Only the text after the last dot counts: "photo.JPG" is an image, "scan.png.zip"
                // is not, and a name with no dot returns false.
                fileEXT = aFileName.substring(lastIndex + 1, aFileName.length()).toUpperCase();
                if (fileEXT.equalsIgnoreCase("JPEG")) {
                    results = true;
                }
                if (fileEXT.equalsIgnoreCase("JPG")) {
                    results = true;
                }
                if (fileEXT.equalsIgnoreCase("GIF")) {
                    results = true;
                }
                if (fileEXT.equalsIgnoreCase("PNG")) {
                    results = true;
                }
                if (fileEXT.equalsIgnoreCase("BMP")) {
                    results = true;
                }
            }
        }
        return results;
    }

    public static boolean isInternalKey(CharSequence aKey, int aDocumentId) {
        // String.equals matches only another String with the same content; process ID 1234 and
        // document 5 give "**writeClipboard**12345".
        return aKey != null ? makeInternalKey(aDocumentId).equals(aKey) : false;
    }

    static boolean isWriteClipboard(CharSequence aKey) {
        // Checks only the prefix, so it accepts keys from any process or document.
        return aKey != null && aKey.toString().startsWith(CLIP_IDENTIFIER);
    }

    public static ClipData makeClipData(AbstractWriteActivity aActivity, String aPlainText) throws IOException {
        ClipData clipData = null;
        CharSequence internalKey = makeInternalKey(aActivity.getDocId());
        File htmlFile = new File(getClipHtmlPath(aActivity));
        File imageFile = new File(getClipImagePath(aActivity));
        File plainTextFile = new File(getClipTextPath(aActivity));
        // The existence of each staged file decides the clip type: HTML wins over an image, and a
        // text file alone produces no clip.
        boolean isImage = imageFile.exists();
        boolean isHtml = htmlFile.exists();
        boolean isText = plainTextFile.exists();
        String[] mimeTypes = new String[1];
        if (isHtml) {
            try {
                String clipHtml = IoUtil.readString(new FileInputStream(htmlFile));
                String clipText = "";
                // Plain text is optional; without it the HTML clip carries an empty text
                // alternative.
                if (isText) {
                    clipText = IoUtil.readString(new FileInputStream(plainTextFile));
                }
                // newHtmlText needs API 16, so on older devices the result stays null.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    clipData = ClipData.newHtmlText(internalKey, clipText, clipHtml);
                }
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
            } catch (IOException ex2) {
                ex2.printStackTrace();
            }
        } else if (isImage) {
            long time = System.currentTimeMillis();
            // Copied to a name that carries the current milliseconds, so each clip points at its
            // own file rather than at the shared staging file.
            File copiedFile = new File(new StringBuilder(String.valueOf(getClipFolderPath(aActivity))).append("/clip_image").append(time).append(".png").toString());
            FileUtils.copyRecursively(imageFile, copiedFile);
            Uri imageUri = Uri.fromFile(copiedFile);
            // From Android N on, a content URI from the file provider replaces the file URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = TFFileProvider.getUriForFile(aActivity, FileProviderAuthority.getAuthority(aActivity), copiedFile);
            }
            ClipData.Item item = new ClipData.Item(imageUri);
            mimeTypes[0] = "text/uri-list";
            clipData = new ClipData(internalKey, mimeTypes, item);
        }
        // Null when neither an HTML file nor an image file is staged.
        return clipData;
    }

    private static CharSequence makeInternalKey(int aDocumentId) {
        return new StringBuilder(CLIP_IDENTIFIER).append(Integer.toString(Process.myPid())).append(Integer.toString(aDocumentId)).toString();
    }

    /**
     * Attaches a new WriteClipChangedListener for this activity to primary-clip changes.
     */
    public static void registerClipResourceRemover(AbstractWriteActivity aActivity) {
        ((ClipboardManager) aActivity.getSystemService(Context.CLIPBOARD_SERVICE)).addPrimaryClipChangedListener(new WriteClipChangedListener(aActivity));
    }
}
