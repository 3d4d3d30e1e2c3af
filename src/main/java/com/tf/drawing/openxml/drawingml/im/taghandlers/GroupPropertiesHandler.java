/*
 * Adds group handling to the shape-properties reading. A GroupTransformHandler reads the first
 * xfrm child. When it ends, its transform is kept in groupTransform, and its rotation and flips
 * are copied onto the inherited shapeContext. Every other child name and every other ended child
 * is passed to the superclass.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupTransform2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

/**
 * grpSpPr (CT_GroupShapeProperties): a group's properties, read as shape properties except that
 * its xfrm is a group transform (kept in {@link #groupTransform}).
 */
public final class GroupPropertiesHandler extends ShapePropertiesHandler {

    public DrawingMLCTGroupTransform2D groupTransform = null;
    private boolean xfrmAdded = false;

    public GroupPropertiesHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        if (name.equals("xfrm")) {
            // A second xfrm gets no handler, so only the first transform reaches groupTransform
            // and shapeContext.
            if (xfrmAdded) {
                return null;
            }
            xfrmAdded = true;
            TagHandler h = new GroupTransformHandler(getContext());
            h.setParent(this);
            return h;
        }
        return super.getNewHandler(name);
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (child instanceof GroupTransformHandler) {
            groupTransform = (DrawingMLCTGroupTransform2D) child.getObject();
            // Rotation is set only when rot was present, converted to degrees. The flips are
            // copied as the transform holds them.
            if (groupTransform.rot != null) {
                shapeContext.setRotation(groupTransform.rot.toDegrees());
            }
            shapeContext.flipH = groupTransform.flipH;
            shapeContext.flipV = groupTransform.flipV;
        } else {
            super.notifyElementEnd(name, child);
        }
    }
}
