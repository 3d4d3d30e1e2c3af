/*
 * Accepts files whose lowercased extension starts with one of six Word, Excel or PowerPoint
 * extensions.
 */
package com.tf.thinkdroid.manager.template.task;

import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.io.FileFilter;

public final class OfficeFileFilter implements FileFilter {
    
    private String[] extensions;
    
    public OfficeFileFilter() {
        extensions = new String[] {
                "docx", "doc",
                "pptx", "ppt",
                "xlsx", "xls"
            };
    }

    @Override
    public boolean accept(File file) {
        boolean result = false;
        String fileExt = FileUtils.getFileExtension(file).toLowerCase();
        
        for (String ext : extensions) {
            // Matching is by prefix, so "docm" passes through "doc" and "xlsm" through "xls"; an
            // empty extension matches none of them.
            if (fileExt.startsWith(ext)) {
                result = true;
                break;
            }
        }

        return result;
    }

}
