/*
 * Builds the preset-geometry part of a DrawingML shape for spreadsheet export. getPrst names the
 * preset from the shape type, and getAvLst turns the shape's own adjust values into a guide list
 * sized against the shape's bounds. The shape, sheet and rect are supplied from outside, by
 * CalcDrawingMLExportObjectFactory and CalcDrawingMLExportEGGeometry, before either getter runs.
 */
package com.tf.calc.filter.xlsx.write;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.AutoShape;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.AdjustValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantOperand;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetShapeNames;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model.DrawingMLExportCTPresetGeometry2D;

import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CalcDrawingMLExportCTPresetGeometry2D extends DrawingMLExportCTPresetGeometry2D {

    /**
     * Set through setShape; both getters read it, so it must be set before they are called.
     */
    private AutoShape shape = null;
    /**
     * Bound rectangle handed in by the factory or the geometry element; it is the first choice for
     * the bounds used in getAvLst.
     */
    public Rectangle rect;
    private CVSheet sheet;

    public CalcDrawingMLExportCTPresetGeometry2D(PictureBundle context) {
        super(context);
    }

    @Override
    public DrawingMLExportCTGeomGuideList getAvLst() {
        // The shape's own anchor is used only when converting rect yields null; a ShapeBounds
        // anchor is resolved against sheet, while child bounds come from their ratio box.
        Rectangle currentBound = XlsxWriteUtil.getEmuToTwipRectangle(rect);
        if(currentBound == null) {
            if(shape.getBounds() instanceof ShapeBounds) {
                currentBound = XlsxWriteUtil.toRectangle(((ShapeBounds)shape.getBounds()).anchor, sheet);
            } else if(shape.getBounds() instanceof ChildBounds) {
                RatioBounds rb = ((ChildBounds)shape.getBounds()).ratioBounds;
                // Each ratio edge is cast to int, truncating: left 10.7 and right 50.2 give x 10
                // and width (int) 39.5 = 39.
                currentBound = new Rectangle((int) rb.left, (int) rb.top, (int) (rb.right - rb.left), (int) (rb.bottom - rb.top));
            }
        }
        // One slot per adjust-value key; slots the shape does not define itself stay null, so
        // toGuideMap can tell them apart from set values.
        Integer[] avList = new Integer[IShape.ADJUST_VALUE_KEYS.length];
        for (int i = 0; i < avList.length; i++) {
            if (shape.isDefined_AdjustValue(i)) {
                avList[i] = shape.getOwnAdjustValue(i);
            }
        }
        ArrayList<GuideEntry> gvList = new ArrayList<GuideEntry>();
        // Width and height of the bound go in alongside the shape type so the converter can size
        // the guides to this shape.
        Map<String, Integer> formulaMap = AdjustValueConverter.toGuideMap(avList,
                shape.getShapeType(), currentBound.width, currentBound.height);

        Set<Entry<String,Integer>> set = formulaMap.entrySet();
        // Each map entry becomes one guide whose formula is a val of the integer constant; guides
        // follow the map's iteration order.
        for (Entry<String,Integer> entry : set) {

            GuideEntry gv = new GuideEntry();
            gv.name = entry.getKey();

            DrawingMLFormula f = new DrawingMLFormula();
            f.type = DrawingMLFormula.Type.VAL;
            f.addArgument(new ConstantOperand(entry.getValue().intValue()));

            gv.formula = f;
            gvList.add(gv);
        }

        DrawingMLExportCTGeomGuideList avl = new DrawingMLExportCTGeomGuideList(context);
        avl.guidePool = gvList;
        return avl;
    }

    /**
     * Preset name looked up from the shape type through PresetShapeNames.
     */
    public String getPrst() {
        return PresetShapeNames.getName(shape.getShapeType());
    }

    public void setShape(AutoShape shape) {
        this.shape = shape;
    }

    /**
     * Needed only when the shape has ShapeBounds, whose anchor is turned into a rectangle against
     * this sheet.
     */
    protected void setSheet(CVSheet sheet) {
        this.sheet = sheet;
    }
}
