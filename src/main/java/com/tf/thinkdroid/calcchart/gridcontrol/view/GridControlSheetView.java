/*
 * Draws a scrollable grid of text cells and reports touch gestures as named events. Two GridAxis
 * objects supply the first visible row and column, the scroll offsets and the selected cell.
 * onDraw uses them to lay out grid lines, cell text, a highlight over the used data region and an
 * outline around the selected cell, mirroring horizontally when the parent GridControlBookView is
 * in right-to-left mode. setSheetData loads the cell array, setSelectedCellText edits it and grows
 * the used region, and getSheetInfo exports that region. Touches pass from onTouchEvent through a
 * GestureDetector to the callbacks, which send events to the listener given to setEventNotifier;
 * the parent must be a GridControlBookView because several methods cast getParent() to read its
 * rtl flag.
 */
package com.tf.thinkdroid.calcchart.gridcontrol.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.format.FontSet;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.thinkdroid.calcchart.ChartPropertyListener;
import com.tf.thinkdroid.calcchart.gridcontrol.view.data.GridControlSheetInfo;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class GridControlSheetView extends View implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener, PropertyChangeListener {

	/**
	 * Turns the raw touches handed over by onTouchEvent into the tap, scroll and fling callbacks
	 * below.
	 */
	private GestureDetector gestureDetector;

	/**
	 * Static, so every instance shares them; the constructor only ever raises them to fit the
	 * default font, so once enlarged they never shrink.
	 */
	private static int cellWidth = 132;
	private static int cellHeight = 41;

	/**
	 * Indexed [row][column]; setSheetData sizes it to the given maximum, which may be larger than
	 * the used region.
	 */
	public String[][] sheetData;

	private Paint gridLinePaint;
	private Paint textPaint;
	private Paint selectionPaint;
	private Paint highlightPaint;
	/**
	 * The axes give the visible window, scroll offset and selection used to place cells; their
	 * getCount() is the grid's capacity.
	 */
	public GridAxis rowAxis;
	public GridAxis columnAxis;

	// data size
	public int rowCount = 1;
	/**
	 * rowCount and columnCount are the used region from cell (0,0), which getSheetInfo exports and
	 * onDraw highlights; setSheetData resets them and setSelectedCellText grows them.
	 */
	public int columnCount = 1;

	/**
	 * Set by every accepted edit in setSelectedCellText; nothing in this class clears it.
	 */
	public boolean modified = false;
	/**
	 * Created once and passed through update() for each gesture notification.
	 */
	private CVMutableEvent mutableEvent;

	public GridControlSheetView(Context context, GridAxis rowAxis, GridAxis colAxis) {
		super(context);
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// The density scale keeps the selection outline one density-independent pixel wide.
		float scale = dm.density;
		Resources res = getResources();
		this.rowAxis = rowAxis;
		this.columnAxis = colAxis;

		gestureDetector = new GestureDetector(getContext(), this);
		mutableEvent = new CVMutableEvent(this);
		
		gridLinePaint = PaintFactory.createPaint();
		gridLinePaint.setColor(0xffcccccc);

		textPaint = PaintFactory.createPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(FontDescriptor.toPixels(FontSet.DEFAULT_FONT, 0.75f));

		selectionPaint = PaintFactory.createPaint();
		selectionPaint.setAntiAlias(true);
		selectionPaint.setColor(res.getColor(2131230752));
		selectionPaint.setStyle(Paint.Style.STROKE);
		selectionPaint.setStrokeCap(Paint.Cap.BUTT);
		selectionPaint.setStrokeWidth(1.0f * scale);

		highlightPaint = PaintFactory.createPaint();
		highlightPaint.setColor(res.getColor(2131230753));
		highlightPaint.setAlpha(res.getColor(2131230754));
		highlightPaint.setStyle(Paint.Style.FILL);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		int fontHeight = (int) (fm.bottom - fm.top);
		// The width of eight zero digits sets the minimum cell width: a measured 150 px replaces
		// the 132 default, while 120 px keeps 132.
		int fontWidth = (int) textPaint.measureText("00" + "00" + "00" + "00");
		cellWidth = fontWidth > cellWidth ? fontWidth : cellWidth;
		cellHeight = fontHeight > cellHeight ? fontHeight : cellHeight;
	}

	/**
	 * Sets a text at the selected cell.
	 * 
	 * @param text the string to be inserted in the cell.
	 */
	public final void setSelectedCellText(String text) {
		final int row = rowAxis.getSelectedIndex();
		final int col = columnAxis.getSelectedIndex();

		// The edit is ignored when no data is loaded or the selection lies beyond the axes'
		// capacity; negative indices are not checked.
		if (sheetData == null || rowAxis.getCount() <= row || columnAxis.getCount() <= col) {
			return;
		}

		modified = true;

		// In right-to-left mode the text is converted by CoordinateUtil, and the converted form is
		// used only if it is non-empty.
		if (((GridControlBookView) getParent()).rtl) {
			String tempString = CoordinateUtil.convertForRtl(text.toCharArray());
			if (!tempString.equals("")) {
				text = tempString;
			}
		}

		sheetData[row][col] = text;

		// data changed!!!!
		if (!text.equals("")) {
			// Non-empty text written one row past the used region, inside its columns, adds a row;
			// text one column past it, inside its rows, adds a column. With 3×2 used, writing row
			// 3 column 1 makes it 4×2, while row 3 column 2 grows neither.
			if ((row == rowCount) && (col < columnCount)) {
				rowCount++;
			} else if ((row < rowCount) && (col == columnCount)) {
				columnCount++;
			}
		}

		invalidate();
	}

	/**
	 * Gets the sheet informations.
	 * 
	 * @return the sheet informations.
	 */
	public final GridControlSheetInfo getSheetInfo() {
		// Copies only the used rowCount×columnCount block and turns null cells into empty strings,
		// so sheetData must be loaded and at least that large.
		String[][] data = new String[rowCount][columnCount];
		for (int x = 0; x < data.length; x++) {
			for (int y = 0; y < data[x].length; y++) {
				if (sheetData[x][y] == null) {
					data[x][y] = "";
				} else {
					data[x][y] = sheetData[x][y];
				}
			}
		}

		return new GridControlSheetInfo(data, ((GridControlBookView) getParent()).rtl);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// These locals shadow the fields: they are visible counts, while the this.rowCount and
		// this.columnCount used later are the data region.
		int rowCount = rowAxis.getVisibleCount();
		int columnCount = columnAxis.getVisibleCount();

		// If either axis reports -1 visible cells, nothing can be laid out and nothing is drawn.
		if (rowCount == -1 || columnCount == -1) {
			return;
		}

		int fColumn = columnAxis.getFirstVisibleIndex();
		int fRow = rowAxis.getFirstVisibleIndex();
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		int cellWidth = GridControlSheetView.cellWidth;
		int cellHeight = GridControlSheetView.cellHeight;
		// The grid origin is shifted by the scroll offset plus one pixel; a row offset of 10 gives
		// startY -11, so with 41-pixel rows the first horizontal line falls at 30.
		int startX = -columnAxis.getScrollOffset() - 1;
		int startY = -rowAxis.getScrollOffset() - 1;
		int endX = columnCount * cellWidth + startX;
		int endY = rowCount * cellHeight + startY;

		boolean rtl = ((GridControlBookView) getParent()).rtl;
		// for horizontal
		int sx = startY;
		int ex = endX;
		int x;
		// Draws one horizontal line below each visible row, from the left edge out to endX.
		for (int loop = 0; loop < rowCount; loop++) {
			x = sx += cellHeight;
			canvas.drawLine(0, x, ex, x, gridLinePaint);
		}

		// for vertical
		sx = startX;
		int sy = 0;
		int ey = endY;
		int y;
		for (int loop = 0; loop < columnCount; loop++) {
			x = sx += cellWidth;
			int rawX = x;
			// In RTL each vertical line is mirrored across the view width; sy is 0 here.
			if(rtl){
				rawX = viewWidth - (sy + rawX);
			}
			canvas.drawLine(rawX, sy, rawX, ey, gridLinePaint);
		}

		if (sheetData != null) {

			// Visible indices address sheetData directly, so the axes' visible window must lie
			// inside the array; null rows and cells are skipped.
			for (int loop = fRow; loop < fRow + rowCount; loop++) {
				if (sheetData[loop] == null) {
					continue;
				}

				for (int loop2 = fColumn; loop2 < fColumn + columnCount; loop2++) {
					if (sheetData[loop][loop2] == null) {
						continue;
					}
					x = startX + ((loop2 - fColumn) * cellWidth);
					y = startY + ((loop - fRow) * cellHeight);

					// Clipping to the cell keeps long text out of its neighbours; restore() pops
					// the clip again for each cell.
					canvas.save(Canvas.CLIP_SAVE_FLAG);
					int rawX = x;
					if(rtl){
						// In RTL the cell's right edge is mirrored to become its left edge, so the
						// whole cell flips.
						rawX = viewWidth - (rawX + cellWidth);
					}
					canvas.clipRect(rawX, y, rawX + cellWidth, y + cellHeight);
					if (sheetData[loop][loop2].indexOf('\n') >= 0) { // use multiline drawing logic

						String text = sheetData[loop][loop2];
						String lines[];
						// Splits on '\n' by first counting the separators and then cutting between
						// them; "a\nb\n" has 2 separators and gives the lines "a", "b" and "".
						int strOff = text.indexOf('\n');
						int iLines = 0;
						if (strOff < 0) {
							 lines = new String[1];
							 lines[0] = "";
						} else {
							 do {
							      iLines++;
							} while ((strOff = text.indexOf('\n', strOff + 1)) >= 0);
							strOff = 0;
							lines = new String[iLines + 1];
							for (int i = 0; i < iLines; i++) {
							     final int nextOff = text.indexOf('\n', strOff);
							     lines[i] = text.substring(strOff, nextOff);
							     strOff = nextOff + 1;
							}
							lines[iLines] = text.substring(strOff);							
						}
						PaintUtils.drawTextLines(canvas, textPaint, lines, rawX, y, cellWidth, cellHeight);
					} else {

						PaintUtils.drawText(canvas, textPaint, sheetData[loop][loop2], rawX, y, cellWidth, cellHeight);

					}
					canvas.restore();
				}
			}
		}

		// draw the highlight rectangle
		if (this.rowCount == 0) {
			// A zero-sized region is raised to one row (and one column below); this changes the
			// fields that getSheetInfo also reads.
			this.rowCount = 1;
		}

		if (this.columnCount == 0) {
			this.columnCount = 1;
		}

		// The highlight spans the used data region starting at cell (0,0).
		Rect selectionRect = getCellRect(0, 0, this.rowCount, this.columnCount);

		// The highlight is drawn only if part of it lies below and right of the view origin, and
		// it is clamped to the view bounds first.
		if (selectionRect.right > 0 && selectionRect.bottom > 0) {
			if (selectionRect.left < 0) {
				selectionRect.left = 0;
			}

			if (selectionRect.top < 0) {
				selectionRect.top = 0;
			}
			if (selectionRect.right > viewWidth) {
				selectionRect.right = viewWidth;
			}
			if (selectionRect.bottom > viewHeight) {
				selectionRect.bottom = viewHeight;
			}

			if(rtl){
				// In RTL, left and right are mirrored across the view width, and min/max restore
				// left < right after the flip.
				int left = viewWidth - (selectionRect.left + 0);
				int right = viewWidth - (selectionRect.right + 0);
				selectionRect.left = Math.min(left, right);
				selectionRect.right = Math.max(left, right);
			}
			canvas.drawRect(selectionRect, highlightPaint);
		}
		
		// draw the cell selection rectangle.
		this.selectionRect = getCellRect(rowAxis.getSelectedIndex(), columnAxis.getSelectedIndex(), 1, 1);
		// The outline is drawn only if the selected cell overlaps the view.
		if (this.selectionRect.left < viewWidth && this.selectionRect.right > 0 && this.selectionRect.top < viewHeight && this.selectionRect.bottom > 0) {
			if(rtl){
				int left = viewWidth - (this.selectionRect.left + 0);
				int right = viewWidth - (this.selectionRect.right + 0);
				this.selectionRect.left = Math.min(left, right);
				this.selectionRect.right = Math.max(left, right);
			}
			canvas.drawRect(this.selectionRect.left, this.selectionRect.top, this.selectionRect.right, this.selectionRect.bottom, selectionPaint);
		}


	}
	
	/**
	 * Holds the selected cell's screen bounds from the last onDraw and stays empty until the first
	 * draw.
	 */
	Rect selectionRect = new Rect();

	/**
	 * Maps a cell and its span to view coordinates, measured from the first visible index less the
	 * scroll offset. Column 5 with first visible 3, width 132 and offset 20 gives left 244 and
	 * right 376. Unlike the grid lines, there is no one-pixel shift.
	 */
	private Rect getCellRect(int row, int col, int rowSpan, int colSpan) {
		final int cellWidth = GridControlSheetView.cellWidth;
		final int cellHeight = GridControlSheetView.cellHeight;

		Rect rect = new Rect();
		rect.left = (col - columnAxis.getFirstVisibleIndex()) * cellWidth - columnAxis.getScrollOffset();
		rect.top = (row - rowAxis.getFirstVisibleIndex()) * cellHeight - rowAxis.getScrollOffset();
		rect .right = rect.left + cellWidth * colSpan;
		rect.bottom = rect.top + cellHeight * rowSpan;

		return rect;
	}

	/**
	 * @return the cellWidth
	 */
	public static int getCellWidth() {
		return cellWidth;
	}

	/**
	 * @return the cellHeight
	 */
	public static int getCellHeight() {
		return cellHeight;
	}

	/**
	 * True once the used columns reach the column axis capacity; false with no data or an empty
	 * axis.
	 */
	public final boolean isColumnsFull() {
		if (sheetData == null || columnAxis.getCount() == 0) {
			return false;
		}
		return (columnCount == columnAxis.getCount());
	}

	/**
	 * True once the used rows reach the row axis capacity; false with no data.
	 */
	public final boolean isRowsFull() {
		if (sheetData == null) {
			return false;
		}
		return (rowCount == rowAxis.getCount());
	}

	@Override
	public boolean onDoubleTap(MotionEvent me) {
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent me) {
		// Acts only on the release of the second tap, and only when it lands on the cell already
		// selected; x is mirrored in RTL, so both the lookup and the reported point use logical
		// coordinates.
		if (me.getAction() == MotionEvent.ACTION_UP) {
			int x = (int)me.getX();
			int y = (int)me.getY();
			if(((GridControlBookView)getParent()).rtl){
				x = getWidth() - (0 + x);
			}
			if (columnAxis.getSelectedIndex() == columnAxis.getIndexAt(x) && rowAxis.getSelectedIndex() == rowAxis.getIndexAt(y)) {
				eventNotifier.onPropertyChange(mutableEvent.update("doubleTap", null, new Point(x, y)));
			}
		}
		return true;
	}

	@Override
	public boolean onDown(MotionEvent me) {
		float x = me.getX();
		float y = me.getY();
		// A press inside the selected cell's last drawn bounds sends nothing, and any other press
		// sends touchDown.
		if (x > selectionRect.left  && x < selectionRect.right  &&
			y > selectionRect.top && y < selectionRect.bottom) {
		} else {
			eventNotifier.onPropertyChange(mutableEvent.update("touchDown", null, null));
		}
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int vX = (int) velocityX;
		// In RTL the horizontal velocity is negated so the listener sees the logical direction.
		if(((GridControlBookView)getParent()).rtl){
			vX = -vX;
		}
		eventNotifier.onPropertyChange(mutableEvent.update("fling", null, new Point(vX, (int) velocityY)));

		return true;
	}

	@Override
	public void onLongPress(MotionEvent me) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// The horizontal distance gets the same RTL sign flip as in onFling.
		int dx = ((GridControlBookView) getParent()).rtl ? (int) (-distanceX) : (int) distanceX;
		eventNotifier.onPropertyChange(mutableEvent.update("scrolling", null, new Point(dx, (int) distanceY)));
		return true;
	}

	@Override
	public void onShowPress(MotionEvent me) {
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent me) {
		return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent me) {
		// Reports the tap point with x mirrored in RTL; y is left as is.
		int x = (int) me.getX();
		if(((GridControlBookView)getParent()).rtl){
			x = getWidth() - (0 + x);
		}
		eventNotifier.onPropertyChange(mutableEvent.update("singleTap", null, new Point(x, (int) me.getY())));

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every touch goes through the GestureDetector, which calls the listener methods above.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void propertyChange(PropertyChangeEvent e) {
		// Any property change only triggers a redraw.
		invalidate();
	}

	/**
	 * Receives every gesture event; it must be set before touches arrive, because the callbacks
	 * use it with no null check.
	 */
	private ChartPropertyListener eventNotifier;
	/**
	 * @param eventNotifier the eventNotifier to set
	 */
	public void setEventNotifier(ChartPropertyListener eventNotifier) {
		this.eventNotifier = eventNotifier;
	}

	/**
	 * Allocates a maxRow×maxCol array and copies each row of data into its top-left corner, so
	 * data must fit inside those bounds. The used region becomes the size of data, taking columns
	 * from its first row; empty data gives 1×1, and null leaves the view unchanged.
	 */
	public void setSheetData(int maxRow, int maxCol, String[][] data) {
		if (data == null) {
			return;
		}
		this.sheetData = new String[maxRow][maxCol];
		for (int i = 0; i < data.length; i++) {
			System.arraycopy(data[i], 0, this.sheetData[i], 0, data[i].length);
		}
		if (data.length > 0) {
			rowCount = data.length;
			columnCount = data[0].length;
		} else {
			rowCount = columnCount = 1;			
		}
	}

}
