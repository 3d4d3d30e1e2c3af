package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

/**
 * One image or video of the media store.
 */
public final class GalleryImage {

    private final Uri uri;
    private final String dataPath;
    private final String mimeType;
    final String bucketId;
    final String bucketName;

    GalleryImage(Uri uri, String dataPath, String mimeType, String bucketId, String bucketName) {
        this.uri = uri;
        this.dataPath = dataPath;
        this.mimeType = mimeType;
        this.bucketId = bucketId;
        this.bucketName = bucketName;
    }

    public Uri getUri() {
        return uri;
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getPath() {
        return dataPath;
    }

    public String getMimeType() {
        return mimeType;
    }

    /**
     * Decodes the image file scaled down so its longer side stays near maxSide and it has at most
     * maxPixels pixels; null for videos, unreadable files or when decoding was cancelled for this
     * thread.
     */
    public Bitmap decodeThumbnail(int maxSide, int maxPixels) {
        if (dataPath == null || ImageManager.isVideo(this)
                || !BitmapManager.getInstance().canDecode(Thread.currentThread())) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(dataPath, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= maxSide
                || (long) (opts.outWidth / sample) * (opts.outHeight / sample) > maxPixels) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(dataPath, opts);
    }
}
