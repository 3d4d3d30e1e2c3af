/*
 * Builds a custom geometry's path list three levels deep. Path2DListHandler adds each path child.
 * PathHandler reads a path's attributes and wraps each segment child in a choice object.
 * SegmentHandler creates the model for one segment and attaches its pt children, while arcTo goes
 * to Path2DArcToHandler instead. Each ended child is appended at the moment it ends, which keeps
 * paths and segments in document order.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTAdjPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DClose;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DCubicBezierTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DLineTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DMoveTo;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DQuadBezierTo;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/**
 * pathLst (CT_Path2DList): the paths of a custom geometry with their segments (moveTo, lnTo,
 * arcTo, quadBezTo, cubicBezTo, close) in document order.
 */
public final class Path2DListHandler extends TagHandler {

    public Path2DListHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        object = new DrawingMLCTPath2DList();
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        // Only path children are handled; other names return null.
        if (name.equals("path")) {
            TagHandler h = new PathHandler(getContext());
            h.setParent(this);
            return h;
        }
        return null;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        if (child instanceof PathHandler) {
            ((DrawingMLCTPath2DList) object).addPath((DrawingMLCTPath2D) child.getObject());
        }
    }

    /** path (CT_Path2D). */
    static final class PathHandler extends TagHandler {
        PathHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            // Unlike the outer handler, this does not call super.start. w, h, stroke and
            // extrusionOk are set only when present, and fill is copied as a raw string.
            DrawingMLCTPath2D path = new DrawingMLCTPath2D();
            String value = attributes.getValue("w");
            if (value != null) path.w = DrawingMLSTPositiveCoordinate.parse(value);
            value = attributes.getValue("h");
            if (value != null) path.h = DrawingMLSTPositiveCoordinate.parse(value);
            path.fill = attributes.getValue("fill");
            value = attributes.getValue("stroke");
            if (value != null) path.stroke = Boolean.valueOf(stringToBoolean(value));
            value = attributes.getValue("extrusionOk");
            if (value != null) path.extrusionOk = Boolean.valueOf(stringToBoolean(value));
            object = path;
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            // Maps segment names to handler classes; an unrecognised name returns null without
            // setting a parent.
            TagHandler h = null;
            if (name.equals("arcTo")) {
                h = new Path2DArcToHandler(getContext());
            } else if (name.equals("moveTo") || name.equals("lnTo") || name.equals("quadBezTo")
                    || name.equals("cubicBezTo") || name.equals("close")) {
                h = new SegmentHandler(getContext());
            }
            if (h != null) {
                h.setParent(this);
            }
            return h;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            // Each ended child, whether arcTo or a plain segment, is wrapped in a new choice
            // holding its model and appended. The path's segment list therefore follows the
            // document order of its children.
            DrawingMLCTPath2DChoice choice = new DrawingMLCTPath2DChoice();
            choice.object = child.getObject();
            ((DrawingMLCTPath2D) object).addChoice(choice);
        }
    }

    /** moveTo, lnTo, quadBezTo, cubicBezTo (with their pt children) and close. */
    static final class SegmentHandler extends TagHandler {
        SegmentHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes attributes) {
            // The element name chooses the segment model. The last branch covers close and any
            // other name, and the parent hands this handler out only for the five segment names.
            if (name.equals("moveTo")) {
                object = new DrawingMLCTPath2DMoveTo();
            } else if (name.equals("lnTo")) {
                object = new DrawingMLCTPath2DLineTo();
            } else if (name.equals("quadBezTo")) {
                object = new DrawingMLCTPath2DQuadBezierTo();
            } else if (name.equals("cubicBezTo")) {
                object = new DrawingMLCTPath2DCubicBezierTo();
            } else {
                object = new DrawingMLCTPath2DClose();
            }
        }

        @Override
        public final TagHandler getNewHandler(String name) {
            // pt is the only child handled, read by AdjPoint2DHandler.
            if (name.equals("pt")) {
                TagHandler h = new AdjPoint2DHandler(getContext());
                h.setParent(this);
                return h;
            }
            return null;
        }

        @Override
        public final void notifyElementEnd(String name, TagHandler child) {
            // moveTo and lnTo hold a single point, so a second pt replaces the first. Quadratic
            // and cubic Béziers append every pt in order. A close has no point field, so any pt
            // under close is read but not stored.
            DrawingMLCTAdjPoint2D pt = (DrawingMLCTAdjPoint2D) child.getObject();
            if (object instanceof DrawingMLCTPath2DMoveTo) {
                ((DrawingMLCTPath2DMoveTo) object).pt = pt;
            } else if (object instanceof DrawingMLCTPath2DLineTo) {
                ((DrawingMLCTPath2DLineTo) object).pt = pt;
            } else if (object instanceof DrawingMLCTPath2DQuadBezierTo) {
                ((DrawingMLCTPath2DQuadBezierTo) object).addPoint(pt);
            } else if (object instanceof DrawingMLCTPath2DCubicBezierTo) {
                ((DrawingMLCTPath2DCubicBezierTo) object).addPoint(pt);
            }
        }
    }
}
