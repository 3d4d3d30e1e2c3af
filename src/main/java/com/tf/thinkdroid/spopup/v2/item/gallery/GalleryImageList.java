/*
 * Holds the images a media store query built; counts, index lookups and the bucket map all read
 * this one list, and close swaps in an empty list.
 */
package com.tf.thinkdroid.spopup.v2.item.gallery;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The result of a media store query.
 */
public final class GalleryImageList {

    private ArrayList<GalleryImage> images;

    GalleryImageList(ArrayList<GalleryImage> images) {
        this.images = images;
    }

    public int getCount() {
        return images.size();
    }

    public boolean isEmpty() {
        return images.isEmpty();
    }

    /**
     * An index outside 0 to getCount()-1 throws IndexOutOfBoundsException.
     */
    public GalleryImage getImageAt(int index) {
        return images.get(index);
    }

    public GalleryImage getImage(int index) {
        return getImageAt(index);
    }

    /**
     * The buckets (folders) of the images, bucket id to bucket name.
     */
    public HashMap<String, String> getBucketIds() {
        HashMap<String, String> buckets = new HashMap<String, String>();
        for (GalleryImage image : images) {
            // Images without a bucket id are skipped; when several images share an id, the last
            // one's name wins.
            if (image.bucketId != null) {
                buckets.put(image.bucketId, image.bucketName);
            }
        }
        return buckets;
    }

    public void close() {
        // Afterwards getCount returns 0 and every index throws.
        images = new ArrayList<GalleryImage>();
    }
}
