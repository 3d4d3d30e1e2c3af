/*
 * Computes where a block of cells sits on a printed page. prepare reads the sheet's print settings
 * and derives the paper size, inner size and padding in pixels. layout then measures the rows and
 * columns that fit from startRow and startCol, reserves room for the header or footer cell region
 * when the page starts past it, and centres the block when the settings ask. layout depends on the
 * inner sizes and paddings that prepare fills in, and those stay 0 until prepare runs. Results are
 * left in public fields such as drawX, drawY, textRelX and textRelY.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.util.UnitConverter;

public final class CellLayout {
	private CVSheet sheet = null;
	public PrintInfo printInfo = null;
	private int cellWidth = 0;
	private int cellHeight = 0;
	public int cellWidthPx = 0;
	public int cellHeightPx = 0;
	int paddingLeft = 0;
	int paddingTop = 0;
	public int paddingRight = 0;
	public int paddingBottom = 0;
	public int innerWidth = 0;
	public int innerHeight = 0;
	private int offsetX = 0;
	private int offsetY = 0;
	private double textWidth = 0.0;
	private double textHeight = 0.0;
	public int drawX = 0;
	public int drawY = 0;
	public double textRelX = 0.0;
	public double textRelY = 0.0;
	private float textOffsetX = 0.0f;
	private float textOffsetY = 0.0f;
	public int startRow = 0;
	private int rowCount = 0;
	public int startCol = 0;
	private int colCount = 0;
	private int colOffset = 0;
	private int rowOffset = 0;
	/**
	 * In measure's bounded pass, maxWidth is the last row index and maxHeight the last column
	 * index; by default both come from the sheet limits.
	 */
	private int maxWidth;
	private int maxHeight;
	/**
	 * Default column width and row height passed to the sheet's size lookups; layout fills both
	 * from previewZoom when either one is still 0.
	 */
	public float colWidth;
	public float rowHeight;

	public CellLayout(final CVSheet sheet) {
		this.sheet = sheet;
		printInfo = sheet.sheetContext;
		maxWidth = sheet.getLimits().getMaxRow();
		maxHeight = sheet.getLimits().getMaxColumn();
	}

	public final void setMaxSize(final int maxWidth, final int maxHeight) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
	}

	public final void layout() {
		// If either value is 0, both are replaced, so a width that was set is lost when the height
		// is 0.
		if ((rowHeight == 0.0f || colWidth == 0.0f) && sheet != null) {
			colWidth = printInfo.previewZoom[0];
			rowHeight = printInfo.previewZoom[1];
		}

		// A header or footer is used only when its expression yields a CellRegion, and then only
		// its first range; anything else leaves the region null and reserves no space.
		final Object cellRegion = printInfo.header != null ? printInfo.header.toExpression() : null;
		final CellRange headerCellRegion = (cellRegion instanceof CellRegion) ? ((CellRegion) cellRegion)
				.getRange(0) : null;

		// Space is reserved only when the page starts below the region. For example, a region of
		// rows 0..2 with startRow 40 sums rows from 0 with end bound 3, capped at the sheet's row
		// limit.
		final boolean repeatHeaderRows = headerCellRegion != null
				&& startRow > headerCellRegion.endRow;
		final Object cellRegion2 = printInfo.footer != null ? printInfo.footer.toExpression() : null;
		final CellRange footerCellRegion = (cellRegion2 instanceof CellRegion) ? ((CellRegion) cellRegion2)
				.getRange(0) : null;

		final boolean repeatFooterCols = footerCellRegion != null
				&& startCol > footerCellRegion.endCol;
		final boolean horizontallyCentered = printInfo.isCenteredHorizontally();
		final boolean verticallyCentered = printInfo.isCenteredVertically();
		// Both offsets are reset so that values from an earlier layout don't carry over when no
		// region applies.
		colOffset = (rowOffset = 0);
		if (repeatHeaderRows) {
			final int j = Math.min(sheet.getLimits().getMaxRow(),
					headerCellRegion.endRow + 1);
			rowOffset = sheet.sumRowPixels(headerCellRegion.startRow, j, rowHeight, false);
		}
		if (repeatFooterCols) {
			final int k = Math.min(sheet.getLimits().getMaxColumn(),
					footerCellRegion.endCol + 1);
			colOffset = sheet.getTotalColumnWidth(footerCellRegion.startCol, k, colWidth);
		}
		textWidth = measure(colOffset, false, true);
		textHeight = measure(rowOffset, true, true);
		// Centring splits the unused inner space evenly; because of precedence the shift applies
		// to the difference. For example, innerWidth 600 and textWidth 400 give (600-400)>>1 =
		// 100, plus paddingLeft. Text wider than the inner size gives a negative shift.
		offsetX = (horizontallyCentered ? (innerWidth - (int) textWidth >> 1)
				+ paddingLeft : paddingLeft);
		offsetY = (verticallyCentered ? (innerHeight - (int) textHeight >> 1)
				+ paddingTop : paddingTop);
		drawX = offsetX + colOffset;
		drawY = offsetY + rowOffset;
		// This reduces to textWidth - colOffset, which is the measured cell width without the
		// reserved column space.
		textRelX = offsetX + textWidth - drawX;
		textRelY = offsetY + textHeight - drawY;

		// A second, unbounded pass that measures against the sheet's own limits instead of
		// maxWidth/maxHeight. It also overwrites rowCount and colCount, so they end up holding
		// this pass's counts.
		final float fullTextWidth = (float) measure(colOffset, false, false);
		final float fullTextHeight = (float) measure(rowOffset, true, false);
		final int fullOffsetX = horizontallyCentered ? (innerWidth - (int) fullTextWidth >> 1)
				+ paddingLeft : paddingLeft;
		final int fullOffsetY = verticallyCentered ? (innerHeight - (int) fullTextHeight >> 1)
				+ paddingTop : paddingTop;
		final int fullDrawX = fullOffsetX + colOffset;
		final int fullDrawY = fullOffsetY + rowOffset;
		textOffsetX = fullOffsetX + fullTextWidth - fullDrawX;
		textOffsetY = fullOffsetY + fullTextHeight - fullDrawY;
	}

	public final CellLayout prepare() {
		printInfo = sheet.sheetContext;
		if (printInfo != null) {
			// paperIndex selects from PAPER_SIZES; an index outside that array throws.
			final PaperSize paperSize = PrintInfo.PAPER_SIZES[printInfo.paperIndex];
			// Landscape swaps the paper's width and height.
			cellWidth = (printInfo.isLandscape() ? paperSize.height
					: paperSize.width);
			cellHeight = (printInfo.isLandscape() ? paperSize.width
					: paperSize.height);
			cellWidthPx = UnitConverter.pointsToPixels(cellWidth, false);
			cellHeightPx = UnitConverter.pointsToPixels(cellHeight, true);
			// The horizontal inner size subtracts topMargin and bottomMargin and the vertical one
			// subtracts leftMargin and rightMargin; each margin also becomes the matching padding.
			innerWidth = UnitConverter.pointsToPixels(cellWidth
					- printInfo.topMargin - printInfo.bottomMargin, false);
			paddingLeft = UnitConverter.pointsToPixels(printInfo.topMargin, false);
			paddingRight = UnitConverter.pointsToPixels(printInfo.bottomMargin, false);
			innerHeight = UnitConverter.pointsToPixels(cellHeight
					- printInfo.leftMargin - printInfo.rightMargin, true);
			paddingTop = UnitConverter.pointsToPixels(printInfo.leftMargin, true);
			paddingBottom = UnitConverter.pointsToPixels(printInfo.rightMargin, true);
		}
		return this;
	}

	private double measure(final int offset, final boolean rows, final boolean bounded) {
		// If the reserved offset exceeds the inner size, this is negative; the loop then never
		// runs, and the result is just offset with a count of 0.
		final int available = (rows ? innerHeight : innerWidth) - offset;
		float total = 0.0f;
		double measured = 0.0;
		int index = rows ? startRow : startCol;
		final int last = rows ? (bounded ? maxWidth : sheet.getLimits().getMaxRow())
				: (bounded ? maxHeight : sheet.getLimits().getMaxColumn());
		// sums row heights or column widths until the available space is used up
		while (Math.floor(total) <= available && index <= last + 1) {
			// measured trails total by one size. For example, with available 100 and sizes of 40,
			// totals run 40, 80, 120; the third step clips measured to 100, the loop ends, and the
			// count is 3, which includes the partly shown row or column.
			measured = total;
			total = (float) ((rows ? sheet.rowPoints(index, rowHeight, false)
					: sheet.getCellDataModel().getWidth(index, colWidth)) + total);
			// The last partial row or column is clipped to the available space, so the result
			// never exceeds available plus offset.
			if (total > available) {
				measured = available;
			}
			++index;
		}
		// Number of indices visited in this pass; the most recent measure call for each axis
		// decides it.
		if (rows) {
			rowCount = index - startRow;
		} else {
			colCount = index - startCol;
		}
		return measured + offset;
	}
}
