/*
 * Supplies the bounds of an AutoShape for the transform of a DrawingML shape written from a
 * spreadsheet.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTTransform2D;

import java.awt.Rectangle;

public class CalcDrawingMLExportCTTransform2D extends DrawingMLExportCTTransform2D {

    private CVSheet sheet;
    /**
     * Set by CalcDrawingMLExportObjectFactory from its current bound rectangle when this object is
     * created.
     */
    public Rectangle rect;

    public CalcDrawingMLExportCTTransform2D(PictureBundle context) {
        super(context);
    }

    /**
     * A non-null rect always wins and goes through getEmuToTwipRectangle; with rect null the
     * shape's own anchor is used, a ShapeBounds anchor resolved against sheet and child bounds
     * taken from their ratio box with each edge truncated to int.
     */
    public Rectangle getBound(AutoShape s) {
        if(rect == null) {
            if(s.getBounds() instanceof ShapeBounds) {
                return XlsxWriteUtil.toRectangle(((ShapeBounds)s.getBounds()).anchor, sheet);
            } else if(s.getBounds() instanceof ChildBounds) {
                RatioBounds rb = ((ChildBounds)s.getBounds()).ratioBounds;
                return new Rectangle((int) rb.left, (int) rb.top, (int) (rb.right - rb.left), (int) (rb.bottom - rb.top));
            }
        }
        return XlsxWriteUtil.getEmuToTwipRectangle(rect);
    }

    protected void setSheet(CVSheet sheet) {
        this.sheet = sheet;
    }
}
