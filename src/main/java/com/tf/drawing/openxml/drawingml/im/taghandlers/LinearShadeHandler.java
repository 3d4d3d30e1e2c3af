/*
 * Reads a linear shade element's ang and scaled attributes into a DrawingMLCTLinearShadeProperties
 * model. For PICTURE imports it also copies them into a FillFormatContext as a gradient angle in
 * degrees and a scaled flag. It takes no child elements.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context.FillFormatContext;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLinearShadeProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveFixedAngle;

import org.xml.sax.Attributes;

public final class LinearShadeHandler extends TagHandler {

    public LinearShadeHandler(DrawingMLImportContext context) {
        super(context);
    }

    /**
     * Created in start only for PICTURE imports, and null otherwise.
     */
    FillFormatContext fillFormat = null;

    @Override
    public final void start(String tag, Attributes atts) {
        super.start(tag, atts);
        //<xsd:attribute name="ang" type="ST_PositiveFixedAngle" default="0" use="optional"/>
        //<xsd:attribute name="scaled" type="xsd:boolean" use="optional"/>
        object = new DrawingMLCTLinearShadeProperties();
        if(atts.getValue("ang") != null){
            DrawingMLSTPositiveFixedAngle value;
            value = DrawingMLSTPositiveFixedAngle.parse(atts.getValue("ang"));
            ((DrawingMLCTLinearShadeProperties)object).ang = value;
        }
        if(atts.getValue("scaled") != null){
            ((DrawingMLCTLinearShadeProperties)object).scaled = stringToBoolean(atts.getValue("scaled"));
        }
        // Only attributes that were present are copied. A missing ang leaves gradientAngle as the
        // new FillFormatContext has it, and nothing here writes the schema default of 0 in its
        // place.
        if (getContext().type == DrawingMLImportContext.Type.PICTURE) {
            fillFormat = new FillFormatContext();
            if(((DrawingMLCTLinearShadeProperties)object).getAng() != null){
                // The parsed angle is converted with toDegrees before it is stored.
                fillFormat.gradientAngle = ((DrawingMLCTLinearShadeProperties)object).getAng().value.toDegrees();
            }
            if(((DrawingMLCTLinearShadeProperties)object).getScaled() != null){
                fillFormat.gradientScaled = ((DrawingMLCTLinearShadeProperties)object).getScaled();
            }
        }
    }
}
