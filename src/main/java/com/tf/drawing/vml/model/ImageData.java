/*
 * Builds the image-data element of a VML shape from the shape's blip format and writes it back out
 * as an element string. The constructor copies only the properties the blip format marks as
 * defined, so every other field keeps a default that toVml treats as "not set". The imageId, src
 * and gamma fields are not touched by the constructor; callers assign them before calling toVml.
 * toVml then writes an attribute only for a field that differs from its default.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.BlipFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.vml.parser.VmlTag;

import java.awt.Color;

/**
 * This class represents VML image element. 
 */
public final class ImageData implements VmlElement2{

    // 上下左右の余白の情報

    /** 左方向の余白 */
    public double cropLeft = 0d;
    /** 上方向の余白 */
    public double cropTop = 0d;
    /** 右方向の余白 */
    public double cropRight = 1d;
    /** 下方向の余白 */
    public double cropBottom = 1d;

    /**
     * This holds the value of an image recalcing algorithm.
     *  It is a gain.
     */
    public double gain = -1;

    /**
     * This holds the value of an image recalcing algorithm.
     *  It is a black level.
     */
    public double blackLevel = -1;

    public int gamma = 1;
    
    public String imageId;
    
    public String src;
    
    public boolean grayscale;
    
    /**
     * Color value
     */
    public Color chromaKey;
    
    public boolean bilevel;
    
    /**
     * Requires a shape whose getBlipFormat() returns a blip format, because it is dereferenced
     * straight away.
     */
    public ImageData(IShape shape) {

        BlipFormat blipFormat = shape.getBlipFormat();
        if (blipFormat.isDefined_ObjectProperty(BlipFormat.RATIO_BOUNDS_KEY)) {
            RatioBounds ratioBounds =
                blipFormat.getRatioBounds();

            /** 上方向の余白 */
            this.cropTop = ratioBounds.top;
            /** 下方向の余白 */
            this.cropBottom = 1 - ratioBounds.bottom;
            /** 左方向の余白 */
            this.cropLeft = ratioBounds.left;
            /** 右方向の余白 */
            this.cropRight = 1 - ratioBounds.right;
        }
        
        if (blipFormat.isDefined_DoubleProperty(BlipFormat.GAIN_KEY)) {
            this.gain = blipFormat.getDoubleProperty(BlipFormat.GAIN_KEY);
        }
        if (blipFormat.isDefined_DoubleProperty(BlipFormat.BLACK_LEVEL_KEY)) {
            this.blackLevel =
                blipFormat.getDoubleProperty(BlipFormat.BLACK_LEVEL_KEY);
        }
        
        grayscale = blipFormat.getBooleanProperty(BlipFormat.GRAYSCALE_KEY);
        // chromaKey is set only when the transparent color is defined and differs from that key's
        // default value, so a transparent color equal to the default leaves chromaKey null and no
        // chromakey attribute is written.
        if (blipFormat.isDefined_ObjectProperty(BlipFormat.TRANSPARENT_COLOR_KEY)) {
            Object defaultColor = blipFormat.getObjectDefaultValue(BlipFormat.TRANSPARENT_COLOR_KEY);
            Object transparentColor = shape.getBlipFormat().getTransparentColor();
            
            if (defaultColor.equals(transparentColor) == false) {
                chromaKey = blipFormat.getTransparentColor();
            }
        }
        // bilevel becomes true whenever the bilevel property is defined, whatever its value.
        bilevel = blipFormat.isDefined_DoubleProperty(BlipFormat.BILEVEL_KEY);
    }
    
    public final String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("[ImageData:");
        buff.append(",id=").append(imageId);
        buff.append(",src=").append(src);
        buff.append(",cropleft=").append(cropLeft);
        buff.append(",croptop=").append(cropTop);
        buff.append(",cropright=").append(cropRight);
        buff.append(",cropbottom=").append(cropBottom);
        buff.append(",gain=").append(gain);
        buff.append(",blacklevel=").append(blackLevel);
        buff.append(",gamma=").append(gamma);
        buff.append(",chromakey=").append(chromaKey);
        buff.append(",grayscale=").append(grayscale);
        buff.append(",bilevel=").append(bilevel);
        
        buff.append("]");
        return buff.toString();
    }
    
    /**
     * Attributes are written only when a field differs from its default: 0 for top and left crops,
     * 1 for bottom and right crops, -1 for gain and black level, 1 for gamma. Fractions are
     * written as 65536-based fixed-point values with an "f" suffix.
     */
    public final String toVml() {
        StringBuilder strBuilder = new StringBuilder();
        if (imageId != null) {
            strBuilder.append(" id=\"").append(imageId).append("\"");
        }
        if (src != null) {
            strBuilder.append(" src=\"").append(src).append("\"");
        }

        // The cast truncates toward zero, so a cropTop of 0.25 is written as croptop="16384f", and
        // 0.1 as "6553f".
        if(cropTop != 0d) {
            strBuilder.append(" croptop=\"").append((int)(cropTop * 65536d)).append(
                    "f\"");
        }
        if(cropBottom != 1d) {
            strBuilder.append(" cropbottom=\"").append(
                    (int)(cropBottom * 65536d)).append("f\"");
        }
        if(cropLeft != 0d) {
            strBuilder.append(" cropleft=\"").append((int)(cropLeft * 65536d)).append(
                    "f\"");
        }
        if(cropRight != 1d) {
            strBuilder.append(" cropright=\"").append((int)(cropRight * 65536d)).append(
                    "f\"");
        }

        if (gain != -1) {
            strBuilder.append(" gain=\"").append((int)(gain * 65536d)).append("f\"");
        }
        if (blackLevel != -1) {
            strBuilder.append(" blacklevel=\"").append((int)(blackLevel * 65536d)).append(
                    "f\"");
        }
        if (gamma != 1) {
            strBuilder.append(" gamma=\"").append(gamma).append("\"");
        }
        if (chromaKey != null) {
            strBuilder.append(" chromakey=\"").append(
                VmlShapeUtil.toHexColor(chromaKey)).append("\"");
        }
        if (grayscale) {
            strBuilder.append(" grayscale=\"t\"");
        }
        if (bilevel) {
            strBuilder.append(" bilevel=\"t\"");
        }
        
        // When no attribute was written the result is null, which under VmlElement2 means nothing
        // is output; otherwise the attributes are wrapped as "<tag ...></tag>".
        return (strBuilder.length() == 0) ? null :
              strBuilder.insert(0, "<" + VmlTag.IMAGEDATA ).append("></" + VmlTag.IMAGEDATA + ">").toString();
    }
}
