/*
 * Writes the children of a blipFill element in order: the blip through the calc-specific blip
 * exporter, then the source rectangle from the model, then a stretch fill mode. The blip and
 * source rectangle use namespace prefix a, whatever namespace this exporter was built with.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTBlipFillProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTStretchInfoProperties;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLEGFillModeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.RelativeRectExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillModeExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.BlipFillPropertiesExporter;

import java.io.Writer;

/**
 * &l;xdr:blipFill&r; 요소를 client 어플리케이션에 넘기는 java 객체 형태로 만들기 위한 클래스
 *
 */
public class CalcDrawingMLCTBlipFillPropertiesTagExporter extends BlipFillPropertiesExporter{

    /**
     * 생성자
     * @param elemName
     * @param blipFillProperites
     * @param ns
     */
    public CalcDrawingMLCTBlipFillPropertiesTagExporter(String elemName,
            DrawingMLCTBlipFillProperties blipFillProperites, String ns) {
        super(elemName, blipFillProperites, ns);
    }
    
   public void exportElements(Writer xmlStreamWriter) {
   
       //blip
        new CalcDrawingMLCTBlipTagExporter("blip", ((DrawingMLCTBlipFillProperties) this.getObject()).getBlip(), "a").export(xmlStreamWriter);
        
        //srcRect
        new RelativeRectExporter("srcRect", ((DrawingMLCTBlipFillProperties) this.getObject()).getSrcRect(), "a").export(xmlStreamWriter);
        
        //stretch
        DrawingMLEGFillModeProperties stretchFillModeProperties = new DrawingMLEGFillModeProperties();
        // The stretch is built from a new, empty DrawingMLCTStretchInfoProperties, so the fill
        // mode written here does not depend on the model's data.
        stretchFillModeProperties.object = new DrawingMLCTStretchInfoProperties();
        new FillModeExporter(stretchFillModeProperties, "a").export(xmlStreamWriter);
    }
}
