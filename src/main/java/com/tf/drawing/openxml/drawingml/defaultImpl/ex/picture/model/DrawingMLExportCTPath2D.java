/*
 * Wraps one parsed path so export code reads it through the export model. Width, height, fill and
 * stroke pass straight through. Each path command is rewrapped in an export choice that shares
 * this object's picture context.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPath2DChoice;
import com.tf.drawing.openxml.drawingml.simpletypes.DrawingMLSTPositiveCoordinate;

import java.util.ArrayList;
import java.util.Iterator;

public class DrawingMLExportCTPath2D extends DrawingMLCTPath2D {

    /**
     * Assigned by DrawingMLExportCTPath2DList right after construction. Every getter dereferences
     * it, so it must be set first.
     */
    DrawingMLCTPath2D path2d = null;

    /**
     * Picture context
     */
    protected PictureBundle context = null;

    public DrawingMLExportCTPath2D(PictureBundle context) {
        super();

        this.context = context;
    }

    @Override
    public final Iterator iteratePath2DChoices() {
        // Each call builds a new list of fresh wrappers in the source order. An empty source gives
        // an empty iterator.
        ArrayList list = new ArrayList();
        Iterator i = path2d.iteratePath2DChoices();
        while (i.hasNext()) {
            DrawingMLExportCTPath2DChoice exportChoice = new DrawingMLExportCTPath2DChoice(context);
            exportChoice.path2dChoice = (DrawingMLCTPath2DChoice) i.next();
            list.add(exportChoice);
        }
        return list.iterator();

    }

    @Override
    public final DrawingMLSTPositiveCoordinate getW() {
        return path2d.getW();

    }

    @Override
    public final DrawingMLSTPositiveCoordinate getH() {
        return path2d.getH();

    }

    @Override
    public final String getFill() {
        return path2d.getFill();

    }

    @Override
    public final Boolean getStroke() {
        return path2d.getStroke();

    }

}
