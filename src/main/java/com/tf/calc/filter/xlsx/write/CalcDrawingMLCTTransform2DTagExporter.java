package com.tf.calc.filter.xlsx.write;

import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTTransform2D;
import com.tf.drawing.openxml.drawingml.ex.exporters.Point2DExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.PositiveSize2DExporter;
import com.tf.drawing.openxml.drawingml.ex.exporters.Transform2DExporter;

import java.io.Writer;

/**
 * &l;xdr:xfrm&r; 요소를 client 어플리케이션에 넘기는 java 객체 형태로 만들기 위한 클래스
 *
 */
public class CalcDrawingMLCTTransform2DTagExporter extends Transform2DExporter {

    /**
     * 생성자
     * @param transform
     * @param ns namespace
     */
    public CalcDrawingMLCTTransform2DTagExporter(DrawingMLCTTransform2D transform, String ns) {
        super(transform, ns);
    }
    

    /**
     * xfrm attributes are left out, so no rotation or flip is written; only off and ext are.
     */
    @Override
    public void exportAttributes(Writer xmlStreamWriter) {
        //do not export attributes
    }

    @Override
    public void exportElements(Writer xmlStreamWriter) {
        
        // off
        new Point2DExporter("off",
            ((DrawingMLCTTransform2D)this.getObject()).getOff(), "a").export(xmlStreamWriter);
        
        // ext
        new PositiveSize2DExporter("ext",
                ((DrawingMLCTTransform2D)this.getObject()).getExt(), "a").export(xmlStreamWriter);
    }
}
