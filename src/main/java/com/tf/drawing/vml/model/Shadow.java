/*
 * Builds a VML shadow element from a shape's outer shadow format and turns it back into an element
 * string. Each field starts at a default. The constructor overwrites a field only when the format
 * reports that property as defined, except on, type and obscured, which are always read. toVml
 * compares each field with its default and writes only the ones that differ. It returns null when
 * the shadow is off.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.vml.parser.VmlTag;

import java.awt.Color;
import java.awt.Point;
import java.util.Arrays;

public final class Shadow implements VmlElement2{

    public String id;

    public boolean on = true;

    /**
     * One of single, double, perspective, or emboss.
     */
    public int type = 0;
    
    /**
     * Indexed directly by type in toVml, so a type of 5 is written as "emboss", while 3 and 4 are
     * written as the digits "3" and "4".
     */
    public static final String[] TYPE_NAMES = {
        "single", "double", "perspective", "3", "4", "emboss"
    };

    public boolean obscured = false;


    /**
     * The default for this attribute is the default shadow color.
     */
    public Color color = Color.GRAY;

    /**
     * 65536 corresp. to 100%.
     */
    public float opacity = 1.0f;

    /**
     * The default for this attribute is offset(2pt, 2pt)
     */
    protected Point defaultOffset = new Point(2, 2);
    /**
     * offset starts out as the defaultOffset instance. toVml compares with equals, so a new Point
     * that equals (2,2) is left out in the same way as the untouched default.
     */
    public Point offset = defaultOffset;


    /**
     * The default for this attribute is color(203, 203, 203)
     */
    protected Color defaultColor2 = new Color(203, 203, 203);
    public Color color2 = defaultColor2;
    

    /**
     * The default for this attribute is offset(0, 0)
     */
    protected Point defaultOffset2 = new Point(0, 0);
    public Point offset2 = defaultOffset2;

    /**
     * default 0,0
     */
    protected java.awt.geom.Point2D defaultOrigin = new java.awt.geom.Point2D.Double(0.0, 0.0);
    public java.awt.geom.Point2D origin = defaultOrigin;
    
    /**
     * <v:shadow matrix="120%,-40%,40%,80%,-20pt,-20pt"/> <v:shadow
     * matrix="1f,0,0,1f,-10pt,-10pt"/>
     * The default is [1.0,0.0,0.0,1.0,0.0,0.0]
     */
    public static final double[] DEFAULT_MATRIX = {1f, 0, 0, 1f, 0, 0};
    /**
     * The clone gives each shadow its own array, so the constructor's element writes do not change
     * the shared DEFAULT_MATRIX that toVml compares against.
     */
    public double[] matrix = DEFAULT_MATRIX.clone();

    public Shadow(IShape shape) {
        OuterShadowFormat osf = shape.getOuterShadowFormat();
        
        on = osf.getBooleanProperty(OuterShadowFormat.ON);
        type = osf.getIntProperty(OuterShadowFormat.TYPE);
        obscured = osf.getBooleanProperty(OuterShadowFormat.OBSCURED);

        if (osf.isDefined(OuterShadowFormat.COLOR)) {
            color = osf.getColor().toColor(shape);
        }
        if (osf.isDefined(OuterShadowFormat.OPACITY)) {
            opacity = (float)osf.getDoubleProperty(OuterShadowFormat.OPACITY);
        }

        if (osf.isDefined(OuterShadowFormat.OFFSET_X) || osf.isDefined(OuterShadowFormat.OFFSET_Y)){
            // If either coordinate is defined, both are read and divided by 12700 with integer
            // division, so 25400 becomes 2 and 19050 becomes 1. toVml writes the results with a
            // "pt" suffix.
            offset = new Point(osf.getIntProperty(OuterShadowFormat.OFFSET_X) / 12700,
                    osf.getIntProperty(OuterShadowFormat.OFFSET_Y) / 12700);
        }


        if (osf.isDefined(OuterShadowFormat.SECOND_COLOR)) {
            color2 = osf.getSecondColor().toColor(shape);
        }
        if (osf.isDefined(OuterShadowFormat.SECOND_OFFSET_X) || osf.isDefined(OuterShadowFormat.SECOND_OFFSET_Y)){
            offset2 = new Point(osf.getIntProperty(OuterShadowFormat.SECOND_OFFSET_X) / 12700,
                    osf.getIntProperty(OuterShadowFormat.SECOND_OFFSET_Y) / 12700);
        }

        if (osf.isDefined(OuterShadowFormat.ORIGIN_X) || osf.isDefined(OuterShadowFormat.ORIGIN_Y)) {
            origin = new java.awt.geom.Point2D.Double(osf.getDoubleProperty(OuterShadowFormat.ORIGIN_X),
                    osf.getDoubleProperty(OuterShadowFormat.ORIGIN_Y));
        }


        // Each of the six matrix entries is overwritten on its own, so any entry left undefined
        // keeps its identity-matrix default.
        if (osf.isDefined(OuterShadowFormat.MATRIX_SXX)) {
            matrix[0] = osf.getDoubleProperty(OuterShadowFormat.MATRIX_SXX);
        }
        if (osf.isDefined(OuterShadowFormat.MATRIX_SXY)) {
            matrix[1] = osf.getDoubleProperty(OuterShadowFormat.MATRIX_SXY);
        }
        if (osf.isDefined(OuterShadowFormat.MATRIX_SYX)) {
            matrix[2] = osf.getDoubleProperty(OuterShadowFormat.MATRIX_SYX);
        }
        if (osf.isDefined(OuterShadowFormat.MATRIX_SYY)) {
            matrix[3] = osf.getDoubleProperty(OuterShadowFormat.MATRIX_SYY);
        }
         if (osf.isDefined(OuterShadowFormat.MATRIX_PX)) {
             matrix[4] = osf.getDoubleProperty(OuterShadowFormat.MATRIX_PX);
         }
         if(osf.isDefined(OuterShadowFormat.MATRIX_PY)) {
             matrix[5] = osf.getDoubleProperty(OuterShadowFormat.MATRIX_PY);
         }
    }

    public final String toString() {
        StringBuffer buff = new StringBuffer();

        buff.append("[Shadow:");
        buff.append("id=").append(id);
        buff.append(",on=").append(on);
        buff.append(",type=").append(type);
        buff.append(",obscured=").append(obscured);
        buff.append(",color=").append(color);
        buff.append(",opacity=").append(opacity);
        buff.append(",offset=").append(offset);
        buff.append(",color2=").append(color2);
        buff.append(",offset2=").append(offset2);
        buff.append(",origin=").append(origin);
        buff.append(",matrix=").append(matrix);
        buff.append("]");
        return buff.toString();
    }

    public final String toVml() {

        StringBuffer buff = new StringBuffer();
        buff.append("<").append(VmlTag.SHADOW);

        if (id != null) {
            buff.append(" id=\"").append(id).append("\"");
        }
        // on is written only when true, and the whole result is dropped when on is false, so an
        // on="false" attribute is never produced.
        if (on) {
            buff.append(" on=\"").append(on).append("\"");
        }
        if (type != 0) {
            buff.append(" type=\"").append(TYPE_NAMES[type]).append("\"");
        }
        if (obscured) {
            buff.append(" obscured=\"").append(obscured).append("\"");
        }
        // A color equal to Color.GRAY counts as the default and is left out, even when the format
        // defined it explicitly.
        if (!Color.GRAY.equals(color)) {
            buff.append(" color=\"").append(VmlShapeUtil.toHexColor(color)).append(
                    "\"");
        }
        if (opacity != 1.0f) {
            // Opacity is scaled to 65536 and rounded, so 0.5 becomes opacity="32768f".
            buff.append(" opacity=\"").append(
                    Math.round(opacity * 65536.0f)).append("f\"");
        }
        if (!defaultOffset.equals(offset)) {
            buff.append(" offset=\"").append(offset.x).append("pt,").append(
                    offset.y).append("pt\"");
        }
        if (!defaultColor2.equals(color2)) {
            buff.append(" color2=\"").append(VmlShapeUtil.toHexColor(color2)).append(
                    "\"");
        }
        if (!defaultOffset2.equals(offset2)) {
            buff.append(" offset2=\"").append(offset2.x).append("pt,").append(
                    offset2.y).append("pt\"");
        }
        if (!defaultOrigin.equals(origin)) {
            buff.append(" origin=\"").append(origin.getX()).append(',').append(origin.getY()).append("\"");
        }
        // Entries 0 to 3 are written as value times 65536 plus "f", and entries 4 and 5 as value
        // divided by 256. Entries that equal the default stay empty between the commas. For
        // example, if only matrix[1] is 0.5, the loop builds ",32768.0f,,,,," and the trailing
        // comma is then removed.
        if (!Arrays.equals(matrix, DEFAULT_MATRIX)) {
            buff.append(" matrix=\"");

            for (int i = 0; i < matrix.length; i++){
                if (DEFAULT_MATRIX[i] != matrix[i]) {
                 if (i <= 3) {
                     buff.append((matrix[i] * 65536d)).append("f");
                 } else {
                     buff.append((matrix[i] / 256d));
                 }
                }
                buff.append(",");
            }
            buff.deleteCharAt(buff.length() - 1);
            buff.append("\"");
        }
        buff.append(">").append("</" + VmlTag.SHADOW + ">");

        // The string is always built first, but it is replaced by null when the shadow is off, so
        // an off shadow contributes no element.
        return (on == false) ? null : buff.toString();
    }
}
