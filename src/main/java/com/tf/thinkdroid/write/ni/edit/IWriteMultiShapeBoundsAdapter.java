/*
 * Extends ShapeAdapter with the calls a bounds handler makes while tracking several selected
 * shapes: a target count, per-shape original and new bounds with change flags, and undo, cache and
 * inline-move switches.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.graphics.RectF;

import com.tf.thinkdroid.common.widget.track.ShapeAdapter;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;

public interface IWriteMultiShapeBoundsAdapter extends ShapeAdapter {
    public abstract int countTargets();

    public abstract void onBoundsChanged(ShapeInfo targetShape, RectF original, RectF bounds,
            boolean drawChanged, boolean resized, boolean moved, boolean rotated);

    public abstract void setInlinePositionMoved(boolean moved);

    public abstract boolean isMultSelected();

    public abstract void setUndoExcepted(boolean undoExcepted);

    public abstract void setUpdateCache(boolean updateCache);
}
