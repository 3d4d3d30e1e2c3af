package com.tf.drawing.openxml.drawingml.defaultImpl.im.picture.context;

import com.tf.drawing.AutoShape;
import com.tf.drawing.CoordinateSpace;
import com.tf.drawing.Formula;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapePath;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTScene3D;
import com.tf.drawing.openxml.drawingml.defaultImpl.model.DrawingMLCTShape3D;
import com.tf.drawing.vml.ArgumentPoint;
import com.tf.drawing.vml.TextBoxRect;

/**
 * A shape read from DrawingML shape properties (spPr) or a picture: its type or custom geometry,
 * transform and formats. A null field is not given and leaves the shape's own value;
 * {@link #applyTo(AutoShape)} sets the given ones on a shape.
 */
public class PictureShapeContext {

    /** The shape type (Escher numbering); 0 for a custom geometry, 75 for a picture frame. */
    public Integer shapeType;

    /** Rotation in degrees. */
    public Double rotation;
    public Boolean flipH;
    public Boolean flipV;
    /** The bounds of the transform (xfrm) that gave this context. */
    public ShapeBounds bounds;
    /** The bounds set on the shape. */
    public ShapeBounds floatBounds;
    public CoordinateSpace coordinateSpace;

    /** Adjust values of a preset geometry (in 21600 units), by adjust index; null entries are not given. */
    public Integer[] adjustValues;

    // custom geometry
    public int[] constants;
    public ShapePath shapePath;
    public Formula[] formulas;
    public ArgumentPoint[] points;
    /** The angles of the connection sites. */
    public int[] pathValues;
    public TextBoxRect textBoxRect;

    public FillFormatContext fillContext;
    public LineFormatContext lineContext;
    public ShadowFormatContext shadowContext;
    public GlowFormatContext glowContext;
    public InnerShadowFormatContext innerShadowContext;
    public BlipFormatContext blipInfo;
    /** The 3D shape (sp3d) and scene (scene3d) models, kept for the importer to convert. */
    public DrawingMLCTShape3D shape3d;
    public DrawingMLCTScene3D scene3d;

    public final void setRotation(double rotation) {
        this.rotation = Double.valueOf(rotation);
    }

    /** Takes every value that the shape properties (spPr) context gives over this one's. */
    public final void applyShapeProperties(PictureShapeContext o) {
        if (o == null) {
            return;
        }
        if (o.shapeType != null && o.shapeType.intValue() != 0 || o.shapePath != null) {
            shapeType = o.shapeType;
        }
        if (o.rotation != null) rotation = o.rotation;
        if (o.flipH != null) flipH = o.flipH;
        if (o.flipV != null) flipV = o.flipV;
        if (o.bounds != null) bounds = o.bounds;
        if (o.floatBounds != null) floatBounds = o.floatBounds;
        if (o.coordinateSpace != null) coordinateSpace = o.coordinateSpace;
        if (o.adjustValues != null) adjustValues = o.adjustValues;
        if (o.shapePath != null) {
            constants = o.constants;
            shapePath = o.shapePath;
            formulas = o.formulas;
            points = o.points;
            pathValues = o.pathValues;
            textBoxRect = o.textBoxRect;
        }
        if (o.fillContext != null) fillContext = o.fillContext;
        if (o.lineContext != null) lineContext = o.lineContext;
        if (o.shadowContext != null) shadowContext = o.shadowContext;
        if (o.glowContext != null) glowContext = o.glowContext;
        if (o.innerShadowContext != null) innerShadowContext = o.innerShadowContext;
        if (o.blipInfo != null) blipInfo = o.blipInfo;
        if (o.shape3d != null) shape3d = o.shape3d;
        if (o.scene3d != null) scene3d = o.scene3d;
    }

    /** Sets the given values on the shape and returns it. */
    public final AutoShape applyTo(AutoShape shape) {
        if (shapeType != null) shape.setShapeType(shapeType.intValue());
        if (rotation != null) shape.setRotation(rotation.doubleValue());
        if (flipH != null) shape.setFlipH(flipH.booleanValue());
        if (flipV != null) shape.setFlipV(flipV.booleanValue());
        if (floatBounds != null) shape.setBounds(floatBounds);
        if (coordinateSpace != null) shape.setCoordinateSpace(coordinateSpace);
        if (adjustValues != null) {
            for (int i = 0; i < adjustValues.length; i++) {
                if (adjustValues[i] != null) shape.setAdjustValue(i, adjustValues[i].intValue());
            }
        }
        if (shapePath != null) {
            shape.setPath(shapePath);
            shape.setFormulas(formulas);
            if (constants != null) {
                for (int i = 0; i < constants.length; i++) {
                    shape.setAdjustValue(i, constants[i]);
                }
            }
            if (points != null) shape.setConnectLocation(points);
            if (pathValues != null) shape.setConnectAngles(pathValues);
            if (textBoxRect != null) shape.setObjectProperty(IShape.TEXT_BOX_RECT, textBoxRect);
        }
        if (fillContext != null) shape.setFillFormat(fillContext.createFillFormat());
        if (lineContext != null) {
            LineFormat line = new LineFormat();
            lineContext.applyTo(line);
            shape.setLineFormat(line);
        }
        if (shadowContext != null) shape.setOuterShadowFormat(shadowContext.createShadowFormat());
        if (glowContext != null) shape.setGlowFormat(glowContext.createGlowFormat());
        if (innerShadowContext != null) shape.setInnerShadowFormat(innerShadowContext.createInnerShadowFormat());
        if (blipInfo != null) shape.setBlipFormat(blipInfo.createBlipFormat());
        if (shape3d != null) shape.setObjectProperty(IShape.SHAPE_3D, shape3d);
        if (scene3d != null) shape.setObjectProperty(IShape.SCENE_3D, scene3d);
        return shape;
    }
}
