package com.tf.thinkdroid.common.widget.track;

import android.graphics.RectF;

/**
 * TrackItem
 *     
 * A tracking item is an item drawn by AbstractTracker.
 * dragRect: the shape's bounds
 * rotation: the shape's rotation degree
 * rotatable: whether the shape is rotatable or not
 * isLine: whether the shape is drawn as a line with a handle at each end
 * flipH, flipV: the shape's flips
 */
public final class TrackItem {
    
    /**
     * A new RectF is assigned on every update and never changed in place, because snapshots share
     * these objects.
     */
    public RectF dragRect = new RectF();
    public float rotation;
    public boolean rotatable;
    /**
     * Package private: set only by the tracker when the item is built.
     */
    boolean isLine;
    public boolean flipH;
    public boolean flipV;
}
