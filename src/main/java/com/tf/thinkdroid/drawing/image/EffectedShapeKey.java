/*
 * Captures a shape's appearance as a comparable key: fill colours and gradient stops, line style,
 * soft edge, inner shadow, glow and the index of its picture. The constructor reads everything
 * once from the IShape, turning colours into RGB and converting lengths with
 * MetricUtil.emuToPoint, so the key keeps its own copies of those values. equals combines the
 * static compare helpers with direct checks on glow and soft edge. hashCode mixes the same fields
 * through ImageKey's hash helpers and caches the result in mHashCode.
 */
package com.tf.thinkdroid.drawing.image;

import com.tf.drawing.FillFormat;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.drawing.util.MetricUtil;

import java.awt.Color;

/**
 * Fields of an effect the shape lacks keep their Java defaults (false, 0 and null), since the
 * constructor assigns them only when the matching format exists.
 */
public class EffectedShapeKey extends ImageKey {
    /** fill */
    private Color fillForeColor;
    private Color fillSecondColor;
    /**
     * Parallel with gradientColorsPos: both are created together with the same length, or both
     * stay null.
     */
    private Color[] gradientColors;
    private float[] gradientColorsPos;
    private int gradientFillMode;
    private int gradientPath;
    private RatioBounds gradientFillToRect;
    private RatioBounds gradientTileRect;

    /** line */
    private Color lineColor;
    private Color lineSecondColor;
    private int lineStartHead;
    private int lineStyle;
    private int lineStartLength;
    private int lineStartWidth;
    private int lineCap;
    private int lineDash;
    private int lineEndHead;
    private int lineEndLength;
    private int lineEndWidth;
    private double lineWidth;

    /** soft edge */
    private boolean isSoftedge;
    private float softedgeRadius;

    /** inner shadow */
    private boolean isInnerShadow;
    private float innerShadowDirection;
    private float innerShadowRadius;
    private float innerShadowDistance;
    private Color innerShadowColor;

    /** glow */
    private boolean isGlowed;
    private Color glowColor;
    private float glowRadius;

    /** blip image */
    private int imageIndex;
    
    /**
     * The shape's fill format and its two colours must be non-null, since they are dereferenced
     * unconditionally; line, gradient and effect formats are optional.
     */
    public EffectedShapeKey(IShape shape) {
        FillFormat fillFormat = shape.getFillFormat();

        // Opacity times 255 is truncated to an int before being passed to toRGBColor, so an
        // opacity of 0.5 gives 127.
        fillForeColor = fillFormat.getColor().toRGBColor(shape, (int) (fillFormat.getOpacity() * 255.0));
        fillSecondColor = fillFormat.getSecondColor().toRGBColor(shape, (int) (fillFormat.getSecondOpacity() * 255.0));

        // Without a gradient property the gradient fields stay null or zero, which equals and
        // hashCode treat as no gradient.
        if(fillFormat.getGradientProperty() != null) {
            GradientProperty gradientProperty = fillFormat.getGradientProperty();
            GradientColorElement[] colors = gradientProperty.getColorListToArray();
            gradientFillMode = gradientProperty.getFilpMode();
            gradientTileRect = gradientProperty.getTileRect();
            gradientFillToRect = gradientProperty.getFillToRect();
            gradientPath = gradientProperty.getPath();
            
            if(colors != null) {
                gradientColors = new Color[colors.length];
                gradientColorsPos = new float[colors.length];
                
                // Each stop contributes its RGB colour and its position narrowed to float; index i
                // of both arrays describes the same stop.
                for (int i = 0; i < colors.length; i++) {
                    gradientColors[i] = colors[i].getColor().toRGBColor(shape);
                    gradientColorsPos[i] = (float) colors[i].getPostion();
                }
            }
        }
        
        LineFormat lineFormat = shape.getLineFormat();
        // Without a line format every line field keeps its default, so two shapes without lines
        // compare equal on line settings.
        if(lineFormat != null) {
            lineColor = lineFormat.getColor().toRGBColor(shape, (int) (lineFormat.getOpacity() * 255.0));
            lineStyle = lineFormat.getCompoundStyle();
            lineDash = lineFormat.getDashStyle();
            lineWidth = lineFormat.getWidth();
            lineStartHead = lineFormat.getStartArrowHead();
            lineStartLength = lineFormat.getStartArrowLength();
            lineStartWidth = lineFormat.getStartArrowWidth();
            lineEndHead = lineFormat.getEndArrowHead();
            lineEndLength = lineFormat.getEndArrowLength();
            lineEndWidth = lineFormat.getEndArrowWidth();
            lineCap = lineFormat.getEndCapStyle();
            
            // The second line colour is built with getOpacity, the same opacity used for the first
            // line colour.
            lineSecondColor = lineFormat.getSecondColor().toRGBColor(shape, (int) (lineFormat.getOpacity() * 255.0));
        }
        
        if (shape.getSoftEdgesFormat() != null) {
            SoftEdgesFormat softEdgesFormat = shape.getSoftEdgesFormat();
            isSoftedge = true;
            softedgeRadius = MetricUtil.emuToPoint(softEdgesFormat.getSoftEdgesRadius());
        }

        if (shape.getInnerShadowFormat() != null) {
            InnerShadowFormat innerShadowFormat = shape.getInnerShadowFormat();
            isInnerShadow = true;
            // The direction is divided by 60000 before storing, so 5400000 is stored as 90.
            innerShadowDirection = innerShadowFormat.getInnerShadowDirection() / 60000;
            innerShadowRadius = MetricUtil.emuToPoint(innerShadowFormat.getInnerShadowRadius());
            innerShadowDistance = MetricUtil.emuToPoint(innerShadowFormat.getInnerShadowDistance());
            innerShadowColor = innerShadowFormat.getColor().toRGBColor(shape, (int) (innerShadowFormat.getOpacity() * 255.0));
        }

        if (shape.getGlowFormat() != null) {
            GlowFormat glowFormat = shape.getGlowFormat();
            isGlowed = true;
            glowColor = glowFormat.getColor().toRGBColor(shape, (int) (glowFormat.getOpacity() * 255.0));
            glowRadius = MetricUtil.emuToPoint(glowFormat.getGlowRadius());
        }

        // Without a picture imageIndex stays 0.
        if (shape.getBlipFormat() != null) {
            imageIndex = shape.getBlipFormat().getImageIndex();
        }
    }
    
    /**
     * isEqualColors runs before equalsFloatValue and fails when only one key has gradient arrays;
     * since colour and position arrays exist together, equalsFloatValue is reached only when both
     * or neither key has them. The two rectangles are compared last.
     */
    public static boolean compareFillFormat(EffectedShapeKey shapeKey, EffectedShapeKey otherKey) {
        if (isEqualColor(shapeKey.fillForeColor, otherKey.fillForeColor)
                && isEqualColor(shapeKey.fillSecondColor, otherKey.fillSecondColor)
                && isEqualColors(shapeKey.gradientColors, otherKey.gradientColors)
                && equalsFloatValue(shapeKey.gradientColorsPos, otherKey.gradientColorsPos) 
                && shapeKey.gradientFillMode == otherKey.gradientFillMode 
                && shapeKey.gradientPath == otherKey.gradientPath) {
            
            boolean isEqual;
            
            // Null-aware comparison: a null rectangle matches only another null.
            if (shapeKey.gradientFillToRect != null) {
                isEqual = shapeKey.gradientFillToRect.equals(otherKey.gradientFillToRect);
            } else {
                isEqual = otherKey.gradientFillToRect == null;
            }
            
            if (isEqual) {
                if (shapeKey.gradientTileRect != null) {
                    isEqual = shapeKey.gradientTileRect.equals(otherKey.gradientTileRect);
                } else {
                    isEqual = otherKey.gradientTileRect == null;
                }
                
                return isEqual;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * && binds tighter than ||, so the result is true when both flags and all four values match,
     * or when neither key has an inner shadow, whatever values it stores. One key with and one
     * without gives false.
     */
    public static boolean compareInnerShadowFormat(EffectedShapeKey shapeKey, EffectedShapeKey otherKey) {
        return shapeKey.isInnerShadow == otherKey.isInnerShadow && 
                (isEqualColor(shapeKey.innerShadowColor, otherKey.innerShadowColor)
                        && shapeKey.innerShadowDirection == otherKey.innerShadowDirection
                        && shapeKey.innerShadowDistance == otherKey.innerShadowDistance
                        && shapeKey.innerShadowRadius == otherKey.innerShadowRadius)
                        ||!shapeKey.isInnerShadow && !otherKey.isInnerShadow;
    }
    
    /**
     * Applies even when neither shape has a line, since all fields then hold their defaults and
     * match.
     */
    public static boolean compareLineFormat(EffectedShapeKey shapeKey, EffectedShapeKey otherKey) {
        return isEqualColor(shapeKey.lineColor, otherKey.lineColor) &&
                isEqualColor(shapeKey.lineSecondColor, otherKey.lineSecondColor) &&
                shapeKey.lineStartHead == otherKey.lineStartHead &&
                shapeKey.lineStyle == otherKey.lineStyle &&
                shapeKey.lineStartLength == otherKey.lineStartLength &&
                shapeKey.lineStartWidth == otherKey.lineStartWidth &&
                shapeKey.lineCap == otherKey.lineCap &&
                shapeKey.lineDash == otherKey.lineDash &&
                shapeKey.lineEndHead == otherKey.lineEndHead &&
                shapeKey.lineEndLength == otherKey.lineEndLength &&
                shapeKey.lineEndWidth == otherKey.lineEndWidth &&
                shapeKey.lineWidth == otherKey.lineWidth;
    }
    
    /**
     * Exact element-wise float comparison. When arrayB is null the result is true only if arrayA
     * is null too; when arrayB is non-null arrayA must be non-null as well, which
     * compareFillFormat ensures by checking the colour arrays first.
     */
    public static boolean equalsFloatValue(float[] arrayA, float[] arrayB) {
        if(arrayB != null && arrayA.length == arrayB.length) {
            for (int i = 0; i < arrayA.length; i++) {
                if(arrayA[i] != arrayB[i]) {
                    return false;
                }
            }

            return true;
        } else {
            return arrayA == null && arrayB == null;
        }
    }
    
    /**
     * Two null arrays match; one null array or a length mismatch does not. Elements of arrayA must
     * be non-null because equals is called on them.
     */
    private static boolean isEqualColors(Color[] arrayA, Color[] arrayB) {
        if(arrayA == null && arrayB == null) {
            return true;
        } else if(arrayA != null && (arrayB != null && arrayA.length == arrayB.length)){
            for (int i = 0; i < arrayA.length; i++) {
                if(!arrayA[i].equals(arrayB[i])) {
                    return false;
                }
            }
            
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        // Any other type, including null, is unequal.
        if(obj instanceof EffectedShapeKey) {
            EffectedShapeKey otherKey = (EffectedShapeKey) obj;
            // Inside the glow clause && binds tighter than ||, so colour and radius are compared
            // only when this key is glowed, and the flag check before it means the other key is
            // glowed too. The soft-edge radius is likewise ignored when this key has no soft edge.
            return (this.imageIndex == otherKey.imageIndex
                    && compareFillFormat(this, otherKey)
                    && compareLineFormat(this, otherKey)
                    && (this.isGlowed == otherKey.isGlowed)
                    && (!this.isGlowed || isEqualColor(this.glowColor, otherKey.glowColor) 
                            && this.glowRadius == otherKey.glowRadius)
                            && (this.isSoftedge == otherKey.isSoftedge)
                            && ((this.softedgeRadius == otherKey.softedgeRadius) || !this.isSoftedge)
                            && compareInnerShadowFormat(this, otherKey));
        } else {
            return false;
        }
    }

    /**
     * @return the glowRadius
     */
    public float getGlowRadius() {
        return glowRadius;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        // Zero marks the hash as not yet computed.
        if(this.mHashCode == 0){
            int prime = SEED;
            prime = hash(prime, this.fillForeColor);
            prime = hash(prime, this.fillSecondColor);

            // Positions are read by the colours' index, relying on both arrays having equal
            // length.
            if(this.gradientColors != null) {
                for (int i = 0; i < this.gradientColors.length; i++) {
                    prime = hash(prime, this.gradientColors[i]);
                    prime = hash(prime, this.gradientColorsPos[i]);
                }
            }

            prime = hash(prime, this.gradientFillMode);
            prime = hash(prime, this.gradientPath);

            // A null rectangle skips its step entirely, so no multiplication by 37 happens for it.
            if(this.gradientFillToRect != null) prime = hash(prime, this.gradientFillToRect.hashCode());
            if(this.gradientTileRect != null) prime = hash(prime, this.gradientTileRect.hashCode());

            prime = hash(prime, this.lineColor);
            prime = hash(prime, this.lineSecondColor);
            prime = hash(prime, this.lineStartHead);
            prime = hash(prime, this.lineStartLength);
            prime = hash(prime, this.lineStartWidth);
            prime = hash(prime, this.lineCap);
            prime = hash(prime, this.lineDash);
            prime = hash(prime, this.lineEndHead);
            prime = hash(prime, this.lineEndLength);
            prime = hash(prime, this.lineEndWidth);
            // The double width goes through doubleToLongBits and the long overload.
            prime = hash(prime, this.lineWidth);
            prime = hash(prime, this.lineStyle);
            
            // Values of absent effects are hashed too; they hold their defaults, so keys that
            // equals accepts still agree on these terms.
            prime = hash(prime, this.isSoftedge);
            prime = hash(prime, this.softedgeRadius);
            
            prime = hash(prime, this.isGlowed);
            prime = hash(prime, this.glowColor);
            prime = hash(prime, this.glowRadius);
            
            prime = hash(prime, this.isInnerShadow);
            prime = hash(prime, this.innerShadowColor);
            prime = hash(prime, this.innerShadowDirection);
            prime = hash(prime, this.innerShadowDistance);
            prime = hash(prime, this.innerShadowRadius);
            
            prime = hash(prime, this.imageIndex);

            this.mHashCode = prime;
        }
        
        return this.mHashCode;
    }
}
