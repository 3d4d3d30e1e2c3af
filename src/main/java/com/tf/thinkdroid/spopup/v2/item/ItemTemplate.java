package com.tf.thinkdroid.spopup.v2.item;

/**
 * A media group a {@link GalleryItem} can show: the action it reports, the media types it
 * queries (1 images, 4 videos), the bucket it is limited to (null for all) and its title.
 */
final class ItemTemplate {
    final int actionId;
    final int flags;
    final String bucketId;
    final int titleRes;

    ItemTemplate(int actionId, int flags, String bucketId, int titleRes) {
        this.actionId = actionId;
        this.flags = flags;
        this.bucketId = bucketId;
        this.titleRes = titleRes;
    }
}
