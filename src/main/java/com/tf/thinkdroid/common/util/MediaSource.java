/*
 * Holds a content resolver and a file, together with the external MediaStore files and images
 * collection URIs. Both URIs are fixed in the constructor, so every instance carries the same
 * pair.
 */
package com.tf.thinkdroid.common.util;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public final class MediaSource {
    public final ContentResolver resolver;
    public final File file;
    public final Uri externalFilesUri;
    public final Uri imagesUri;

    public MediaSource(ContentResolver resolver, File file) {
        this.file = file;
        this.resolver = resolver;
        this.externalFilesUri = MediaStore.Files.getContentUri("external");
        this.imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }
}
