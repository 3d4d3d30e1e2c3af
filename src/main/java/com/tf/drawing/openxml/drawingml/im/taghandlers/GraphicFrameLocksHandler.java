package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;

/**
 * graphicFrameLocks (CT_GraphicalObjectFrameLocking): the locks of a graphic frame, read like a
 * picture's locks (the ones a frame does not have stay null).
 */
public final class GraphicFrameLocksHandler extends PictureLocksHandler {

    public GraphicFrameLocksHandler(DrawingMLImportContext context) {
        super(context);
    }
}
