package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.util.ArrayList;

/**
 * Queries the media store for the gallery's images and videos.
 */
public final class ImageManager {

    /** where the media is looked for */
    public static enum DataLocation {
        NONE, INTERNAL, EXTERNAL, ALL
    }

    /** media type bits of a query */
    public static final int INCLUDE_IMAGES = 1;
    public static final int INCLUDE_VIDEOS = 4;

    /** sort order of a query: newest first */
    public static final int SORT_DESCENDING = 2;

    /** the bucket id of the camera folder */
    public static final String PRIMARY_BUCKET_ID = String.valueOf(
            (Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera").toLowerCase().hashCode());

    private ImageManager() {
    }

    /** Clears a decoding stop left over from an earlier gallery on this thread. */
    public static void initialize() {
        BitmapManager.getInstance().allowDecoding(Thread.currentThread());
    }

    public static boolean isVideo(GalleryImage image) {
        return image != null && image.getMimeType() != null && image.getMimeType().startsWith("video/");
    }

    public static boolean hasExternalStorage() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isStorageReady(ContentResolver resolver) {
        return hasExternalStorage();
    }

    public static GalleryImageList emptyImageList() {
        return new GalleryImageList(new ArrayList<GalleryImage>());
    }

    /**
     * The images and/or videos (typeFlags) of a bucket (all buckets when null), newest first when
     * sort is {@link #SORT_DESCENDING}.
     */
    public static GalleryImageList makeImageList(ContentResolver resolver, DataLocation location, int typeFlags,
            int sort, String bucketId) {
        ArrayList<GalleryImage> images = new ArrayList<GalleryImage>();
        if (location != DataLocation.NONE) {
            if ((typeFlags & INCLUDE_IMAGES) != 0) {
                query(resolver, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, sort, bucketId, images);
            }
            if ((typeFlags & INCLUDE_VIDEOS) != 0) {
                query(resolver, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, sort, bucketId, images);
            }
        }
        return new GalleryImageList(images);
    }

    private static void query(ContentResolver resolver, Uri base, int sort, String bucketId,
            ArrayList<GalleryImage> out) {
        String[] columns = { MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.MediaColumns.MIME_TYPE, "bucket_id", "bucket_display_name" };
        String where = bucketId != null ? "bucket_id = ?" : null;
        String[] args = bucketId != null ? new String[] { bucketId } : null;
        String order = MediaStore.MediaColumns.DATE_ADDED + (sort == SORT_DESCENDING ? " DESC" : " ASC");
        Cursor c = null;
        try {
            c = resolver.query(base, columns, where, args, order);
            while (c != null && c.moveToNext()) {
                out.add(new GalleryImage(ContentUris.withAppendedId(base, c.getLong(0)), c.getString(1),
                        c.getString(2), c.getString(3), c.getString(4)));
            }
        } catch (RuntimeException e) {
            // no media store (no storage permission or provider): no images
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
