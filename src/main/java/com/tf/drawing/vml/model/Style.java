/*
 * Holds a shape's CSS-like style fields and joins them into one style string. toCssString writes a
 * declaration only for a field that is not at its default. The defaults are null for strings, 0
 * for numbers, and 100 for width and height. The raw CSS strings are copied verbatim near the
 * start. Declarations always come out in a fixed order: visibility, raw CSS, position, offsets,
 * margins, sizes, z-index, rotation, flip, then the mso positioning and wrap entries.
 */
package com.tf.drawing.vml.model;

/**
 * This holds a style attribute of shape descriptor elements.
 */
public final class Style {

    public int width = 100;
    
    public int height = 100;
    
    public float widthPt = 0;
    
    public float heightPt = 0;
    
    public int zIndex;
    
    public double rotation;
    
    public String flip;
    
    public String position;
    
    public String verticalPosition;
    
    public String horizontalPosition;
    
    public String verticalRelative;
    
    public String horizontalRelative;
    
    public String wrapStyle;
    
    public String visibility;
    
    /**
     * raw data. used to print out.
     */
    public String rawCss1;
    
    /**
     * raw datas. used to print out
     */
    public String rawCss2;
    
    /**
     * left position for absolute position
     */
    public int left;
    
    /**
     * top position for absolute postion
     */
    public int top;
    
    /**
     * margin left for absolute position [pt]
     */
    public float marginLeft;
    
    /**
     * margin top for absolute position [pt]
     */
    public float marginTop;
    
    /**
     * Each declaration ends with ";", so the result can be used as-is in a style attribute. An
     * all-default Style gives an empty string.
     */
    public final String toCssString(){
        StringBuffer buff = new StringBuffer();
        if (visibility != null) buff.append("visibility:").append(visibility).append(";");
        if (rawCss1 != null) buff.append(rawCss1).append(";");
        if (rawCss2 != null) buff.append(rawCss2).append(";");
        
        if (position != null) buff.append("position:").append(position).append(";");
        // Because 0 means "unset", a left or top of exactly 0 can never be written.
        if (left != 0) buff.append("left:").append(left).append(";");
        if (top != 0) buff.append("top:").append(top).append(";");
        
        // Floats print through Java's decimal form, so a margin of 12f is written as
        // "margin-left:12.0pt;".
        if (marginLeft != 0)  buff.append("margin-left:").append(marginLeft).append("pt;");
        if (marginTop != 0) buff.append("margin-top:").append(marginTop).append("pt;");
        
        // If both the unitless size and the point size are set, two width (or height) declarations
        // are written, with the pt one second.
        if (width != 100) buff.append("width:").append(width).append(";");
        if (height != 100) buff.append("height:").append(height).append(";");
        
        if (widthPt != 0) buff.append("width:").append(widthPt).append("pt;");
        if (heightPt != 0) buff.append("height:").append(heightPt).append("pt;");
        
        if (zIndex != 0) buff.append("z-index:").append(zIndex).append(";");
        // The cast truncates the fraction, so a rotation of 45.7 is written as "rotation:45fd;",
        // and a value between -1 and 1 is written as 0fd.
        if (rotation != 0) buff.append("rotation:").append((int)rotation).append("fd;");
        
        if(flip != null) buff.append("flip:").append(flip).append(";");
        
        if (verticalPosition != null) buff.append("mso-position-vertical:").append(verticalPosition).append(";");
        if (horizontalPosition != null) buff.append("mso-position-horizontal:").append(horizontalPosition).append(";");
        if (verticalRelative != null) buff.append("mso-position-vertical-relative:").append(verticalRelative).append(";");
        if (horizontalRelative != null) buff.append("mso-position-horizontal-relative:").append(horizontalRelative).append(";");
        if (wrapStyle != null) buff.append("mso-wrap-style:").append(wrapStyle).append(";");
        
        return buff.toString();
    }
}
