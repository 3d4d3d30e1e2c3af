package com.tf.thinkdroid.drawing.util;

import com.tf.drawing.IShape;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.common.widget.IShapeStyle;

import java.util.ArrayList;

/**
 * Utility class for shape stlye
 */
public class ShapeStyleUtil {

    /**
     * adjust shape style
     * @param shape IShape instance
     * @param shapeStyle IShapeStyle
     */
    public static void adjustShapeStyle(IShape shape, IShapeStyle shapeStyle) {
        // Picture shapes are left untouched. Only non-picture shapes get the line, fill and shadow
        // style.
        if (!ShapeTypeUtils.isPictureShape(shape.getShapeType())) {
            ShapeTypeUtils.adjustShapeStyle(shape, 
                    shapeStyle.getLineColor(), 
                    shapeStyle.getLineWidth(), 
                    shapeStyle.isFillColorGradient(), 
                    shapeStyle.getGradientFillColor2(), 
                    shapeStyle.getFillColor(), 
                    shapeStyle.getShadowStyle());
        }
    }
    
    /**
     * adjust shape style
     * @param shapes IShape instances
     * @param shapeStyle IShapeStyle
     */
    public static void adjustShapeStyle(ArrayList<IShape> shapes, IShapeStyle shapeStyle) {
        // Each shape is filtered on its own, so a list mixing pictures and other shapes is applied
        // partially.
        for (IShape shape : shapes) {
            adjustShapeStyle(shape, shapeStyle);
        }
    }
}
