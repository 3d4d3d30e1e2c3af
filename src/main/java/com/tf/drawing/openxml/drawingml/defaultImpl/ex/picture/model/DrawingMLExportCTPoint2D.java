/*
 * Supplies a point's x and y as DrawingML coordinates, passing each raw java.awt.Point component
 * to setTwips on a fresh DrawingMLSTCoordinate.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPoint2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTCoordinate;

import java.awt.Point;

public class DrawingMLExportCTPoint2D extends DrawingMLCTPoint2D {

    protected Point point;

    protected PictureBundle context = null;

    public DrawingMLExportCTPoint2D(PictureBundle context) {
        this.context = context;
    }

    /**
     * Required before getX or getY. The point is kept by reference, so later changes to it show up
     * in the next getter call.
     */
    public final void setPoint(Point point) {
        this.point = point;
    }

    @Override
    public final DrawingMLSTCoordinate getX() {
        DrawingMLSTCoordinate x = new DrawingMLSTCoordinate();
        x.setTwips(this.point.x);
        return x;
    }

    @Override
    public final DrawingMLSTCoordinate getY() {
        DrawingMLSTCoordinate y = new DrawingMLSTCoordinate();
        y.setTwips(this.point.y);
        return y;
    }
}
