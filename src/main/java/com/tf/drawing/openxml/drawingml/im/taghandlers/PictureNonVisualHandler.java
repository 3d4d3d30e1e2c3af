/*
 * Builds a picture's non-visual properties from nested elements. The outer handler creates an
 * empty container in start, hands cNvPr and cNvPicPr to the two nested handlers through
 * getNewHandler, and stores each child's finished model when notifyElementEnd reports its end.
 * Each nested handler works the same way one level down: cNvPr collects its hyperlinks and
 * cNvPicPr its picture locks. Each created child is linked back through setParent, and an unknown
 * child name gets no handler.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTHyperlink;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualPictureProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureLocking;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTDrawingElementId;

import org.xml.sax.Attributes;

/**
 * nvPicPr (CT_PictureNonVisual): the drawing properties (cNvPr: id, name, description, hidden,
 * hyperlinks) and the picture properties (cNvPicPr: locks) of a picture.
 */
public final class PictureNonVisualHandler extends TagHandler {

    public PictureNonVisualHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTPictureNonVisual();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // Any other element name leaves h null, so no handler is created for it and null is
        // returned.
        TagHandler h = null;
        if (name.equals("cNvPr")) {
            h = new DrawingPropsHandler(getContext());
        } else if (name.equals("cNvPicPr")) {
            h = new PicturePropsHandler(getContext());
        }
        // The parent link is set only on a handler that was actually created.
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        // Dispatches on the child's handler type rather than on the element name; a repeated cNvPr
        // or cNvPicPr replaces the earlier value.
        if (child instanceof DrawingPropsHandler) {
            ((DrawingMLCTPictureNonVisual) object).cNvPr = (DrawingMLCTNonVisualDrawingProps) child.getObject();
        } else if (child instanceof PicturePropsHandler) {
            ((DrawingMLCTPictureNonVisual) object).cNvPicPr = (DrawingMLCTNonVisualPictureProperties) child.getObject();
        }
    }

    /** cNvPr (CT_NonVisualDrawingProps). */
    static final class DrawingPropsHandler extends TagHandler {
        DrawingPropsHandler(DrawingMLImportContext context) {
            super(context);
        }

        /**
         * Unlike the outer start, this one does not call super.start. id is parsed and hidden is
         * boxed only when present, so absent attributes leave those fields at their defaults; name
         * and descr are copied as given and are null when absent.
         */
        @Override
        public final void start(String name, Attributes attributes) {
            DrawingMLCTNonVisualDrawingProps props = new DrawingMLCTNonVisualDrawingProps();
            String value = attributes.getValue("id");
            if (value != null) props.id = DrawingMLSTDrawingElementId.parse(value);
            props.name = attributes.getValue("name");
            props.descr = attributes.getValue("descr");
            value = attributes.getValue("hidden");
            if (value != null) props.hidden = Boolean.valueOf(stringToBoolean(value));
            object = props;
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            TagHandler h = null;
            // hlinkClick and hlinkHover share one handler type, so notifyElementEnd tells them
            // apart by element name, not by handler class.
            if (name.equals("hlinkClick") || name.equals("hlinkHover")) {
                h = new HyperlinkHandler(getContext());
                h.setParent(this);
            }
            return h;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            if ("hlinkClick".equals(name)) {
                ((DrawingMLCTNonVisualDrawingProps) object).hlinkClick = (DrawingMLCTHyperlink) child.getObject();
            } else if ("hlinkHover".equals(name)) {
                ((DrawingMLCTNonVisualDrawingProps) object).hlinkHover = (DrawingMLCTHyperlink) child.getObject();
            }
        }
    }

    /** cNvPicPr (CT_NonVisualPictureProperties). */
    static final class PicturePropsHandler extends TagHandler {
        PicturePropsHandler(DrawingMLImportContext context) {
            super(context);
        }

        /**
         * The properties object starts empty; the only field filled here is picLocks, which is set
         * when that child ends.
         */
        @Override
        public final void start(String name, Attributes attributes) {
            object = new DrawingMLCTNonVisualPictureProperties();
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            TagHandler h = null;
            if (name.equals("picLocks")) {
                h = new PictureLocksHandler(getContext());
                h.setParent(this);
            }
            return h;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            if (child instanceof PictureLocksHandler) {
                ((DrawingMLCTNonVisualPictureProperties) object).picLocks = (DrawingMLCTPictureLocking) child.getObject();
            }
        }
    }
}
