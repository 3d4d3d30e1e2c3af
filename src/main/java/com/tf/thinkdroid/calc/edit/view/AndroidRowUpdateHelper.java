/*
 * Measures cell text with Android paint to estimate row heights in twips: from a font's own
 * height, from the tallest font among a cell's runs, or from how many lines the text wraps into at
 * a column width. One Paint and one FontMetrics are shared and refilled by every method, each
 * applying its own font first.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.graphics.Paint;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.ICell;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.text.Strun;
import com.tf.spreadsheet.doc.util.UnitConverter;
import com.tf.thinkdroid.calc.edit.jproxy.IRowUpdateHelper;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

public class AndroidRowUpdateHelper implements IRowUpdateHelper {
	protected Paint tempP = PaintFactory.createPaint();

	protected Paint.FontMetrics tempFm = new Paint.FontMetrics();

	private CVDocument m_book;

	private float defaultMargin;

	/**
	 * 생성자
	 */
	public AndroidRowUpdateHelper(CVDocument book) {
		m_book = book;
		// prepare tools
		PaintUtils.applyFont(tempP, getCellFont(0), 1f);
		defaultMargin = PaintUtils.getCellPadding(tempP, 1f);
	}

	/** The book's font at the index. */
	private FontDescriptor getCellFont(int fontIdx) {
		return m_book.styleSet.getFont(fontIdx);
	}

	@Override
	public float getDefaultHeight(int fontIdx) {
		FontDescriptor cf = getCellFont(fontIdx);
		PaintUtils.applyFont(tempP, cf, 1f);

		Paint.FontMetrics fm = tempFm;
		tempP.getFontMetrics(fm);
		// Ascent plus descent as PaintUtils reports them for this font, in pixels, which are then
		// converted to twips and truncated through short.
		float h = PaintUtils.getAscent(fm, cf) + PaintUtils.getDescent(fm, cf);

		// Return value in Twip.

		return (short) (int) UnitConverter.pixelsToTwipsExact(h);
	}

	@Override
	public int getWrappedDesiredHeight(CVSheet sh, ICell cell, CellFormat cf, int colWidth) {
		FontDescriptor cellFont = sh.getFontOf(cf);
		PaintUtils.applyFont(tempP, cellFont, 1f);
		float margin = PaintUtils.getCellPadding(tempP, 1f);
		// Padding on both sides is taken off first, so text wraps at the inner width.
		colWidth -= 2 * margin;
		char[] chs = cell.getCellContent(m_book).toCharArray();

		int lineH = 1;
		int lineW = 0;
		int x;
		for (int i = 0; i < chs.length; i++) {
			if (chs[i] == '\n') {
				lineH++;
				lineW = 0;
				continue;
			}
			x = (int) tempP.measureText(chs, i, 1);
			lineW += x;
			// Here the overflowing character starts the next line: with 4-pixel characters and an
			// inner width of 10, 'abc' gives 4, 8 and then 12 > 10, so there are two lines and the
			// new one starts at 4.
			if (lineW > colWidth) {
				lineH++;
				lineW = x;
			}
		}
		// Line count times one line height; text with no breaks still counts as one line.
		return lineH * getHeight(tempP);
	}

	private int getHeight(Paint tempP) {
		Paint.FontMetrics fm = tempFm;
		tempP.getFontMetrics(fm);

		// Android reports ascent as negative, so leading - ascent + descent adds the three
		// distances into one line's pixel height, which is then converted to twips.
		return (int) UnitConverter.pixelsToTwipsExact(fm.leading - fm.ascent + fm.descent);
	}

	@Override
	public int getDesiredHeight(ICell cell, int fontIdx, int colWidth, Strun[] strun) {
		// The result is the tallest line height among the cell font and every run's font; no
		// wrapping is considered.
		int desiredH = -1;
		FontDescriptor cf = getCellFont(fontIdx);
		PaintUtils.applyFont(tempP, cf, 1f);
		desiredH = Math.max(desiredH, getHeight(tempP));

		for (int j = 0; j < strun.length; j++) {
			FontDescriptor runCf = getCellFont(strun[j].getFontIndex());
			PaintUtils.applyFont(tempP, runCf, 1f);
			desiredH = Math.max(desiredH, getHeight(tempP));
		}
		return desiredH;
	}

	@Override
	public int getWrappedDesiredHeight(CVSheet sh, ICell cell, CellFormat cf, int colWidth, Strun[] strun) {
		char[] chs = cell.getCellContent(m_book).toCharArray();

		Paint paint = tempP;

		// maxH is the tallest line height so far; wrappedH sums it for each line break.
		int maxH = -1;
		int wrappedH = 0;
		int lineW = 0;
		int boxH;

		FontDescriptor cellFont = sh.getFontOf(cf);
		int i = 0, end = 0, x;
		// Text before the first run is measured in the cell format's font and seeds maxH; strun
		// must not be empty.
		if (strun[0].getRunStart() > 0) {
			PaintUtils.applyFont(paint, cellFont, 1f);
			boxH = getHeight(paint);
			maxH = boxH;
			i = 0;
			for (; i < strun[0].getRunStart(); i++) {
				if (chs[i] == '\n') {
					wrappedH += maxH;
					lineW = 0;
					continue;
				}
				x = (int) paint.measureText(chs, i, 1);
				lineW += x;
				if (lineW > colWidth) {
					wrappedH += maxH;
					lineW = 0;
				}
			}
		}

		int strunLen = strun.length;
		for (int j = 0; j < strunLen; j++) {
			FontDescriptor runCf = getCellFont(strun[j].getFontIndex());
			PaintUtils.applyFont(paint, runCf, 1f);
			boxH = getHeight(paint);
			maxH = Math.max(maxH, boxH);

			i = strun[j].getRunStart();
			if (j == strunLen - 1) {
				end = chs.length;
			} else {
				end = strun[j + 1].getRunStart();
			}
			for (; i < end; i++) {
				if (chs[i] == '\n') {
					wrappedH += maxH;
					lineW = 0;
					continue;
				}
				x = (int) paint.measureText(chs, i, 1);
				lineW += x;
				if (lineW > colWidth) {
					wrappedH += maxH;
					lineW = 0;
				}
			}
		}
		// maxH is added once more for the last line: two breaks with maxH 300 give 900.
		return maxH + wrappedH;
	}

	@Override
	public int getMarginIgnoredWidth(int fontIndex, int nColWidth) {
		FontDescriptor cf = getCellFont(fontIndex);
		PaintUtils.applyFont(tempP, cf, 1f);

		float margin = PaintUtils.getCellPadding(tempP, 1f);
		// Column width less padding on both sides: a width of 100 with padding 3 gives 94.
		return (int) (nColWidth - 2 * margin);
	}
}
