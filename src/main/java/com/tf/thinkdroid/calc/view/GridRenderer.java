package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.AlignmentValues;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calc.util.CalcUtils;
import com.tf.thinkdroid.calc.view.data.ColumnLayout;
import com.tf.thinkdroid.calc.view.data.Element;
import com.tf.thinkdroid.calc.view.data.RowLayout;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.util.HashMap;

/**
 * Draws a pane's cells: the background, the grid lines and the cells' shown values, from the rows
 * and columns its GridLayout holds. Text takes the cell's horizontal alignment (left, centre, right;
 * otherwise numbers right, the rest left), clipped to the cell, in the size, colour and weight of the
 * cell's font; a cell's fill is drawn under it.
 * The format is the cell's style with the formats of the conditional format rules that match it
 * applied (CalcUtils.getConditionalStyle). The shown texts and formats are kept until clearCache.
 */
public class GridRenderer {

	/** The grid line colour of a sheet without one of its own. */
	private static final int GRID_COLOR = 0xffd0d7e5;
	/** The text size in pixels at zoom 1 (11 points). */
	private static final float TEXT_SIZE = 14.7f;

	public boolean showHeaders = true;
	/** Set while a page is printed: the selection is not drawn. */
	public boolean printing;

	private final Paint gridPaint;
	private final Paint textPaint;
	private final Paint fillPaint;
	private final HashMap<Long, String> textCache = new HashMap<Long, String>();
	private final HashMap<Long, CellFormat> styleCache = new HashMap<Long, CellFormat>();
	private final Paint cellFillPaint;
	private int width;
	private int height;

	public GridRenderer(Context context) {
		gridPaint = PaintFactory.createPaint();
		gridPaint.setColor(GRID_COLOR);
		gridPaint.setStrokeWidth(0);
		textPaint = PaintFactory.createPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xff000000);
		fillPaint = PaintFactory.createPaint();
		fillPaint.setColor(0xffffffff);
		fillPaint.setStyle(Paint.Style.FILL);
		cellFillPaint = PaintFactory.createPaint();
		cellFillPaint.setStyle(Paint.Style.FILL);
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void clearCache() {
		textCache.clear();
		styleCache.clear();
	}

	/**
	 * Called when the pane scrolls: once many cells have been shown, the texts kept for cells
	 * that have scrolled away are dropped.
	 */
	public final void invalidateHeaders() {
		if (textCache.size() > 4096) {
			textCache.clear();
			styleCache.clear();
		}
	}

	/** Draws a sheet view's pane, with its grid lines unless the sheet hides them. */
	public final void draw(Canvas canvas, GridLayout state) {
		drawGrid(canvas, state, !printing && state.selectionIndex >= 0, true);
	}

	/**
	 * Draws the pane's cells onto the canvas, from its top left corner.
	 *
	 * @param drawSelection whether the layout's selection is to be shown (the selection view
	 *            draws it over the cells)
	 * @param drawGridLines whether grid lines are drawn where the sheet shows them
	 */
	public final void drawGrid(Canvas canvas, GridLayout grid, boolean drawSelection, boolean drawGridLines) {
		CVSheet sheet = grid.sheet != null ? grid.sheet : grid.layout.sheet;
		RowLayout rows = grid.rowRange;
		ColumnLayout cols = grid.columnRange;
		int w = width > 0 ? width : canvas.getWidth();
		int h = height > 0 ? height : canvas.getHeight();
		canvas.drawRect(0, 0, w, h, fillPaint);
		if (rows == null || cols == null || rows.size == 0 || cols.size == 0) {
			return;
		}
		Element lastRow = rows.last();
		Element lastCol = cols.last();
		int right = Math.min(w, lastCol.position + lastCol.size);
		int bottom = Math.min(h, lastRow.position + lastRow.size);

		if (drawGridLines && sheet.isShowGridLines()) {
			for (int i = 0; i < rows.size; i++) {
				Element row = rows.items[i];
				float y = row.position + row.size - 1;
				canvas.drawLine(0, y, right, y, gridPaint);
			}
			for (int i = 0; i < cols.size; i++) {
				Element col = cols.items[i];
				float x = col.position + col.size - 1;
				canvas.drawLine(x, 0, x, bottom, gridPaint);
			}
		}

		float zoom = grid.layout.zoom;
		textPaint.setTextSize(TEXT_SIZE * zoom);
		Paint.FontMetrics metrics = textPaint.getFontMetrics();
		int pad = Math.max(1, Math.round(2 * zoom));
		SheetDocument book = sheet.getWorkbook();
		for (int i = 0; i < rows.size; i++) {
			Element row = rows.items[i];
			for (int j = 0; j < cols.size; j++) {
				Element col = cols.items[j];
				CellFormat style = cellStyle(sheet, row.index, col.index, grid);
				if (style != null && style.fillGreen != 0) {
					// the fill holds palette indices: fillGreen is the pattern, fillBlue its fore colour
					cellFillPaint.setColor(0xff000000 | book.getFormatTable().getRgb(style.fillBlue));
					canvas.drawRect(col.position, row.position, col.position + col.size - 1, row.position + row.size - 1,
							cellFillPaint);
				}
				String text = cellText(sheet, row.index, col.index, style);
				if (text == null || text.length() == 0) {
					continue;
				}
				FontDescriptor font = style == null ? null : book.styleSet.getFont(style.fontIndex);
				textPaint.setColor(font == null ? 0xff000000 : book.getFormatTable().getColor(font.color).getRGB());
				textPaint.setFakeBoldText(font != null && font.isBold());
				textPaint.setTextSize((font == null ? TEXT_SIZE : font.fontSize * TEXT_SIZE / 11) * zoom);
				metrics = textPaint.getFontMetrics();
				CellValue2 value = sheet.getCellValue(row.index, col.index);
				float textWidth = textPaint.measureText(text);
				int align = style == null ? 0 : style.flags & AlignmentValues.ALIGN_H_MASK;
				float x = align == AlignmentValues.ALIGN_HCENTER ? col.position + (col.size - textWidth) / 2
						: align == AlignmentValues.ALIGN_HRIGHT || (align != AlignmentValues.ALIGN_HLEFT && value.isNumber())
								? col.position + col.size - pad - textWidth : col.position + pad;
				float y = row.position + row.size - pad - metrics.descent;
				int save = canvas.save();
				canvas.clipRect(col.position, row.position, col.position + col.size, row.position + row.size);
				canvas.drawText(text, x, y, textPaint);
				canvas.restoreToCount(save);
			}
		}
	}

	/** The cell's format with the conditional formats that match the cell applied. */
	private CellFormat cellStyle(CVSheet sheet, int row, int col, GridLayout grid) {
		Long key = Long.valueOf(((long) sheet.getSheetIndex() << 48) | ((long) row << 16) | col);
		CellFormat style = styleCache.get(key);
		if (style == null && !styleCache.containsKey(key)) {
			style = CalcUtils.getConditionalStyle(null, sheet, null, null, col, row, grid, sheet.getWorkbook().styleTable);
			styleCache.put(key, style);
		}
		return style;
	}

	/** The cell's text; numbers, booleans and errors shown through the cell's number format. */
	private String cellText(CVSheet sheet, int row, int col, CellFormat style) {
		Long key = Long.valueOf(((long) sheet.getSheetIndex() << 48) | ((long) row << 16) | col);
		String text = textCache.get(key);
		if (text == null && !textCache.containsKey(key)) {
			CellValue2 value = sheet.getCellValue(row, col);
			short type = value.getXfIndex();
			if (sheet.isBlankAt(row, col)) {
				text = null;
			} else if (style != null && (CoordinateUtil.isNumericType(type) || type == 3 || type == 4)) {
				text = new String(sheet.formatCell(value, style.formatIndex));
			} else {
				text = sheet.getCellText(row, col);
			}
			textCache.put(key, text);
		}
		return text;
	}
}
