package com.tf.thinkdroid.common.widget.track;

import com.tf.drawing.ShapeCollection;

import java.util.ArrayList;

/**
 * a ChangeListener gets notification from tracker whenever the tracked shapes are moved, resized or rotated.
 */
public interface TrackerChangeListener extends TrackerHost {
    
    /**
     * originList holds the frames at the start of the gesture and currentList the frames at its
     * end, index for index with shapes.
     */
    public void onBoundsChanged(ShapeCollection shapes, ArrayList originList, ArrayList currentList);
    /**
     * Called only when at least one item's rotation differs between originList and currentList.
     */
    public void onRotationChanged(ShapeCollection shapes, ArrayList originList, ArrayList currentList);
}
