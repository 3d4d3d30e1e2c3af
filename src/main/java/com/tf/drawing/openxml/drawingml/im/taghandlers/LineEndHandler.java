/*
 * Reads a line end element's type, w and len attributes as raw strings into a
 * DrawingMLCTLineEndProperties model. Its getters then translate each string into an integer code.
 * start must run before any getter, since it creates the model they read.
 */
package com.tf.drawing.openxml.drawingml.im.taghandlers;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTLineEndProperties;
import com.tf.drawing.openxml.drawingml.im.DrawingMLImportContext;
import com.tf.drawing.openxml.drawingml.im.TagHandler;

import org.xml.sax.Attributes;

public final class LineEndHandler extends TagHandler {

    public LineEndHandler(DrawingMLImportContext context) {
        super(context);
    }

    @Override
    public final void start(String tag, Attributes atts) {
        super.start(tag, atts);
        //<xsd:attribute name="type" type="CT_LineEndType"/>
        //<xsd:attribute name="w" type="CT_LineEndWidth"/>
        //<xsd:attribute name="len" type="CT_LineEndLength"/>
        object = new DrawingMLCTLineEndProperties();
        // Absent attributes leave the model fields unset, so the matching getters below return
        // null.
        if(atts.getValue("type") != null){
            ((DrawingMLCTLineEndProperties)object).type = atts.getValue("type");
        }
        if(atts.getValue("w") != null){
            ((DrawingMLCTLineEndProperties)object).w = atts.getValue("w");
        }
        if(atts.getValue("len") != null){
            ((DrawingMLCTLineEndProperties)object).len = atts.getValue("len");
        }
    }

    /**
     * Maps the end type to a code: none 0, triangle 1, stealth 2, diamond 3, oval 4, arrow 5; any
     * other or missing value yields null. equals is called on the literals, so a null type simply
     * falls through every test.
     */
    public final Integer getArrowType(){
        String value = ((DrawingMLCTLineEndProperties)object).getType();
        Integer result = null;
        if("arrow".equals(value)){
            result = 5;
        }else if("diamond".equals(value)){
            result = 3;
        }else if("none".equals(value)){
            result = 0;
        }else if("oval".equals(value)){
            result = 4;
        }else if("stealth".equals(value)){
            result = 2;
        }else if("triangle".equals(value)){
            result = 1;
        }
        return result;
    }
    
    /**
     * Width codes run sm 0, med 1, lg 2; other or missing values give null. For example, "med"
     * gives 1.
     */
    public final Integer getArrowWidth(){
        String value = ((DrawingMLCTLineEndProperties)object).getW();
        Integer result = null;
        if("lg".equals(value)){
            result = 2;
        }else if("med".equals(value)){
            result = 1;
        }else if("sm".equals(value)){
            result = 0;
        }
        return result;
    }
    
    /**
     * Uses the same sm 0, med 1, lg 2 scale as getArrowWidth, but reads the len attribute.
     */
    public final Integer getArrowLength(){
        String value = ((DrawingMLCTLineEndProperties)object).getLen();
        Integer result = null;
        if("lg".equals(value)){
            result = 2;
        }else if("med".equals(value)){
            result = 1;
        }else if("sm".equals(value)){
            result = 0;
        }
        return result;
    }
}
