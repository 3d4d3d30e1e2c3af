package com.tf.thinkdroid.spopup.v2.item;

/**
 * The options a {@link GalleryItemBuilder} collects for a {@link GalleryItem}.
 */
final class GalleryItemOptions {
    int id = -1;
    /** media groups to show, one bit per group; -1 for none */
    int typeFlags = -1;
    int singleActionId = -1;
    int multiActionId = -1;
    int selectId = -1;
    int sourceId = -1;
    int titleId = -1;
    int iconId = -1;
    int sortOrder = 0;
    boolean showLongClick = false;

    int optionCount = 0;
    int mode = -1;
    int title = -1;
    int icon = -1;
    int subtitle = -1;
    int footer = -1;
    int hint = -1;
    int count = 0;
}
