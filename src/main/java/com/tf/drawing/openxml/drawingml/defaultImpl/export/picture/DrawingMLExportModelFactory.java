/*
 * Builds picture export model objects, each from the PictureBundle the caller passes in. Every
 * method is a single constructor call. The factory keeps no state of its own, so callers may ask
 * for the models in any order, and every call yields a new object.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.export.picture;

import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPoint2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTSRgbColor;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGColorChoice;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGGeometry;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGLineFillProperties;

/**
 * With no fields, one instance can serve any number of bundles, because nothing from one call
 * carries over to the next.
 */
public class DrawingMLExportModelFactory {

    /**
     * Two calls with the same bundle give two distinct transform objects, never a cached one.
     */
    public DrawingMLExportCTTransform2D createCTTransform2D(PictureBundle pictureBundle) {
        return new DrawingMLExportCTTransform2D(pictureBundle);
    }

    public DrawingMLExportCTPresetGeometry2D createCTPresetGeometry2D(PictureBundle pictureBundle) {
        return new DrawingMLExportCTPresetGeometry2D(pictureBundle);
    }

    public DrawingMLExportCTPoint2D createCTPoint2D(PictureBundle pictureBundle) {
        return new DrawingMLExportCTPoint2D(pictureBundle);
    }

    public DrawingMLExportEGColorChoice createEGColorChoice(PictureBundle pictureBundle){
        return new DrawingMLExportEGColorChoice(pictureBundle);
    }

    public DrawingMLExportCTSRgbColor createCTSRgbColor(PictureBundle pictureBundle){
        return new DrawingMLExportCTSRgbColor(pictureBundle);
    }

    public DrawingMLExportEGLineFillProperties createEGLineFillProperties(PictureBundle pictureBundle){
        return new DrawingMLExportEGLineFillProperties(pictureBundle);
    }

    /**
     * The bundle goes straight to the constructor, and the factory does no checking or conversion
     * of its own.
     */
    public DrawingMLExportEGGeometry createEGGeometry(PictureBundle pictureBundle) {
        return new DrawingMLExportEGGeometry(pictureBundle);
    }
}
