/*
 * List row for a local file, adding a thumbnail, upload flags and optional DRM details to the
 * shared FileListItem fields.
 */
package com.tf.thinkdroid.manager.local;

import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.manager.FileListItem;

public class LocalFileListItem extends FileListItem {
    
    public Drawable thumbnail;
    
    public boolean isUploading;
    public boolean cancelUpload;
    public DrmContent drmContent;
    
    public static class DrmContent {
        public String orgMimeType;
        public String orgExtension;
        public boolean isValid;
        public boolean forwardAvailable;
    }
    
}
