package com.tf.show.doc.table.style.template;

import com.tf.drawing.ColorSchemeKey;
import com.tf.drawing.MSOColor;
import com.tf.show.doc.table.context.TableLineContext;
import com.tf.show.doc.table.style.TableStyleContext;
import com.tf.show.doc.table.style.TableStyleContext.TableStyleBorderType;
import com.tf.show.doc.table.style.TableStyleElement;
import com.tf.show.doc.text.MasterStyleTextType;

import java.io.Serializable;
import java.util.EnumMap;

/**
 * The table style used for tables without one of their own: Medium Style 2 - Accent 1, whose cells
 * are tinted with the first accent color, with white borders and a full accent header row. The
 * themed styles (TableStyle_Theme1/2_AccentN) are made by the second constructor.
 */
public class DefaultTableStyle implements Serializable {

    private static final long serialVersionUID = 1L;

    private final EnumMap<TableStyleElement, TableStyleContext> contexts =
            new EnumMap<TableStyleElement, TableStyleContext>(TableStyleElement.class);
    /** the index of the theme fill style the table background takes (a:tblBg/a:fillRef), or null */
    private Integer backgroundFillRef;
    /** the color of that fill, or null */
    private MSOColor backgroundFillColor;

    public DefaultTableStyle() {
        TableStyleContext whole = context(TableStyleElement.Whole_Table, ColorSchemeKey.accent1, 20000);
        for (TableStyleBorderType type : new TableStyleBorderType[] {TableStyleBorderType.LeftBorder,
            TableStyleBorderType.RightBorder, TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder,
            TableStyleBorderType.InsideHorizontalBorder, TableStyleBorderType.InsideVerticalBorder}) {
            whole.setLineContext(type, line(ColorSchemeKey.bg1, 1));
        }
        context(TableStyleElement.Band_1_Horizontal, ColorSchemeKey.accent1, 40000);
        context(TableStyleElement.Band_1_Vertical, ColorSchemeKey.accent1, 40000);
        context(TableStyleElement.First_Colume, ColorSchemeKey.accent1, null);
        context(TableStyleElement.Last_Colume, ColorSchemeKey.accent1, null);
        context(TableStyleElement.Last_Row, ColorSchemeKey.accent1, null).setLineContext(TableStyleBorderType.TopBorder,
                line(ColorSchemeKey.bg1, 3));
        context(TableStyleElement.First_Row, ColorSchemeKey.accent1, null).setLineContext(
                TableStyleBorderType.BottomBorder, line(ColorSchemeKey.bg1, 3));
    }

    /** A style without parts yet, which a subclass fills in. */
    protected DefaultTableStyle(boolean empty) {
    }

    protected final void putTableStyleContext(TableStyleElement element, TableStyleContext context) {
        contexts.put(element, context);
    }

    /** Sets the fill the table background takes: a theme fill index and its colour. */
    public void setBackgroundFill(Integer fillRef, MSOColor color) {
        backgroundFillRef = fillRef;
        backgroundFillColor = color;
    }

    /**
     * Themed Style 1 (accent borders
, accent header row, bands of the accent at 40 % opacity) or Themed
     * Style 2 (the theme's third fill in the accent color behind the table, light inner borders).
     */
    protected DefaultTableStyle(int themedStyle, ColorSchemeKey accent) {
        TableStyleContext whole = context(TableStyleElement.Whole_Table, null, null);
        boolean first = themedStyle == 1;
        for (TableStyleBorderType type : new TableStyleBorderType[] {TableStyleBorderType.LeftBorder,
            TableStyleBorderType.RightBorder, TableStyleBorderType.TopBorder, TableStyleBorderType.BottomBorder}) {
            whole.setLineContext(type, line(accent, 1));
        }
        whole.setLineContext(TableStyleBorderType.InsideHorizontalBorder, line(first ? accent : ColorSchemeKey.bg1, 1));
        whole.setLineContext(TableStyleBorderType.InsideVerticalBorder, line(first ? accent : ColorSchemeKey.bg1, 1));
        Object band = first ? accent : ColorSchemeKey.bg1;
        context(TableStyleElement.Band_1_Horizontal, band, null).alpha = Integer.valueOf(first ? 40000 : 20000);
        context(TableStyleElement.Band_1_Vertical, band, null).alpha = Integer.valueOf(first ? 40000 : 20000);
        context(TableStyleElement.First_Colume, null, null);
        context(TableStyleElement.Last_Colume, null, null);
        context(TableStyleElement.Last_Row, null, null).setLineContext(TableStyleBorderType.TopBorder,
                line(first ? accent : ColorSchemeKey.bg1, first ? 4 : 3));
        TableStyleContext firstRow = context(TableStyleElement.First_Row, first ? accent : null, null);
        firstRow.setLineContext(TableStyleBorderType.BottomBorder, line(first ? accent : ColorSchemeKey.bg1, 2));
        if (!first) {
            backgroundFillRef = Integer.valueOf(3);
            backgroundFillColor = TableStyleContext.toMSOColor(accent);
        }
    }

    private TableStyleContext context(TableStyleElement element, Object color, Integer tint) {
        TableStyleContext context = new TableStyleContext();
        context.setColorObject(color);
        context.tint = tint;
        contexts.put(element, context);
        return context;
    }

    private static TableLineContext line(ColorSchemeKey color, double points) {
        TableLineContext line = new TableLineContext();
        line.color = TableStyleContext.toMSOColor(color);
        line.width = points;
        return line;
    }

    /** How the style formats the part, or null when it leaves the part alone. */
    public TableStyleContext getTableStyleContext(TableStyleElement element) {
        return contexts.get(element);
    }

    public boolean hasTableStyleContext(TableStyleElement element) {
        return contexts.containsKey(element);
    }

    public Integer getBackgroundFillRef() {
        return backgroundFillRef;
    }

    public MSOColor getBackgroundFillColor() {
        return backgroundFillColor;
    }

    /**
     * The name the text style of an outline level is kept under in a table's style context.
     */
    public static String getLevelName(int level) {
        return MasterStyleTextType.LevelName.getLevelName(level);
    }
}
