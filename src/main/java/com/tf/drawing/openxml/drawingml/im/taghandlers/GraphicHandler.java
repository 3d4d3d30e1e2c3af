package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.PictureShapeContext;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

/**
 * graphic (CT_GraphicalObject): its graphicData holds a picture (pic), read by a
 * {@link PictureHandler}, or other content (a chart, a diagram), handed to the given handler.
 */
public final class GraphicHandler extends TagHandler {

    private TagHandler anyTagHandler = null;
    private PictureHandler picture = null;

    public GraphicHandler(DrawingMLImportContext context, TagHandler anyTagHandler) {
        super(context);
        this.anyTagHandler = anyTagHandler;
    }

    /** The picture's shape context; null when the graphic holds no picture. */
    public final PictureShapeContext getPictureContext() {
        return picture == null ? null : picture.getPictureContext();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        if (name.equals("graphicData")) {
            TagHandler h = new GraphicDataHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (child instanceof GraphicDataHandler) {
            object = child.getObject();
        }
    }

    /** graphicData: the picture or other content of the graphic. */
    final class GraphicDataHandler extends TagHandler {
        GraphicDataHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            object = attributes.getValue("uri");
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            if (name.equals("pic") && picture == null) {
                picture = new PictureHandler(getContext());
                picture.setParent(this);
                return picture;
            }
            return anyTagHandler;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            if (child == picture) {
                object = child.getObject();
            }
        }
    }
}
