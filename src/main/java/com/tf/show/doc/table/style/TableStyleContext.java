package com.tf.show.doc.table.style;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.gradientmodel.GradientProperty;
import com.tf.show.doc.table.context.TableLineContext;

import java.awt.Color;
import java.io.Serializable;
import java.util.EnumMap;

/**
 * How a table style formats one part of a table (a:tcStyle): its borders and its fill.
 */
public class TableStyleContext implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The borders of a:tcBdr. */
    public enum TableStyleBorderType {
        LeftBorder("left"), RightBorder("right"), TopBorder("top"), BottomBorder("bottom"),
        InsideHorizontalBorder("insideH"), InsideVerticalBorder("insideV"), TopLefttoBottomRightBorder("tl2br"),
        TopRighttoBottomLeftBorder("tr2bl");

        private final String name;

        TableStyleBorderType(String name) {
            this.name = name;
        }

        /** the DrawingML element name */
        public String getName() {
            return name;
        }
    }

    private final EnumMap<TableStyleBorderType, TableLineContext> lines =
            new EnumMap<TableStyleBorderType, TableLineContext>(TableStyleBorderType.class);

    /** the solid fill color: a ColorSchemeKey or an MSOColor; null when the part has no fill */
    private Object colorObject;
    /** the fill's opacity in thousandths of a percent (100000 opaque), or null */
    public Integer alpha;
    /** the fill color lightened towards white, in thousandths of a percent of the color kept, or null */
    public Integer tint;
    /** the fill color darkened, lightness set and modulated, saturation modulated, as fractions; null when not */
    public Float shade;
    public Float lum;
    public Float lumMod;
    public Float satMod;
    /** the text style of the part by outline level (a:tcTxStyle), or null */
    public com.tf.show.doc.text.MasterStyleContext style;
    /** the gradient fill, or null for a solid fill */
    private GradientProperty gradient;

    public TableLineContext getLineContext(TableStyleBorderType type) {
        return lines.get(type);
    }

    public void setLineContext(TableStyleBorderType type, TableLineContext line) {
        lines.put(type, line);
    }

    public Object getColorObject() {
        return colorObject;
    }

    public void setColorObject(Object colorObject) {
        this.colorObject = colorObject;
    }

    /**
     * The fill color for a cell of the table shape: a scheme color is taken from the slide's scheme.
     * Null when the part has no solid fill.
     */
    public Color getBackgroundColor(IShape shape) {
        if (colorObject == null) {
            return null;
        }
        Color c = toMSOColor(colorObject).getColor(shape);
        if (tint != null) {
            float keep = tint / 100000f;
            c = new Color(Math.round(255 - (255 - c.getRed()) * keep), Math.round(255 - (255 - c.getGreen()) * keep),
                    Math.round(255 - (255 - c.getBlue()) * keep));
        }
        if (alpha == null) {
            return c;
        }
        return new Color(c.getRed(), c.getGreen(), c.getBlue(), Math.round(255f * alpha / 100000f));
    }

    public Float getShade() {
        return shade;
    }

    public boolean isGradientFillStyle() {

        return gradient != null;
    }

    public GradientProperty getGradientProperty(IShape shape) {
        return gradient;
    }

    public void setGradientProperty(GradientProperty gradient) {
        this.gradient = gradient;
    }

    /** The MSOColor of a color object: a ColorSchemeKey becomes a scheme index color. */
    public static MSOColor toMSOColor(Object colorObject) {
        if (colorObject instanceof ColorSchemeKey) {
            return new MSOColor((MSOColor.TYPE_SCHEME_INDEX << 24) | ((ColorSchemeKey) colorObject).ordinal());
        }
        return (MSOColor) colorObject;
    }
}
