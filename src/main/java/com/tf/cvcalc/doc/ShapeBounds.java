package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.Sheet;

/**
 * Bounds of a shape on a sheet, anchored to cells ({@link BoundsRect}). The static methods turn
 * cell positions with offsets into pixels at a zoom and back.
 */
public class ShapeBounds implements com.tf.drawing.ShapeBounds {

    private static final long serialVersionUID = 1L;

    public BoundsRect anchor;

    public ShapeBounds(BoundsRect anchor) {
        this.anchor = anchor;
    }

    @Override
    public Object clone() {
        return new ShapeBounds((BoundsRect) anchor.clone());
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ShapeBounds && anchor.equals(((ShapeBounds) obj).anchor);
    }

    @Override
    public int hashCode() {
        return anchor.hashCode();
    }

    @Override
    public String toString() {
        return anchor.toString();
    }

    /** Whether the two cell anchors share an area: neither ends before the other starts. */
    public final boolean overlaps(com.tf.drawing.ShapeBounds other) {
        if (!(other instanceof ShapeBounds)) {
            return false;
        }
        BoundsRect a = anchor;
        BoundsRect b = ((ShapeBounds) other).anchor;
        return before(a.startRow, a.startRowOffset, b.endRow, b.endRowOffset)
                && before(b.startRow, b.startRowOffset, a.endRow, a.endRowOffset)
                && before(a.startCol, a.startColOffset, b.endCol, b.endColOffset)
                && before(b.startCol, b.startColOffset, a.endCol, a.endColOffset);
    }

    private static boolean before(int index, int offset, int endIndex, int endOffset) {
        return index < endIndex || index == endIndex && offset < endOffset;
    }

    /**
     * Pixels from the start of row {@code from} to the point {@code offset}/256 into row
     * {@code row}, at the zoom.
     */
    public static int getRowPosition(int from, int row, int offset, Sheet sheet, float zoom) {
        int pos = sheet.sumRowPixels(from, row, zoom, false);
        return pos + sheet.rowPixels(row, zoom, false) * offset / 256;
    }

    /**
     * Pixels from the start of column {@code from} to the point {@code offset}/1024 into column
     * {@code col}, at the zoom.
     */
    public static int getColumnPosition(int from, int col, int offset, Sheet sheet, float zoom) {
        int pos = 0;
        for (int i = from; i < col; i++) {
            pos += sheet.getLineStore().getWidth(i, zoom);
        }
        return pos + sheet.getLineStore().getWidth(col, zoom) * offset / 1024;
    }

    public static int getYPosition(int from, int row, int offset, Sheet sheet, float zoom) {
        return getRowPosition(from, row, offset, sheet, zoom);
    }

    public static int getXPosition(int from, int col, int offset, Sheet sheet, float zoom) {
        return getColumnPosition(from, col, offset, sheet, zoom);
    }

    public static int getRowOffset(int from, int row, int offset, Sheet sheet, float zoom) {
        return getRowPosition(from, row, offset, sheet, zoom);
    }

    public static int getColumnOffset(int from, int col, int offset, Sheet sheet, float zoom) {
        return getColumnPosition(from, col, offset, sheet, zoom);
    }

    /**
     * Finds the row lying {@code pos} pixels below the start of row {@code from}; result[0] gets
     * the row and result[1] the offset into it in 256ths. Hidden rows are passed over.
     */
    public static void findRow(Sheet sheet, float zoom, int from, int pos, int[] result) {
        int row = from;
        int last = 1048575;
        while (row < last) {
            int h = sheet.rowPixels(row, zoom, false);
            if (pos < h) {
                break;
            }
            pos -= h;
            row++;
        }
        int h = sheet.rowPixels(row, zoom, false);
        result[0] = row;
        result[1] = h > 0 ? Math.min(255, pos * 256 / h) : 0;
    }

    /**
     * Finds the column lying {@code pos} pixels right of the start of column {@code from};
     * result[0] gets the column and result[1] the offset into it in 1024ths.
     */
    public static void findColumn(Sheet sheet, float zoom, int from, int pos, int[] result) {
        int col = from;
        int last = 16383;
        while (col < last) {
            int w = sheet.getLineStore().getWidth(col, zoom);
            if (pos < w) {
                break;
            }
            pos -= w;
            col++;
        }
        int w = sheet.getLineStore().getWidth(col, zoom);
        result[0] = col;
        result[1] = w > 0 ? Math.min(1023, pos * 1024 / w) : 0;
    }
}
