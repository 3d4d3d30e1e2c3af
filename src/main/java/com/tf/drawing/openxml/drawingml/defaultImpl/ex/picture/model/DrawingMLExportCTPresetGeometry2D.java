/*
 * Exports an AutoShape's preset geometry in two parts. getPrst looks up the preset name for the
 * shape type. getAvLst places the shape's own adjust values in an array indexed like
 * IShape.ADJUST_VALUE_KEYS and lets AdjustValueConverter map them to named guide values for the
 * shape type and size. It then wraps each value as a VAL formula in a guide list. setShape must be
 * called before either getter, since both read the shape directly.
 */
package com.tf.drawing.openxml.drawingml.defaultImpl.ex.picture.model;

import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.AdjustValueConverter;
import com.tf.drawing.openxml.drawingml.defaultImpl.ConstantOperand;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLFormula.Type;
import com.tf.drawing.openxml.drawingml.defaultImpl.GuideEntry;
import com.tf.drawing.openxml.drawingml.defaultImpl.PresetShapeNames;
import com.tf.drawing.openxml.drawingml.defaultImpl.ex.PictureBundle;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTGeomGuideList;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTPresetGeometry2D;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class DrawingMLExportCTPresetGeometry2D extends DrawingMLCTPresetGeometry2D {

    protected AutoShape shape = null;

    public PictureBundle context = null;
    
    public DrawingMLExportCTPresetGeometry2D(PictureBundle context) {
        this.context = context;
    }

    public void setShape(AutoShape shape) {
        this.shape = shape;
    }

    @Override
    public DrawingMLCTGeomGuideList getAvLst() {
        Object obj = this.shape.getBounds();
        // A null bounds value passes the cast unchanged; the converter then receives 0 for both
        // width and height.
        RectangularBounds bounds = (RectangularBounds) obj;
        // A shape without bounds of its own (a placeholder that takes them from its layout) has no
        // size to give. The array has one slot for every adjust value IShape knows. Slots the shape never
        // defined stay null, so the converter can tell unset from zero.
        int defaultAjustValuesCount = IShape.ADJUST_VALUE_KEYS.length;
        Integer[] adjustValues = new Integer[defaultAjustValuesCount];
        for (int i = 0; i < adjustValues.length; i++) {
            if (this.shape.isDefined_AdjustValue(i)) {
                adjustValues[i] = this.shape.getOwnAdjustValue(i);
            }
        }
        // 주어진 shape type 에 대한 adjust value 정책을 가져온다.
        Map<String, Integer> sdasuMap = AdjustValueConverter.toGuideMap(
                adjustValues, this.shape.getShapeType(),
                bounds == null ? 0 : bounds.getWidth(), bounds == null ? 0 : bounds.getHeight());
        List<GuideEntry> guidePool = new ArrayList<GuideEntry>();
        // Each map entry becomes one guide whose formula is VAL with a single constant, so an
        // entry adj -> 25000 yields a guide named adj with value 25000. Guide order follows the
        // map's iteration order.
        for (Entry<String, Integer> entry : sdasuMap.entrySet()) {
            GuideEntry ge = new GuideEntry();
            ge.name = entry.getKey();

            DrawingMLFormula formula = new DrawingMLFormula();
            formula.type = Type.VAL;
            formula.addArgument(new ConstantOperand(entry.getValue().intValue()));
            ge.formula = formula;
            guidePool.add(ge);
        }
        DrawingMLExportCTGeomGuideList geomGuideList = new DrawingMLExportCTGeomGuideList(this.context);
        geomGuideList.guidePool = guidePool;
        return geomGuideList;
    }

    @Override
    public String getPrst() {
        int shapeType = this.shape.getShapeType();
        String prst = PresetShapeNames.toPrst(shapeType);
        // With no preset name for the shape type, the type is taken from the blip format instead.
        // A value of 999 redirects once more to the CUSTOM_SHAPE_TYPE additional property, which
        // must hold an Integer. The lookup can still return null if that type has no preset.
        if (prst == null) {
            // Blip 정보에서 prst 정보를 가져오기.
            shapeType = this.shape.getBlipFormat().getIntProperty(
                    BlipFormat.BLIP_INT_KEY);
            if (999 == shapeType) {
                // user defined custom geometry
                shapeType = ((Integer) this.shape
                        .getAdditionalProperty(IShape.CUSTOM_SHAPE_TYPE)).intValue();
            }
            prst = PresetShapeNames.toPrst(shapeType);
        }
        return prst;
    }
}
