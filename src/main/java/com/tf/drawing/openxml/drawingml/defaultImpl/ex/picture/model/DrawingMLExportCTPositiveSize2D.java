/*
 * Gives a java.awt.Dimension's width and height as DrawingML positive coordinates through
 * setTwips, creating a new simple-type object on every call.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPositiveSize2D;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.awt.Dimension;

public class DrawingMLExportCTPositiveSize2D extends DrawingMLCTPositiveSize2D {

    /**
     * Must be set by same-package code before getCx or getCy. Dimension.getWidth and getHeight
     * return its int fields widened to double, so no fraction is involved.
     */
    Dimension size = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTPositiveSize2D(PictureBundle context) {
        this.context = context;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getCx() {
        DrawingMLSTPositiveCoordinate cx = new DrawingMLSTPositiveCoordinate();
        cx.setTwips(this.size.getWidth());
        return cx;
    }

    @Override
    public final DrawingMLSTPositiveCoordinate getCy() {
        DrawingMLSTPositiveCoordinate cy = new DrawingMLSTPositiveCoordinate();
        cy.setTwips(this.size.getHeight());
        return cy;
    }
}
