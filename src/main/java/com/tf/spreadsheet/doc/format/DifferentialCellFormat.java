package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.ColorInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A differential format (the format a conditional format rule gives a cell): the properties it
 * sets, one value per kind (see {@link FormatValue}). Applying it to a cell's style and font
 * changes the properties that no format applied before it (in the same {@link FormatState}) has
 * set: the fill (pattern and color), the font (name, size, weight, italic, strikeout, underline,
 * super- and subscript, color), the borders and the number format.
 */
public class DifferentialCellFormat {

    /** The values, one per kind, in the order they were first added. */
    public List values = new ArrayList();

    /** Adds the value, replacing the one of the same kind. */
    public void add(FormatValue value) {
        for (int i = 0; i < values.size(); i++) {
            if (((FormatValue) values.get(i)).kind == value.kind) {
                values.set(i, value);
                return;
            }
        }
        values.add(value);
    }

    public void addFormat(FormatValue value) {
        add(value);
    }

    public void setFormat(FormatValue value) {
        add(value);
    }

    /** The value of the kind, or null. */
    public FormatValue getFormat(byte kind) {
        for (int i = 0; i < values.size(); i++) {
            FormatValue value = (FormatValue) values.get(i);
            if (value.kind == kind) {
                return value;
            }
        }
        return null;
    }

    public FormatValue findFormat(byte kind) {
        return getFormat(kind);
    }

    public Iterator iterator() {
        return values.iterator();
    }

    public int size() {
        return values.size();
    }

    public void applyTo(CellFormat format, FontDescriptor font, FormatState state) {
        apply(format, font, state);
    }

    public void apply(CellFormat format, FontDescriptor font, FormatState state) {
        List set = new ArrayList();
        for (int i = 0; i < values.size(); i++) {
            FormatValue value = (FormatValue) values.get(i);
            // both pattern colors give the fill color, the later one winning
            int property = value.kind == 2 ? 1 : value.kind;
            if (state.isApplied(property) || !apply(value, format, font)) {
                continue;
            }
            set.add(Integer.valueOf(property));
        }
        for (int i = 0; i < set.size(); i++) {
            state.markApplied(((Integer) set.get(i)).intValue());
        }
    }

    /** Applies one value; false when it sets nothing this style or font holds. */
    private static boolean apply(FormatValue value, CellFormat format, FontDescriptor font) {
        switch (value.kind) {
        case 0:
            // the style's fill pattern is fillGreen, its colour (a palette index) fillBlue
            format.fillGreen = ((ByteFormat) value).byteValue;
            return true;
        case 1:
        case 2: {
            int index = paletteIndexOf(((ColorFormat) value).color);
            if (index == -1) {
                return false;
            }
            format.fillBlue = (byte) index;
            return true;
        }
        case 5: {
            ColorInfo color = ((ColorFormat) value).color;
            if (color == null || color.type != 1) {
                return false;
            }
            font.color = (byte) color.value;
            return true;
        }
        case 6:
        case 7:
        case 8:
        case 9: {
            BorderFormat border = (BorderFormat) value;
            byte color = border.color != null && border.color.type == 1 ? (byte) border.color.value : 0;
            if (value.kind == 6) {
                format.leftBorder = border.index;
                format.leftBorderColor = color;
            } else if (value.kind == 7) {
                format.rightBorder = border.index;
                format.rightBorderColor = color;
            } else if (value.kind == 8) {
                format.topBorder = border.index;
                format.topBorderColor = color;
            } else {
                format.bottomBorder = border.index;
                format.bottomBorderColor = color;
            }
            return true;
        }
        case 24:
            font.setFontName(((StringFormat) value).stringValue);
            return true;
        case 25:
            font.setBold(((ShortFormat) value).shortValue >= 700);
            return true;
        case 26:
            font.setUnderline((byte) ((ShortFormat) value).shortValue);
            return true;
        case 27: {
            short script = ((ShortFormat) value).shortValue;
            font.setSuperscript(script == 1);
            font.setSubscript(script == 2);
            return true;
        }
        case 28:
            font.setItalic(((ByteFormat) value).byteValue == 1);
            return true;
        case 29:
            font.setStrikethrough(((ByteFormat) value).byteValue == 1);
            return true;
        case 36:
            // pixels at 96 dpi to points
            font.setFontSize(((IntFormat) value).intValue * 72f / 96f);
            return true;
        case 41:
            format.fontIndex = ((ShortFormat) value).shortValue;
            return true;
        default:
            return false;
        }
    }

    /** The palette index of a palette color, the nearest one of an ARGB color; -1 for an automatic or theme color. */
    private static int paletteIndexOf(ColorInfo color) {
        if (color == null) {
            return -1;
        }
        if (color.type == 1) {
            return color.value < 0 || color.value >= PaletteConstants.PALETTE.length ? -1 : color.value;
        }
        return color.type == 2 ? new ColorPalette().findNearestIndex(new java.awt.Color(color.value & 0xFFFFFF)) : -1;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof DifferentialCellFormat && values.equals(((DifferentialCellFormat) obj).values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
