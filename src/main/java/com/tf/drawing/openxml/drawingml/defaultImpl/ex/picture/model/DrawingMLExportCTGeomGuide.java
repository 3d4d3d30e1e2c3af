/*
 * Adapts one geometry guide entry to the export model, answering the guide's name and formula text
 * straight from that entry.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuide;

/**
 * Instance of {@link com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry GuideEntry} is assigned.
 */
public class DrawingMLExportCTGeomGuide extends DrawingMLCTGeomGuide {
    GuideEntry guide = null;

    protected PictureBundle context = null;

    public DrawingMLExportCTGeomGuide(PictureBundle pb) {
        context = pb;
    }

    @Override
    public final String getName() {
        return guide.name;
    }

    @Override
    public final String getFmla() {
        return guide.formula.toString();
    }
}
