package com.tf.thinkdroid.common.service;

import com.tf.thinkdroid.common.util.FileUtils;

import java.util.Locale;

/** What a document type can hold. */
final class FileTypeUtil {

    private FileTypeUtil() {
    }

    /** Word-processor documents (doc, docx) carry OLE objects whose links a drawn page can report. */
    static boolean supportsOleObject(String filePath) {
        String ext = FileUtils.getExtension(filePath);
        return ext != null && (ext.toLowerCase(Locale.US).equals("doc") || ext.toLowerCase(Locale.US).equals("docx"));
    }
}
