/*
 * Supplies the non-visual picture properties for export from an AutoShape given at construction,
 * along with the picture context. Its only override builds a new locking object on each call,
 * carrying only the shape's aspect-ratio lock.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;

public class DrawingMLExportCTNonVisualPictureProperties extends DrawingMLCTNonVisualPictureProperties {

    private AutoShape shape = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTNonVisualPictureProperties(PictureBundle context, AutoShape shape) {
        super();

        this.context = context;
        this.shape = shape;
    }

    /**
     * Specifies the locking properties of the picture; only the
     * aspect ratio lock is taken from the shape.
     */
    @Override
    public final DrawingMLCTPictureLocking getPicLocks() {

        DrawingMLCTPictureLocking locking = new DrawingMLCTPictureLocking();
        // Every other lock flag keeps the locking class's own default. The shape is dereferenced
        // here, so a null shape throws NullPointerException.
        locking.noChangeAspect = shape.isLockAspectRatio();

        return locking;
    }

}
