package com.tf.thinkdroid.calc.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.cvcalc.doc.BoundsRect;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.ShapeBounds;
import com.tf.drawing.IShape;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.thinkdroid.calc.view.data.ColumnLayout;
import com.tf.thinkdroid.calc.view.data.RowLayout;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.calcchart.view.data.ChartColumnInfo;
import com.tf.thinkdroid.calcchart.view.data.ChartRowInfo;

import java.awt.Point;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * The pixel layout of a sheet at a zoom, shared by the sheet views and headers of a BookView.
 * <p>
 * The sheet area is split in four panes, numbered as the sheet views: bit 0 of a pane index is
 * the column half (0 the frozen columns, 1 the scrolling ones) and bit 1 the row half. The arrays
 * indexed by half hold, at [0], the frozen part and, at [1], the scrolling part:
 * rowPixelBase/colPixelBase the pixel height/width shown, rowScrollOffset/colScrollOffset the
 * sheet pixel at the pane's top/left edge, rowScrollOrigin/colScrollOrigin the least such value.
 * rowPixelBoundary is the x and colPixelBoundary the y where the scrolling panes begin (the frozen
 * width and height). Sheet pixels count from the top left corner of cell A1.
 */
public class SheetLayout implements PropertyChangeListener {

	public BookView view;
	public Context context;
	public CVSheet sheet;
	public float zoom;
	public FlingScroller scroller;

	public int frozenRowCount;
	public int frozenColCount;
	public boolean hasFrozenRows;
	public boolean hasFrozenCols;
	public boolean frozenRowsEnabled;
	public boolean frozenColsEnabled;

	public final int[] rowPixelBase = new int[2];
	public final int[] colPixelBase = new int[2];
	public final int[] rowScrollOffset = new int[2];
	public final int[] colScrollOffset = new int[2];
	public final int[] rowScrollOrigin = new int[2];
	public final int[] colScrollOrigin = new int[2];
	public int rowPixelBoundary;
	public int colPixelBoundary;
	public int rowTrailingSpace;
	public int colTrailingSpace;
	public int leftPaneWidth;
	public int topPaneHeight;
	public int contentWidth;
	public int contentHeight;
	public int rowCount;
	public int minCellHeight;

	public final RowLayout[] rowPanes = { new RowLayout(), new RowLayout() };
	public final ColumnLayout[] colPanes = { new ColumnLayout(), new ColumnLayout() };
	public final ChartColumnInfo[] rowSlots = { new ChartColumnInfo(), new ChartColumnInfo() };
	public final ChartRowInfo[] colSlots = { new ChartRowInfo(), new ChartRowInfo() };

	private final int[] found = new int[2];

	/** A layout with no sheet yet; {@link #attach} gives it one. */
	public SheetLayout(Context context) {
		this.context = context;
	}

	public SheetLayout(BookView view, CVSheet sheet, float zoom) {
		attach(view, sheet, zoom);
	}

	/**
	 * Lays out the given sheet at the zoom, scrolled to the sheet's top row and left column.
	 */
	public final void attach(BookView view, CVSheet sheet, float zoom) {
		this.view = view;
		this.context = view != null ? view.getContext() : null;
		this.sheet = sheet;
		this.zoom = zoom;
		if (scroller == null && view != null) {
			scroller = new FlingScroller(this);
		}
		hasFrozenRows = sheet.hasFrozenRows();
		hasFrozenCols = sheet.hasFrozenColumns();
		frozenRowCount = hasFrozenRows ? sheet.frozenRows : 0;
		frozenColCount = hasFrozenCols ? sheet.frozenCols : 0;
		frozenRowsEnabled = hasFrozenRows;
		frozenColsEnabled = hasFrozenCols;
		rowCount = sheet.getMaxRow() + 1;
		minCellHeight = Math.max(1, Math.round(2 * zoom));

		rowPixelBase[0] = topPaneHeight = colPixelBoundary = rowPixelSpan(frozenRowCount, false);
		colPixelBase[0] = leftPaneWidth = rowPixelBoundary = columnPixelSpan(frozenColCount, false);
		rowScrollOrigin[1] = rowPixelBase[0];
		colScrollOrigin[1] = colPixelBase[0];
		rowScrollOffset[0] = colScrollOffset[0] = 0;
		rowScrollOffset[1] = Math.max(rowScrollOrigin[1], rowPixelSpan(sheet.rowTop, false));
		colScrollOffset[1] = Math.max(colScrollOrigin[1], columnPixelSpan(sheet.leftColumn, false));
		contentHeight = rowPixelSpan(sheet.getLastUsedRow() + 1, false);
		contentWidth = columnPixelSpan(sheet.getLastColumn() + 1, false);
	}

	/**
	 * Scrolls the scrolling panes so that the given sheet pixel is at their top left corner.
	 */
	public final void setOrigin(int x, int y) {
		colScrollOffset[1] = Math.max(colScrollOrigin[1], x);
		rowScrollOffset[1] = Math.max(rowScrollOrigin[1], y);
	}

	public final boolean isInitialized() {
		return sheet != null;
	}

	public final boolean isReady() {
		return sheet != null && rowPixelBase[1] > 0 && colPixelBase[1] > 0;
	}

	public final boolean isScrollable() {
		return sheet != null;
	}

	// ---- sizes ----------------------------------------------------------------------------

	/** The pixel height of the row, 0 when hidden. */
	public final int rowHeight(int row, boolean ignoreCustomized) {
		return sheet.rowPixels(row, zoom, ignoreCustomized);
	}

	/** The pixel width of the column, 0 when hidden. */
	public final int columnWidth(int col, boolean ignoreCustomized) {
		return sheet.isColumnHidden(col) ? 0 : sheet.getLineStore().getWidth(col, zoom);
	}

	/** The pixel height of the rows first to last, both included. */
	public final int rowSpanSize(int first, int last, boolean ignoreCustomized) {
		return sheet.sumRowPixels(first, last + 1, zoom, ignoreCustomized);
	}

	/** The pixel width of the columns first to last, both included. */
	public final int columnSpanSize(int first, short last, boolean ignoreCustomized) {
		int sum = 0;
		for (int col = first; col <= last; col++) {
			sum += columnWidth(col, ignoreCustomized);
		}
		return sum;
	}

	/** The sheet pixel of the row's top edge. */
	public final int rowPixelSpan(int row, boolean ignoreCustomized) {
		return sheet.sumRowPixels(0, row, zoom, ignoreCustomized);
	}

	/** The sheet pixel of the column's left edge. */
	public final int columnPixelSpan(int col, boolean ignoreCustomized) {
		int sum = 0;
		for (int i = 0; i < col; i++) {
			sum += columnWidth(i, ignoreCustomized);
		}
		return sum;
	}

	/**
	 * The pixels from the start of a pane whose first row is start, scrolled offset pixels into
	 * it, to the top of the row.
	 */
	public final int spanDeltaBefore(int row, int start, int offset) {
		return sheet.sumRowPixels(start, row, zoom, false) - offset;
	}

	/** As spanDeltaBefore, for columns. */
	public final int spanDelta(int col, int start, int offset) {
		int sum = 0;
		for (int i = start; i < col; i++) {
			sum += columnWidth(i, false);
		}
		return sum - offset;
	}

	// ---- pane coordinates -----------------------------------------------------------------

	private static int rowHalf(int pane) {
		return (pane >> 1) & 1;
	}

	private static int colHalf(int pane) {
		return pane & 1;
	}

	/** The y of the row's top edge in the pane. */
	public final int rowY(int pane, int row) {
		return rowPixelSpan(row, false) - rowScrollOffset[rowHalf(pane)];
	}

	/** The x of the column's left edge in the pane. */
	public final int columnX(int pane, int col) {
		return columnPixelSpan(col, false) - colScrollOffset[colHalf(pane)];
	}

	public final int rowPixelIndex(int pane, int row) {
		return rowY(pane, row);
	}

	public final int columnPixelIndex(int pane, int col) {
		return columnX(pane, col);
	}

	/** The row under the pane's y. */
	public final int rowIndexAt(int pane, int y) {
		ShapeBounds.findRow(sheet, zoom, 0, Math.max(0, y + rowScrollOffset[rowHalf(pane)]), found);
		return Math.min(found[0], sheet.getMaxRow());
	}

	/** The column under the pane's x. */
	public final int columnIndexAt(int pane, int x) {
		ShapeBounds.findColumn(sheet, zoom, 0, Math.max(0, x + colScrollOffset[colHalf(pane)]), found);
		return Math.min(found[0], sheet.getMaxColumn());
	}

	/** The row under the pane's y, or -1 above the sheet or past its last row. */
	public final int findRowNear(int pane, int y) {
		int py = y + rowScrollOffset[rowHalf(pane)];
		if (py < 0) {
			return -1;
		}
		ShapeBounds.findRow(sheet, zoom, 0, py, found);
		return found[0] > sheet.getMaxRow() ? -1 : found[0];
	}

	/** The column under the pane's x, or -1 left of the sheet or past its last column. */
	public final int findColumnNear(int pane, int x) {
		int px = x + colScrollOffset[colHalf(pane)];
		if (px < 0) {
			return -1;
		}
		ShapeBounds.findColumn(sheet, zoom, 0, px, found);
		return found[0] > sheet.getMaxColumn() ? -1 : found[0];
	}

	/** The row at the pane's y, with the pixels into it as offset. */
	public final ChartColumnInfo hitRow(int pane, int y) {
		ChartColumnInfo hit = new ChartColumnInfo();
		hit.start = rowIndexAt(pane, y);
		hit.offset = y - rowY(pane, hit.start);
		return hit;
	}

	/** The column at the pane's x, with the pixels into it as offset. */
	public final ChartRowInfo hitColumn(int pane, int x) {
		ChartRowInfo hit = new ChartRowInfo();
		hit.start = columnIndexAt(pane, x);
		hit.offset = x - columnX(pane, hit.start);
		return hit;
	}

	/** The y of the row's top edge in the sheet area, below the column header. */
	public final int rowPixel(int row) {
		if (row < frozenRowCount) {
			return rowPixelSpan(row, false);
		}
		return colPixelBoundary + rowPixelSpan(row, false) - rowScrollOffset[1];
	}

	/** The x of the column's left edge in the sheet area, right of the row header. */
	public final int columnPixel(int col) {
		if (col < frozenColCount) {
			return columnPixelSpan(col, false);
		}
		return rowPixelBoundary + columnPixelSpan(col, false) - colScrollOffset[1];
	}

	public final int rowOffset(int row) {
		return rowPixel(row);
	}

	public final int columnOffset(int col) {
		return columnPixel(col);
	}

	/** The range's rectangle in the pane. */
	public final void fillRectForRange(int pane, CellRange range, Rect rect) {
		rect.left = columnX(pane, range.startCol);
		rect.top = rowY(pane, range.startRow);
		rect.right = rect.left + columnSpanSize(range.startCol, range.endCol, false);
		rect.bottom = rect.top + rowSpanSize(range.startRow, range.endRow, false);
	}

	/** The range's rectangle in the sheet area. */
	public final void computeRangeRect(CellRange range, Rect rect) {
		rect.left = columnPixel(range.startCol);
		rect.top = rowPixel(range.startRow);
		rect.right = rect.left + columnSpanSize(range.startCol, range.endCol, false);
		rect.bottom = rect.top + rowSpanSize(range.startRow, range.endRow, false);
	}

	// ---- laying out panes -----------------------------------------------------------------

	/**
	 * Lays out the rows shown in a pane of the given height: position gets the first row and the
	 * pixels of it scrolled out of view. The frozen half shows only the frozen rows.
	 */
	public final RowLayout layoutRows(int pane, int height, ChartColumnInfo position) {
		int half = rowHalf(pane);
		RowLayout rows = rowPanes[half];
		rows.clear();
		if (half == 1) {
			rowPixelBase[1] = height;
		}
		int limit = half == 0 ? frozenRowCount : sheet.getMaxRow() + 1;
		ShapeBounds.findRow(sheet, zoom, 0, rowScrollOffset[half], found);
		int row = found[0];
		int y = rowPixelSpan(row, false) - rowScrollOffset[half];
		position.start = row;
		position.offset = -y;
		while (row < limit && y < height) {
			int h = rowHeight(row, false);
			if (h > 0) {
				rows.add(row, y, h);
			}
			y += h;
			row++;
		}
		rowSlots[half].start = position.start;
		rowSlots[half].offset = position.offset;
		return rows;
	}

	/** As layoutRows, for the columns shown in a pane of the given width. */
	public final ColumnLayout layoutColumns(int pane, int width, ChartRowInfo position) {
		int half = colHalf(pane);
		ColumnLayout cols = colPanes[half];
		cols.clear();
		if (half == 1) {
			colPixelBase[1] = width;
		}
		int limit = half == 0 ? frozenColCount : sheet.getMaxColumn() + 1;
		ShapeBounds.findColumn(sheet, zoom, 0, colScrollOffset[half], found);
		int col = found[0];
		int x = columnPixelSpan(col, false) - colScrollOffset[half];
		position.start = col;
		position.offset = -x;
		while (col < limit && x < width) {
			int w = columnWidth(col, false);
			if (w > 0) {
				cols.add(col, x, w);
			}
			x += w;
			col++;
		}
		colSlots[half].start = position.start;
		colSlots[half].offset = position.offset;
		return cols;
	}

	/** The first row shown in the scrolling panes. */
	public final int firstRow() {
		ShapeBounds.findRow(sheet, zoom, 0, rowScrollOffset[1], found);
		return found[0];
	}

	/** The first column shown in the scrolling panes. */
	public final int firstColumn() {
		ShapeBounds.findColumn(sheet, zoom, 0, colScrollOffset[1], found);
		return found[0];
	}

	public final int getFirstColumn() {
		return firstColumn();
	}

	/** The last column shown in the scrolling panes, as last laid out. */
	public final int getLastColumn() {
		ColumnLayout cols = colPanes[1];
		return cols.size > 0 ? cols.last().index : firstColumn();
	}

	// ---- shapes ---------------------------------------------------------------------------

	/** The shape anchor's rectangle in sheet pixels. */
	public final Rectangle toPixelRect(ShapeBounds bounds, boolean ignoreCustomized) {
		RectF r = toPixelRectF(bounds, ignoreCustomized);
		return new Rectangle(Math.round(r.left), Math.round(r.top), Math.round(r.width()), Math.round(r.height()));
	}

	public final RectF toPixelRectF(ShapeBounds bounds, boolean ignoreCustomized) {
		BoundsRect a = bounds.anchor;
		float left = ShapeBounds.getColumnPosition(0, a.startCol, a.startColOffset, sheet, zoom);
		float top = ShapeBounds.getRowPosition(0, a.startRow, a.startRowOffset, sheet, zoom);
		float right = ShapeBounds.getColumnPosition(0, a.endCol, a.endColOffset, sheet, zoom);
		float bottom = ShapeBounds.getRowPosition(0, a.endRow, a.endRowOffset, sheet, zoom);
		return new RectF(left, top, right, bottom);
	}

	public final Rectangle toShapeRect(IShape shape, boolean ignoreCustomized) {
		return toPixelRect((ShapeBounds) shape.getBounds(), ignoreCustomized);
	}

	/** The anchor covering a rectangle given in sheet pixels. */
	public final ShapeBounds toCellRange(Rectangle rect, boolean ignoreCustomized) {
		return toCellRangeF(new RectF(rect.x, rect.y, rect.x + rect.width, rect.y + rect.height), ignoreCustomized);
	}

	public final ShapeBounds toCellRangeF(RectF rect, boolean ignoreCustomized) {
		int[] start = new int[2];
		int[] end = new int[2];
		int[] startCol = new int[2];
		int[] endCol = new int[2];
		ShapeBounds.findRow(sheet, zoom, 0, Math.max(0, (int) rect.top), start);
		ShapeBounds.findRow(sheet, zoom, 0, Math.max(0, (int) rect.bottom), end);
		ShapeBounds.findColumn(sheet, zoom, 0, Math.max(0, (int) rect.left), startCol);
		ShapeBounds.findColumn(sheet, zoom, 0, Math.max(0, (int) rect.right), endCol);
		return new ShapeBounds(new BoundsRect(start[0], start[1], startCol[0], startCol[1],
				end[0], end[1], endCol[0], endCol[1]));
	}

	// ---- scrolling ------------------------------------------------------------------------

	public final int horizontalScrollOffset() {
		return colScrollOffset[1] - colScrollOrigin[1];
	}

	public final int verticalScrollOffset() {
		return rowScrollOffset[1] - rowScrollOrigin[1];
	}

	/**
	 * Moves the scrolling panes by the given pixels, not before their origin.
	 */
	public final void moveBy(int dx, int dy) {
		colScrollOffset[1] = Math.max(colScrollOrigin[1], colScrollOffset[1] + dx);
		rowScrollOffset[1] = Math.max(rowScrollOrigin[1], rowScrollOffset[1] + dy);
	}

	/**
	 * Scrolls the scrolling panes to the sheet pixel (x, y): the move goes out as a "movedBy"
	 * event from the target, which the book view hands back to this layout and to the panes.
	 */
	public final void scrollTo(Object target, int x, int y) {
		int dx = Math.max(colScrollOrigin[1], x) - colScrollOffset[1];
		int dy = Math.max(rowScrollOrigin[1], y) - rowScrollOffset[1];
		if (view == null) {
			moveBy(dx, dy);
		} else if (dx != 0 || dy != 0) {
			CVMutableEvent event = CVMutableEvent.obtain(target != null ? target : this, "movedBy", null, new Point(dx, dy));
			view.forwardPropertyChange(event);
			event.recycle();
		}
	}

	public final void notifyMoved(int x, int y) {
		scrollTo(null, x, y);
	}

	public final void scrollDownRow() {
		int row = firstRow();
		scrollTo(null, colScrollOffset[1], rowPixelSpan(row + 1, false));
	}

	public final void scrollUpRow() {
		int row = firstRow();
		int top = rowPixelSpan(row, false);
		scrollTo(null, colScrollOffset[1], top < rowScrollOffset[1] ? top : rowPixelSpan(Math.max(0, row - 1), false));
	}

	public final void scrollRightCol() {
		int col = firstColumn();
		scrollTo(null, columnPixelSpan(col + 1, false), rowScrollOffset[1]);
	}

	public final void scrollLeftCol() {
		int col = firstColumn();
		int left = columnPixelSpan(col, false);
		scrollTo(null, left < colScrollOffset[1] ? left : columnPixelSpan(Math.max(0, col - 1), false), rowScrollOffset[1]);
	}

	public final void scrollDownPage() {
		scrollTo(null, colScrollOffset[1], rowScrollOffset[1] + rowPixelBase[1]);
	}

	public final void scrollUpPage() {
		scrollTo(null, colScrollOffset[1], rowScrollOffset[1] - rowPixelBase[1]);
	}

	public final boolean isFlinging() {
		return scroller != null && scroller.scroller != null && scroller.isScrolling();
	}

	/**
	 * Starts a fling with the given velocity; the scroller sends the moves as "movedBy" events
	 * from the target.
	 */
	public final void fling(Object target, float velocityX, float velocityY) {
		if (scroller == null || scroller.scroller == null) {
			return;
		}
		scroller.target = target;
		scroller.lastX = 0;
		scroller.lastY = 0;
		scroller.scroller.fling(0, 0, (int) velocityX, (int) velocityY,
				Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE);
		view.post(scroller);
	}

	public final void endHoverScroll() {
		if (isFlinging()) {
			scroller.stop();
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		String name = evt.getPropertyName();
		if ("movedBy".equals(name)) {
			Point delta = (Point) evt.getNewValue();
			moveBy(delta.x, delta.y);
		} else if ("zoom".equals(name) && evt.getNewValue() instanceof Float) {
			attach(view, sheet, ((Float) evt.getNewValue()).floatValue());
		}
	}
}
