package com.tf.thinkdroid.spopup.v2.item.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The thumbnail view of a gallery cell (spopup_gallery_item layouts): it keeps the thumbnail's
 * aspect ratio inside the cell.
 */
public class GalleryPickerItem extends ImageView {

    public GalleryPickerItem(Context context) {
        this(context, null);
    }

    public GalleryPickerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
        setAdjustViewBounds(true);
    }
}
