package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShapeProperties;
import com.tf.drawing.openxml.drawingml.ex.exporters.ShapePropertiesExporter;

import java.io.Writer;

/**
 * &l;c:spPr&r; 요소를 client 어플리케이션에 넘기는 java 객체 형태로 만들기 위한 클래스
 *
 */
public class CalcDrawingMLCTChartShapePropertiesTagExporter extends ShapePropertiesExporter{

    /**
     * 생성자
     */
    public CalcDrawingMLCTChartShapePropertiesTagExporter(DrawingMLCTShapeProperties shapeProperties, String ns) {
        super(shapeProperties, ns);
    }
    
    /**
     * Transform을 담고 있는 2D transform 요소들에 대한 exporter를 호출 하는 메소드
     * @param xmlStreamWriter 스트림
     */
    public void exportElements(Writer xmlStreamWriter) {

        // transform
        new CalcDrawingMLCTTransform2DTagExporter(((DrawingMLCTShapeProperties)getObject()).getXfrm(), "a").export(xmlStreamWriter);
    }
}
