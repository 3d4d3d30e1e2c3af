package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.thinkdroid.calc.view.data.ColumnLayout;
import com.tf.thinkdroid.calc.view.data.Element;
import com.tf.thinkdroid.calc.view.data.RowLayout;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.util.HashMap;

/**
 * Draws a pane's cells: the background, the grid lines and the cells' shown values, from the rows
 * and columns its GridLayout holds. Numbers are drawn right-aligned, everything else left-aligned,
 * clipped to the cell. The shown texts are kept until clearCache.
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
	}

	public final void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final void clearCache() {
		textCache.clear();
	}

	/**
	 * Called when the pane scrolls: once many cells have been shown, the texts kept for cells
	 * that have scrolled away are dropped.
	 */
	public final void invalidateHeaders() {
		if (textCache.size() > 4096) {
			textCache.clear();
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
		for (int i = 0; i < rows.size; i++) {
			Element row = rows.items[i];
			for (int j = 0; j < cols.size; j++) {
				Element col = cols.items[j];
				String text = cellText(sheet, row.index, col.index);
				if (text == null || text.length() == 0) {
					continue;
				}
				CellValue2 value = sheet.getCellValue(row.index, col.index);
				float textWidth = textPaint.measureText(text);
				float x = value.isNumber() ? col.position + col.size - pad - textWidth : col.position + pad;
				float y = row.position + row.size - pad - metrics.descent;
				int save = canvas.save();
				canvas.clipRect(col.position, row.position, col.position + col.size, row.position + row.size);
				canvas.drawText(text, x, y, textPaint);
				canvas.restoreToCount(save);
			}
		}
	}

	private String cellText(CVSheet sheet, int row, int col) {
		Long key = Long.valueOf(((long) sheet.getSheetIndex() << 48) | ((long) row << 16) | col);
		String text = textCache.get(key);
		if (text == null && !textCache.containsKey(key)) {
			text = sheet.isBlankAt(row, col) ? null : sheet.getCellText(row, col);
			textCache.put(key, text);
		}
		return text;
	}
}
