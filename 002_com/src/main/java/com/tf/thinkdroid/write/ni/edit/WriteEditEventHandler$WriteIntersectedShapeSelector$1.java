package com.tf.thinkdroid.write.ni.edit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.ImageView;

/**
 * Overlay view that paints the rubber-band rectangle for selecting several shapes.
 */
class WriteEditEventHandler$WriteIntersectedShapeSelector$1 extends ImageView {
    final WriteEditEventHandler eventHandler;
    final WriteEditEventHandler$WriteIntersectedShapeSelector shapeSelector;
    @SuppressWarnings("synthetic-access")
    WriteEditEventHandler$WriteIntersectedShapeSelector$1(WriteEditEventHandler$WriteIntersectedShapeSelector writeEditEventHandler$IntersectedShapeSelector, Context context, WriteEditEventHandler p_eventHandler) {
    super(context);
    shapeSelector = writeEditEventHandler$IntersectedShapeSelector; 
    eventHandler =p_eventHandler;
}

protected void onDraw(Canvas canvas) {
    // Nothing is painted while scaling; onUp then just hides the overlay.
    if (!shapeSelector.mOnScaling) {
        RectF bounds = shapeSelector.getDraggingBounds();
        // Fill first and stroke second, so the 2-pixel border draws over the translucent area; one
        // shared Paint is reset each time.
        shapeSelector.mDraggingBoundsPaint.setStyle(Paint.Style.FILL);
        shapeSelector.mDraggingBoundsPaint.setColor(getContext().getResources().getColor(R.color.se_base_table_draggingarea));
        canvas.drawRect(bounds, shapeSelector.mDraggingBoundsPaint);
        shapeSelector.mDraggingBoundsPaint.setStyle(Paint.Style.STROKE);
        shapeSelector.mDraggingBoundsPaint.setStrokeWidth(2);
        shapeSelector.mDraggingBoundsPaint.setColor(getContext().getResources().getColor(R.color.se_base_table_draggingarea_stroke));
        canvas.drawRect(bounds, shapeSelector.mDraggingBoundsPaint);
    }
}
}
