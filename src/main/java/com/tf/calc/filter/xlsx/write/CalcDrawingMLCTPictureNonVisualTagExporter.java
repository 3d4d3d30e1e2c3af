/*
 * Writes a picture's non-visual properties as two children in a fixed order: cNvPr through the
 * local props exporter, which leaves out each null attribute among id, name and descr, then
 * cNvPicPr through the library exporter.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPictureNonVisual;
import com.tf.drawing.openxml.drawingml.ex.exporters.NonVisualPictureExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.NonVisualPictureExporter2;

import java.io.Writer;

/**
 * 그림의 non-visual 속성 요소를 방출하는 클래스
 *
 */
public class CalcDrawingMLCTPictureNonVisualTagExporter extends NonVisualPictureExporter2{
    
    /**
     * 생성자
     * @param object
     * @param ns namespace
     */
    public CalcDrawingMLCTPictureNonVisualTagExporter(DrawingMLCTPictureNonVisual object, String ns) {
        // The namespace given here is read back through getNamespace, so both children share the
        // parent's prefix rather than a fixed "a" prefix.
        super(object, ns);
    }

    /**
     * Element 태그 방출
     * 
     * @param xmlStreamWriter 방출 대상
     */
    public void exportElements(Writer xmlStreamWriter) {
        
        // cNvPr
        new CalcDrawingMLCTNonVisualDrawingPropsTagExporter(
    		"cNvPr", ((DrawingMLCTPictureNonVisual) this.getObject()).getCNvPr(), this.getNamespace()).export(xmlStreamWriter);
           
        // cNvPicPr
        new NonVisualPictureExporter(((DrawingMLCTPictureNonVisual) this.getObject()).getCNvPicPr(), getNamespace()).export(xmlStreamWriter);
    }
}
