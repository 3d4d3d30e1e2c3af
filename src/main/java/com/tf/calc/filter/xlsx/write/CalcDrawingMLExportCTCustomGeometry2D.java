/*
 * Extends the custom geometry export so that each shape it is given gets a
 * CalcDrawingMLCustomGeomGenerator.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.AutoShape;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTCustomGeometry2D;

/**
 * Calc의 custom geometry 생성을 위한 클래스
 */
public class CalcDrawingMLExportCTCustomGeometry2D extends DrawingMLExportCTCustomGeometry2D {

    public CalcDrawingMLExportCTCustomGeometry2D(PictureBundle _bundle, CVSheet _cvSheet) {
        super(_bundle);
    }
    
    public void setShape(AutoShape _shape) {
        this.shape = _shape;
        // A new generator is built on every setShape call, so the generator always matches the
        // current shape.
        customGeomGen = new CalcDrawingMLCustomGeomGenerator(_shape);
    }
}
