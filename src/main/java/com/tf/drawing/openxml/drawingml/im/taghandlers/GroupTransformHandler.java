/*
 * Parses a group transform in two phases. Start reads the optional rot, flipH and flipV attributes
 * into a new transform model. OffsetHandler or ExtentHandler then reads the off, chOff, ext and
 * chExt children, and each result is stored in the matching field when its child ends. An absent
 * attribute leaves its field unset, and a repeated child overwrites the earlier value.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGroupTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTAngle;

import org.xml.sax.Attributes;

/**
 * xfrm of a group (CT_GroupTransform2D): rotation, flips, offset and extent, and the child offset
 * and extent that give the group's child coordinate space.
 */
public final class GroupTransformHandler extends TagHandler {

    public GroupTransformHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes attributes) {
        super.start(markerValue, attributes);
        DrawingMLCTGroupTransform2D xfrm = new DrawingMLCTGroupTransform2D();
        String value = attributes.getValue("rot");
        // Each optional attribute is parsed only when present. The flips go through
        // stringToBoolean and are boxed.
        if (value != null) xfrm.rot = DrawingMLSTAngle.parse(value);
        value = attributes.getValue("flipH");
        if (value != null) xfrm.flipH = Boolean.valueOf(stringToBoolean(value));
        value = attributes.getValue("flipV");
        if (value != null) xfrm.flipV = Boolean.valueOf(stringToBoolean(value));
        object = xfrm;
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler h = null;
        // off and chOff share one point handler class, and ext and chExt share one size handler
        // class. Only the element name given to notifyElementEnd tells them apart.
        if (name.equals("off") || name.equals("chOff")) {
            h = new OffsetHandler(getContext());
        } else if (name.equals("ext") || name.equals("chExt")) {
            h = new ExtentHandler(getContext());
        }
        // An unknown child name returns null without setting a parent.
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        DrawingMLCTGroupTransform2D xfrm = (DrawingMLCTGroupTransform2D) object;
        // Dispatches on the ended element's name, not on the child's class, because both offset
        // names and both extent names use the same handler class. A name not listed here is
        // ignored.
        if ("off".equals(name)) xfrm.off = (DrawingMLCTPoint2D) child.getObject();
        else if ("ext".equals(name)) xfrm.ext = (DrawingMLCTPositiveSize2D) child.getObject();
        else if ("chOff".equals(name)) xfrm.chOff = (DrawingMLCTPoint2D) child.getObject();
        else if ("chExt".equals(name)) xfrm.chExt = (DrawingMLCTPositiveSize2D) child.getObject();
    }
}
