/*
 * Collects a shape's line format into stroke attributes and writes them as a VML stroke element.
 * The constructor starts from the field defaults and replaces those the LineFormat defines, except
 * on, which it always takes. toVml writes only attributes that differ from those defaults, turning
 * the int codes into names through the static tables. id, relId, src, imageSize and
 * imageAlignShape are not set by the constructor, so callers assign them directly before calling
 * toVml.
 */
package com.tf.drawing.vml.model;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.vml.parser.VmlTag;

import java.awt.Color;

/**
 * This holds attributes for <stroke> tag.
 */
public final class Stroke implements VmlElement2 {
    /**
     * The name of the element.
     */
    public String id;
    
    /**
     * true if the line should be drawn; false if the line should not be drawn
     */
    public boolean on = true;
    
    /**
     * Written as the o:relid attribute when not null.
     */
    public String relId;
    
    /**
     * Starts at 1pt, but the constructor replaces it when the line format defines a weight.
     */
    public double weight = 1d; // default 1pt.
    
    public Color color = Color.black;
    
    public Color color2 = Color.white;
    
    public float opacity = 1f;
    
    /**
     * Index into LINE_STYLES; only the constructor sets it, and toString and toVml read it.
     */
    private int style = 0; // 0 means normal
    
    public float miterLimit = 8f;
    
    /**
     * Index into JOIN_STYLES, where 2 is "round".
     */
    public int joinStyle = 2; // default: round
    
    /**
     * Index into END_CAPS, where the default 2 is "flat".
     */
    public int endCap = 2;
    
    /**
     * Index into DASH_STYLES; 0 is "solid" and is not written.
     */
    public int dashStyle = 0;
    
    /**
     * Index into Fill.FILL_TYPES; 0 is not written.
     */
    public int fillType = 0;
    
    public String src;
    
    /**
     * Written only when it differs from "auto".
     */
    public String imageSize = "auto";
    
    public boolean imageAlignShape = true;
    
    /**
     * Index into ARROW_TYPES, 0 being "none"; the width and length fields index ARROW_WIDTHS and
     * ARROW_LENGTHS, where the default 1 is "medium".
     */
    public int startArrow = 0;
    public int startArrowWidth = 1;
    public int startArrowLength = 1;
    
    public int endArrow = 0;
    public int endArrowWidth = 1;
    public int endArrowLength = 1;
    
    /**
     * Read by index, so the order of names fixes which joinStyle codes they stand for.
     */
    public static final String[] JOIN_STYLES = {"bevel", "miter",
        "round"};
    
    public static final String[] END_CAPS = {"round", "square", "flat"};
    
    /**
     * Empty entries write dashstyle="" for those indices.
     */
    public static final String[] DASH_STYLES = {"solid", "", "1 1", "", "", "", "dash", "longDash",
        "dashDot", "longDashDot", "longDashDotDot"};
    
    public static final String[] ARROW_TYPES = {"none", "block", "classic", "diamond", "oval", "open"};
    
    public static final String[] LINE_STYLES = {"single", "thinthin", "thickthin", "thinthick", "thickbetweenthin"};
    
    public static final String[] ARROW_WIDTHS = {"narrow", "medium", "wide"};
    
    public static final String[] ARROW_LENGTHS = {"short", "medium", "long"};
    
    /**
     * The on flag is always taken from the line format, while every other property is overwritten
     * only when it is defined.
     */
    public Stroke(IShape shape){
        // A null shape throws NullPointerException here.
        LineFormat lf = shape.getLineFormat();
        
        this.on = lf.getBooleanProperty(LineFormat.ON);
        
        if (lf.isDefined(LineFormat.WEIGHT)) {
            this.weight = lf.getDoubleProperty(LineFormat.WEIGHT);
        }
        
        if(lf.isDefined(LineFormat.COLOR)){
            // The line color is resolved against the shape it belongs to.
            this.color = lf.getColor().toColor(shape);
        }
        
        if(lf.isDefined(LineFormat.BACK_COLOR)){
            this.color2 = lf.getBackColor().toColor(shape);
        }
        
        if (lf.isDefined(LineFormat.OPACITY)) {
            // The double property is narrowed to float, which toVml then compares with 1f.
            this.opacity = (float) lf.getDoubleProperty(LineFormat.OPACITY);
        }
        
        if (lf.isDefined(LineFormat.STYLE)) {
            this.style = lf.getIntProperty(LineFormat.STYLE);
        }
        
        if (lf.isDefined(LineFormat.MITER_LIMIT)) {
            this.miterLimit = (float) lf.getDoubleProperty(LineFormat.MITER_LIMIT);
        }
        
        if (lf.isDefined(LineFormat.JOIN_STYLE)) {
            this.joinStyle = lf.getIntProperty(LineFormat.JOIN_STYLE);
        }
        
        if (lf.isDefined(LineFormat.END_CAP)) {
            this.endCap = lf.getIntProperty(LineFormat.END_CAP);
        }
        
        if (lf.isDefined(LineFormat.DASH_STYLE)) {
            this.dashStyle = lf.getIntProperty(LineFormat.DASH_STYLE);
        }
        if (lf.isDefined(LineFormat.FILL_TYPE)) {
            this.fillType = lf.getIntProperty(LineFormat.FILL_TYPE);
        }
        
        // The arrow properties are tested with isDefined_IntProperty rather than isDefined, which
        // the other properties use.
        if (lf.isDefined_IntProperty(LineFormat.START_ARROW)) {
            this.startArrow = lf.getIntProperty(LineFormat.START_ARROW);   
         }
        
        if (lf.isDefined_IntProperty(LineFormat.START_ARROW_WIDTH)) {
            this.startArrowWidth = lf.getIntProperty(LineFormat.START_ARROW_WIDTH);   
         }
        
        if (lf.isDefined_IntProperty(LineFormat.START_ARROW_LENGTH)) {
            this.startArrowLength = lf.getIntProperty(LineFormat.START_ARROW_LENGTH);   
         }
        
        
        if (lf.isDefined_IntProperty(LineFormat.END_ARROW)) {
            this.endArrow = lf.getIntProperty(LineFormat.END_ARROW);   
         }
        
        if (lf.isDefined_IntProperty(LineFormat.END_ARROW_WIDTH)) {
            this.endArrowWidth = lf.getIntProperty(LineFormat.END_ARROW_WIDTH);   
         }
        
        if (lf.isDefined_IntProperty(LineFormat.END_ARROW_LENGTH)) {
            this.endArrowLength = lf.getIntProperty(LineFormat.END_ARROW_LENGTH);   
         }
        
    }
        
    public final String toString() {
        // The first field follows "[Stroke:" with a comma, giving "[Stroke:,id=...".
        StringBuffer buff = new StringBuffer();
        buff.append("[Stroke:");
        buff.append(",id=").append(id);
        buff.append(",on=").append(on);
        buff.append(",weight=").append(weight);
        buff.append(",color=").append(color);
        buff.append(",color2=").append(color2);
        buff.append(",opacity=").append(opacity);
        buff.append(",style=").append(style);
        buff.append(",miterlimit=").append(miterLimit);
        buff.append(",joinstyle=").append(joinStyle);
        buff.append(",endcap=").append(endCap);
        buff.append(",dashstyle=").append(dashStyle);
        buff.append(",filltype=").append(fillType);
        buff.append(",src=").append(src);
        buff.append(",imagesize=").append(imageSize);
        buff.append(",imagealignshape=").append(imageAlignShape);
        buff.append(",startarrow=").append(startArrow);
        buff.append(",startarrowwidth=").append(startArrowWidth);
        buff.append(",startarrowlength=").append(startArrowLength);
        buff.append(",endarrow=").append(endArrow);
        buff.append(",endarrowwidth=").append(endArrowWidth);
        buff.append(",endarrowlength=").append(endArrowLength);
        buff.append("]");
        return buff.toString();
    }
    
    /**
     * Returns null when every attribute keeps its default, so no stroke element is written.
     */
    public final String toVml() {
        // Attributes are collected before the tag so an empty buffer shows that nothing differs
        // from the defaults; with only opacity 0.5 set, the result is <v:stroke
        // opacity="0.5"></v:stroke>.
        StringBuilder buff = new StringBuilder();
        
        if(id != null) {
            buff.append(" id=\"").append(id).append("\"");
        }
        // on is written only when false, because true is the default.
        if(!on) {
            buff.append(" on=\"").append(on).append("\"");
        }
        
        if (relId != null) {
            buff.append(" o:relid=\"");
            buff.append(relId);
            buff.append('"');
        }
        
        // Compares packed ARGB values, so another Color object equal to opaque white still counts
        // as the default, while a translucent white is written.
        if(Color.white.getRGB() != color2.getRGB()){
            buff.append(" color2=\"").append(VmlShapeUtil.toHexColor(color2)).append("\"");
        }
        // Exact float comparison: any value other than 1 is written.
        if(opacity != 1f) {
            buff.append(" opacity=\"").append(opacity).append("\"");
        }
        if(miterLimit != 8f) {
            buff.append(" miterlimit=\"").append(miterLimit).append("\"");
        }
        // Each int field indexes a name table. Values outside a table's range throw
        // ArrayIndexOutOfBoundsException here.
        if(joinStyle != 2){
            buff.append(" joinstyle=\"").append(JOIN_STYLES[joinStyle]).append("\"");
        }
        if(dashStyle != 0) {
            buff.append(" dashstyle=\"").append(DASH_STYLES 
                    [dashStyle]).append("\"");
        }
        if(style != 0) {
            buff.append(" linestyle=\"").append(LINE_STYLES[style]).append("\"");
        }
        if(fillType != 0) {
            // Uses the fill type names from Fill, not a table in this class.
            buff.append(" filltype=\"").append(Fill.FILL_TYPES[fillType]).append("\"");
        }
        
        if(src != null){
            buff.append(" src=\"").append(src).append("\"");
        }
        // equals is called on the literal, so a null imageSize does not throw here.
        if(!"auto".equals(this.imageSize)){
            buff.append(" imagesize=\"").append(this.imageSize).append("\"");
        }
        if (!this.imageAlignShape) {
            buff.append(" imagealignshape=\"").append(this.imageAlignShape).append("\"");
        }
        if (startArrow != 0) {
            buff.append(" startarrow=\"").append(ARROW_TYPES[startArrow]).append("\"");
        }
        if (startArrowWidth != 1) {
            buff.append(" startarrowwidth=\"").append(ARROW_WIDTHS[startArrowWidth]).append("\"");
        }
        if (startArrowLength != 1) {
            buff.append(" startarrowlength=\"").append(ARROW_LENGTHS[startArrowLength]).append("\"");
        }
        if (endArrow != 0) {
            buff.append(" endarrow=\"").append(ARROW_TYPES[endArrow]).append("\"");
        }
        if (endArrowWidth != 1) {
            buff.append(" endarrowwidth=\"").append(ARROW_WIDTHS[endArrowWidth]).append("\"");
        }
        if (endArrowLength != 1) {
            buff.append(" endarrowlength=\"").append(ARROW_LENGTHS[endArrowLength]).append("\"");
        }
        
        // With the defaults, endCap 2 stands for "flat" and is left out.
        if (endCap != 2) {
            buff.append(" endcap=\"").append(END_CAPS[endCap]).append("\"");
        }
        
        // The tag is prepended only when at least one attribute was written.
        return (buff.length() == 0) ? null : 
            buff.insert(0, "<" + VmlTag.STROKE).append("></" + VmlTag.STROKE + ">").toString();
    }
}
