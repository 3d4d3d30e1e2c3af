/*
 * Holds the state of a sheet layer: the visible row and column view infos, the first visible cell
 * and its pixel offsets, and the paint settings for grid lines and background. Setters fill in the
 * scroll state, while init reads the sheet's limits, grid color and gridline flag.
 */
package com.tf.thinkdroid.calc.view;

import android.graphics.Color;

import com.tf.cvcalc.doc.CVBook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.thinkdroid.calc.view.data.ColViewInfos;
import com.tf.thinkdroid.calc.view.data.RowViewInfos;
import com.tf.thinkdroid.renderer.NativePaint;

public class SheetFilm {

    protected SheetViewGuide viewGuide;
    protected CVSheet sheet;
    /**
     * Read directly by SheetDrawingPainter.paint for the last visible row and column.
     */
    public RowViewInfos rowInfos;
    public ColViewInfos colInfos;
    protected int firstRow;
    protected int firstCol;
    protected int firstOffsetX;
    protected int firstOffsetY;
    protected int sheetPosition;
    protected int maxRow;
    protected int maxCol;
    protected NativePaint gridPaint = NativePaint.create$();
    protected int sheetBg = Color.WHITE;
    protected int outerColor = Color.GRAY;
    protected CVBook book;
    protected boolean drawsGrids;

    /**
     * The default grid paint is gray at alpha 96 until init applies the sheet's grid color.
     */
    public SheetFilm() {
        gridPaint.setColor(Color.GRAY);
        gridPaint.setAlpha(96);
    }

    public RowViewInfos getRowViewInfos() {
        return rowInfos;
    }

    public void setRowViewInfos(RowViewInfos rowInfos) {
        this.rowInfos = rowInfos;
    }

    public ColViewInfos getColViewInfos() {
        return colInfos;
    }

    public void setColViewInfos(ColViewInfos colInfos) {
        this.colInfos = colInfos;
    }

    public void setFirstRow(int firstRow) {
        this.firstRow = firstRow;
    }

    public void setFirstCol(int firstCol) {
        this.firstCol = firstCol;
    }

    public void setFirstOffsetX(int firstOffsetX) {
        this.firstOffsetX = firstOffsetX;
    }

    public void setFirstOffsetY(int firstOffsetY) {
        this.firstOffsetY = firstOffsetY;
    }

    public void setSheetViewGuide(SheetViewGuide viewGuide) {
        this.viewGuide = viewGuide;
    }

    public void setSheetBg(int color) {
        sheetBg = color;
    }

    public void init(CVSheet sheet) {
        this.sheet = sheet;
        this.book = sheet.getBook();
        this.maxRow = sheet.getMaxRow();
        this.maxCol = sheet.getMaxCol();

        // Any grid color index other than 56 is looked up in the book palette and drawn at alpha
        // 128; index 56 uses light gray.
        byte index = sheet.getGridColor();
        if (index != 56) {
            int color = book.getPalette().getRGB(index);
            gridPaint.setColor(color);
            gridPaint.setAlpha(128);
        } else {
            gridPaint.setColor(Color.LTGRAY);
        }
        drawsGrids = sheet.isShowGridlines();
    }
}
