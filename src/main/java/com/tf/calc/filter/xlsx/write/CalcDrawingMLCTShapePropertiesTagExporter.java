/*
 * Writes the children of a shape's spPr in a fixed sequence: xfrm, geometry, fill, ln, effects,
 * scene3d and sp3d. The transform and the geometry are always exported, while each later part is
 * exported only when its getter returns non-null. Every child uses the "a" prefix, whatever
 * namespace the constructor receives.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.LinePropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.Scene3DExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.Shape3DExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.Transform2DExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.EffectPropertiesExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.FillPropertiesExporter;

import java.io.Writer;

/**
 * &l;xdr:spPr&r; 요소를 client 어플리케이션에 넘기는 java 객체 형태로 만들기 위한 클래스
 *
 */
public class CalcDrawingMLCTShapePropertiesTagExporter extends ShapePropertiesExporter{

    /**
     * 생성자
     */
    public CalcDrawingMLCTShapePropertiesTagExporter(DrawingMLCTShapeProperties shapeProperties, String ns) {
        // The properties object is read back by getObject and cast to DrawingMLCTShapeProperties
        // in every step of exportElements.
        super(shapeProperties, ns);
    }

    /**
     * Transform을 담고 있는 2D transform 요소들에 대한 exporter를 호출 하는 메소드
     * @param xmlStreamWriter 스트림
     */
    public void exportElements(Writer xmlStreamWriter) {

        // transform
        new Transform2DExporter(((DrawingMLCTShapeProperties)getObject()).getXfrm(), "a").export(xmlStreamWriter);
        
        //geom
        new CalcDrawingMLEGGeometryTagExporter(((DrawingMLCTShapeProperties)getObject()).getGeometry(), "a").export(xmlStreamWriter);
        
        // Fill is written before the line so that it comes ahead of ln in the output.
        if(((DrawingMLCTShapeProperties)getObject()).getFillProperties() != null){
            //fill - DrawingMLEGFillProperties
            new FillPropertiesExporter(
                ((DrawingMLCTShapeProperties)getObject()).getFillProperties(), "a").export(xmlStreamWriter);
        }

        // The line is written under the element name ln, and when there is no fill, ln follows the
        // geometry directly.
        if(((DrawingMLCTShapeProperties)getObject()).getLineProperties() != null){
            //line -  DrawingMLCTLineProperties
            new LinePropertiesExporter("ln",
                ((DrawingMLCTShapeProperties)getObject()).getLineProperties(), "a").export(xmlStreamWriter);
        }
        
        // effect 
        if(((DrawingMLCTShapeProperties)getObject()).getEffectProperties() != null){
            // Effects come after ln and before the 3D parts, and a null effect list writes
            // nothing, not even an empty element.
            new EffectPropertiesExporter(
                ((DrawingMLCTShapeProperties)getObject()).getEffectProperties(), "a").export(xmlStreamWriter);   
        }
        
        // 3D
        if(((DrawingMLCTShapeProperties)getObject()).getScene3d() != null){
            // scene3d is exported before sp3d, so the scene comes ahead of the shape's own 3D
            // settings in the output.
            new Scene3DExporter("scene3d",
                    ((DrawingMLCTShapeProperties)getObject()).getScene3d(), "a").export(xmlStreamWriter);   
        }
        
        //sp3d DrawingMLCTShape3D
        if(((DrawingMLCTShapeProperties)getObject()).getShape3d() != null){
            // sp3d is the last child, so any child added after this step lands at the end of spPr.
            new Shape3DExporter("sp3d",
                    ((DrawingMLCTShapeProperties)getObject()).getShape3d(), "a").export(xmlStreamWriter);   
        }
    }
}
