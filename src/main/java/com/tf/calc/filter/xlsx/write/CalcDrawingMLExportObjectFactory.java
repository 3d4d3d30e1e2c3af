/*
 * Model factory for spreadsheet DrawingML export that supplies the spreadsheet-specific transform,
 * preset geometry, geometry choice and line fill classes. It carries the sheet and a current bound
 * rectangle and hands them to the objects it creates, so both must be in place before the create
 * calls.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.export.picture.DrawingMLExportModelFactory;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPresetGeometry2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTTransform2D;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGGeometry;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGLineFillProperties;

import java.awt.Rectangle;

public class CalcDrawingMLExportObjectFactory extends DrawingMLExportModelFactory {

    /**
     * Copied by reference into each transform and preset geometry at creation; assigning a new
     * rectangle here later does not reach objects already made.
     */
    public Rectangle currentShapeBoundRect;
    private CVSheet sheet;

    public CalcDrawingMLExportObjectFactory(CVSheet sheet) {
        this.sheet = sheet;
    }

    public DrawingMLExportCTTransform2D createCTTransform2D(PictureBundle context) {

        CalcDrawingMLExportCTTransform2D object = new CalcDrawingMLExportCTTransform2D(context);
        object.setSheet(sheet);
        object.rect = currentShapeBoundRect;
        return object;
    }

    @Override
    public DrawingMLExportCTPresetGeometry2D createCTPresetGeometry2D(PictureBundle context) {
        CalcDrawingMLExportCTPresetGeometry2D object = new CalcDrawingMLExportCTPresetGeometry2D(context);
        object.setSheet(sheet);
        object.rect = currentShapeBoundRect;
        return object;
    }

    /**
     * The line fill needs neither the sheet nor the bound rectangle.
     */
    public DrawingMLExportEGLineFillProperties createEGLineFillProperties(PictureBundle context) {
        return new CalcDrawingMLExportEGLineFillProperties(context);
    }

    /**
     * Geometry gets the sheet but not currentShapeBoundRect; its own field of that name is set
     * separately.
     */
    public DrawingMLExportEGGeometry createEGGeometry(PictureBundle context) {
        return new CalcDrawingMLExportEGGeometry(context, sheet);
    }
}
