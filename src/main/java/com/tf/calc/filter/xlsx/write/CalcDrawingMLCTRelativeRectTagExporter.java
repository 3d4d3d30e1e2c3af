package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTRelativeRect;
import com.tf.drawing.openxml.drawingml.ex.exporters.RelativeRectExporter;

import java.io.Writer;

/**
 * relative rect 요소를 client 어플리케이션에 넘기는 java 객체 형태로 만들기 위한 클래스
 *
 */
public class CalcDrawingMLCTRelativeRectTagExporter extends RelativeRectExporter {
    
    /**
     * 생성자
     * @param elemName relativeRect
     * @param object DrawingMLCTRelativeRect
     * @param ns 네임스페이스
     */
    public CalcDrawingMLCTRelativeRectTagExporter(String elemName, DrawingMLCTRelativeRect object, String ns) {
        super(elemName, object, ns);
    }

    /**
     * Suppresses the rectangle's attributes, so only the element itself is written.
     */
    @Override
    public void exportAttributes(Writer xmlStreamWriter) {
        
        //do not export attributes
    }
}
