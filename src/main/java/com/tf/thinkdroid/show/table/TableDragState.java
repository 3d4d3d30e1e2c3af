/*
 * Holds the state of one drag of a table resize handle: the handle that started it and its target,
 * whether rows or columns move, start and end positions (null until set), the touch offset and the
 * bitmap shown while dragging.
 */
package com.tf.thinkdroid.show.table;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

final class TableDragState {
    final TableResizeHandle dragOwner;

    boolean isRowDrag;

    Float startPosition;

    Float endPosition;

    final TableResizeHandle dragTarget;

    float offsetX;

    float offsetY;

    Bitmap bitmap;

    Context context;

    public TableDragState(TableResizeHandle owner, TableResizeHandle target, Context ctx, Drawable drawable) {
        this.dragOwner = owner;
        this.isRowDrag = false;
        this.startPosition = null;
        this.endPosition = null;
        this.dragTarget = target;
        // The drawable must be a BitmapDrawable, or this cast throws.
        this.bitmap = ((BitmapDrawable) drawable).getBitmap();
        this.context = ctx;
    }
}
