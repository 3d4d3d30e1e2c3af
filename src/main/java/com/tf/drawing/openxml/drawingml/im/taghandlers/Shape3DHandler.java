/*
 * Builds a 3D shape model: start parses the z, extrusion height and contour width attributes and
 * copies the preset material. getNewHandler delegates the two bevels to the nested bevel handler
 * and the two colors to a color handler. notifyElementEnd places each child's model by element
 * name, because the top and bottom bevels share a handler type, as do the extrusion and contour
 * colors.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBevel;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import org.xml.sax.Attributes;

/**
 * sp3d (CT_Shape3D): the top and bottom bevels, the extrusion and contour colors and sizes, the
 * z position and the preset material.
 */
public final class Shape3DHandler extends TagHandler {

    public Shape3DHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String markerValue, Attributes a) {
        super.start(markerValue, a);
        DrawingMLCTShape3D sp3d = new DrawingMLCTShape3D();
        // Each numeric attribute is parsed only when present, so an absent one leaves its field at
        // its default instead of parsing a null; prstMaterial is copied as given and is null when
        // absent.
        if (a.getValue("z") != null) sp3d.z = DrawingMLSTCoordinate.parse(a.getValue("z"));
        if (a.getValue("extrusionH") != null) sp3d.extrusionH = DrawingMLSTPositiveCoordinate.parse(a.getValue("extrusionH"));
        if (a.getValue("contourW") != null) sp3d.contourW = DrawingMLSTPositiveCoordinate.parse(a.getValue("contourW"));
        sp3d.prstMaterial = a.getValue("prstMaterial");
        object = sp3d;
    }

    @Override
    public final TagHandler getNewHandler(String name) {
        TagHandler h = null;
        if (name.equals("bevelT") || name.equals("bevelB")) {
            h = new BevelHandler(getContext());
        } else if (name.equals("extrusionClr") || name.equals("contourClr")) {
            h = new ColorHandler(getContext());
        }
        if (h != null) {
            h.setParent(this);
        }
        return h;
    }

    @Override
    public final void notifyElementEnd(String name, TagHandler child) {
        DrawingMLCTShape3D sp3d = (DrawingMLCTShape3D) object;
        // Dispatch is by element name; a repeated bevelT, bevelB, extrusionClr or contourClr
        // replaces the earlier one.
        if ("bevelT".equals(name)) sp3d.bevelT = (DrawingMLCTBevel) child.getObject();
        else if ("bevelB".equals(name)) sp3d.bevelB = (DrawingMLCTBevel) child.getObject();
        else if ("extrusionClr".equals(name)) sp3d.extrusionClr = (DrawingMLCTColor) child.getObject();
        else if ("contourClr".equals(name)) sp3d.contourClr = (DrawingMLCTColor) child.getObject();
    }

    /** bevelT, bevelB (CT_Bevel). */
    static final class BevelHandler extends TagHandler {
        BevelHandler(DrawingMLImportContext context) {
            super(context);
        }

        @Override
        public final void start(String name, Attributes a) {
            // Width and height are parsed only when present and prst is copied as given; this
            // start does not call super.start.
            DrawingMLCTBevel bevel = new DrawingMLCTBevel();
            if (a.getValue("w") != null) bevel.w = DrawingMLSTPositiveCoordinate.parse(a.getValue("w"));
            if (a.getValue("h") != null) bevel.h = DrawingMLSTPositiveCoordinate.parse(a.getValue("h"));
            bevel.prst = a.getValue("prst");
            object = bevel;
        }
    }
}
