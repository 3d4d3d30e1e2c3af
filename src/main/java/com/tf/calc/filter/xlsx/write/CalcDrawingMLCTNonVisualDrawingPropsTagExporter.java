/*
 * Writes the attributes of a non-visual drawing properties element: id, name and descr. Each is
 * written only when the model's value is non-null, and a missing one is simply left out.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTNonVisualDrawingProps;
import com.tf.drawing.openxml.drawingml.ex.exporters.NonVisualDrawingPropsExporter;

import java.io.Writer;

public class CalcDrawingMLCTNonVisualDrawingPropsTagExporter extends NonVisualDrawingPropsExporter{
    
    public CalcDrawingMLCTNonVisualDrawingPropsTagExporter(String elemName, DrawingMLCTNonVisualDrawingProps nonVisualDrawingProps, String ns) {
        super(elemName, nonVisualDrawingProps, ns);
    }
    
    /**
     * tag를 얻기 위한 속성정보를 작성하는 메서드
     * @param xmlStreamWriter 스트림
     */
    public void exportAttributes(Writer xmlStreamWriter) {
        if(((DrawingMLCTNonVisualDrawingProps) this.getObject()).getId() != null){
            // The id is an object, so its value field is converted with String.valueOf.
            exportAttribute(xmlStreamWriter, "id", String.valueOf(((DrawingMLCTNonVisualDrawingProps) this.getObject()).getId().value));
        }
        if(((DrawingMLCTNonVisualDrawingProps) this.getObject()).getName() != null){
            exportAttribute(xmlStreamWriter, "name", ((DrawingMLCTNonVisualDrawingProps) this.getObject()).getName());
        }
        if(((DrawingMLCTNonVisualDrawingProps) this.getObject()).getDescr() != null){
            exportAttribute(xmlStreamWriter, "descr", ((DrawingMLCTNonVisualDrawingProps) this.getObject()).getDescr());
        }
    }
}
