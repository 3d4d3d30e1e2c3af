/*
 * Chooses how a shape's geometry is exported: as custom geometry built from the shape's own path,
 * or as a preset geometry obtained from the picture's model factory and given the shape, the sheet
 * and the bound rectangle.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportEGGeometry;

import java.awt.Rectangle;

public class CalcDrawingMLExportEGGeometry extends DrawingMLExportEGGeometry {

    /**
     * Public; callers set it, and getObject passes it on as the preset geometry's rect, replacing
     * whatever the factory put there.
     */
    public Rectangle currentShapeBoundRect;
    private CVSheet sheet;

    public CalcDrawingMLExportEGGeometry(PictureBundle context, CVSheet sheet) {
        super(context);
        this.sheet = sheet;
    }

    public Object getObject() {
        Object returnObject = null;

        // Shapes of these types that carry their own path are written as custom geometry
        if ((shape.getShapeType() == 0
                || shape.getShapeType() == 100
                || shape.getShapeType() == 74
                || shape.getShapeType() == 8
                || shape.getShapeType() == 999)
                && shape.getPath() != null) {
            // Custom geometry gets the sheet at construction and the shape afterwards.
            CalcDrawingMLExportCTCustomGeometry2D customGeom = new CalcDrawingMLExportCTCustomGeometry2D(context, sheet);
            customGeom.setShape(shape);
            returnObject = customGeom;
        }
        else {
            // The cast holds only when context.picture makes a
            // CalcDrawingMLExportCTPresetGeometry2D, as CalcDrawingMLExportObjectFactory does.
            CalcDrawingMLExportCTPresetGeometry2D presetGeom = (CalcDrawingMLExportCTPresetGeometry2D)
                    context.picture.createCTPresetGeometry2D(context);
            presetGeom.setShape(shape);
            presetGeom.setSheet(sheet);
            presetGeom.rect = currentShapeBoundRect;
            returnObject = presetGeom;
        }

        return returnObject;
    }

}
