/*
 * Holds common shape attributes such as chroma key, stroke and fill, and renders them as an
 * attribute string for a shape or image tag. The Boolean fields use null to mean "not set". Colors
 * and the stroke weight are compared against their defaults instead. toVmlAttributes writes only
 * values that are set or that differ from a default, and it returns an empty string when nothing
 * qualifies.
 */
package com.tf.drawing.vml.model;

import java.awt.Color;
import java.text.NumberFormat;
import java.util.Locale;

public final class ShapeAttrs {

    Double opacity = 1d;
    public Color chromaKey = null;
    
    
    Boolean stroked; // default true
    
    public Color strokeColor = Color.black;
    
    /**
     * Compared by doubleValue in toVmlAttributes, so it must not be null or that call fails.
     */
    Double strokeWeight = 0.75d; // default 0.75pt
    
    
    private Boolean filled; // default true
    
    public Color fillColor = Color.white;
    
    
    private Boolean print; //  The default value is true
    
    public ShapeAttrs() { }
    

    
    /**
     * Because the value is boxed, any call to this setter makes filled non-null, so a filled
     * attribute is written even when the value is true.
     */
    public final void setFilled(boolean filled) {
        this.filled = filled;
    }
    
    public final String toString() {
        StringBuffer buff = new StringBuffer();
        buff.append("(");
        buff.append("ShapeAttrs").append(":");
        buff.append("opacity=").append(opacity).append(",");
        
        buff.append("chromakey=").append(chromaKey).append(",");
        
        buff.append("stroke=").append(stroked).append(",");
        buff.append("strokecolor=").append(strokeColor).append(",");
        buff.append("strokeweight=").append(strokeWeight).append(",");
        
        buff.append("fill=").append(filled).append(",");
        buff.append("fillcolor=").append(fillColor).append(",");
        
        buff.append("print=").append(print);
        buff.append(")");
        return buff.toString();
    }
    
    /**
     * SHAPEタグ・IMAGEタグに付加するアトリビュートを文字列で返す。
     */
    public final String toVmlAttributes() {
        
        StringBuffer param = new StringBuffer();
        // A fixed locale, so strokeweight keeps the dot that VML reads whatever the default locale.
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        
        // Each attribute starts with a leading space, so the result can be appended directly after
        // a tag name.
        if (chromaKey != null) param.append(" chromakey=\"").append(VmlShapeUtil.toHexColor(chromaKey)).append("\"");
        
        if (stroked != null) param.append(" stroked=\"").append(stroked).append("\"");
        // Colors are compared by packed RGB value, so a stroke color equal to black, or a fill
        // color equal to white, is left out.
        if (Color.BLACK.getRGB() != strokeColor.getRGB()){
            param.append(" strokecolor=\"").append(VmlShapeUtil.toHexColor(strokeColor)).append("\"");
        }
        if (strokeWeight.doubleValue() != 0.75d) {
            // With a US number format, a weight of 1.5 is written as strokeweight="1.5pt" and 2.0
            // as "2pt".
            param.append(" strokeweight=\"").append(nf.format(strokeWeight)).append("pt\"");
        }

        if (filled != null) param.append(" filled=\"").append(filled).append("\"");
        if (Color.white.getRGB() != fillColor.getRGB()){
            param.append(" fillcolor=\"").append(VmlShapeUtil.toHexColor(fillColor)).append("\"");
        }
        
        if (print != null) param.append(" print=\"").append(print).append("\"");
        
        return param.toString();
    }  

}
