package com.tf.thinkdroid.calc.edit.view;

import com.tf.common.renderer.NativeFontMetricsInt;
import com.tf.cvcalc.doc.CVBook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.ICell;
import com.tf.spreadsheet.doc.format.CellFont;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.doc.text.Strun;
import com.tf.spreadsheet.doc.util.CVUnitConverter;
import com.tf.thinkdroid.calc.edit.jproxy.IRowUpdateHelper;
import com.tf.thinkdroid.calc.view.model.CalcModelCacheMgr;
import com.tf.thinkdroid.calc.view.model.CellFontCache;
import com.tf.thinkdroid.calc.view.util.PaintUtils;
import com.tf.thinkdroid.renderer.NativePaint;

public class AndroidRowUpdateHelper implements IRowUpdateHelper {
	protected NativePaint tempP = NativePaint.create$();

	protected NativeFontMetricsInt tempFm = NativeFontMetricsInt.create$();

	private CVBook m_book;

	private CalcModelCacheMgr mgr;

	private float defaultMargin;

	/**
	 * 생성자
	 */
	public AndroidRowUpdateHelper(CVBook book, CalcModelCacheMgr mgr) {
		m_book = book;
		// prepare tools
		tempP.setTextSize(CellFontCache.calcInitFontSize(1f));
		// Single side margin, unlike the column helper, which doubles it.
		defaultMargin = PaintUtils.calcCellHorizontalMargin(tempP, 1f);
		this.mgr = mgr;
	}

	@Override
	public float getDefaultHeight(int fontIdx) {
		CellFontCache cf = mgr.getCellFont(fontIdx);
		PaintUtils.injectBasicStyles(tempP, cf, 1f);

		NativeFontMetricsInt fm = tempFm;
		tempP.getFontMetrics(fm);
		CellFont curCf = (CellFont) m_book.getCellFontMgr().get(fontIdx);
		float h = PaintUtils.getTopAlignMargin(fm, curCf) + PaintUtils.getBottomAlignMargin(fm, curCf);

		// Return value in Twip.

		return (short) (int) CVUnitConverter.pixelToTwip(h);
	}

	@Override
	public int getWrappedDesiredHeight(CVSheet sh, ICell cell, CellFormat cf, int colWidth) {
		CellFontCache cellFont = mgr.getCellFont(cf.getCellFont());
		PaintUtils.injectBasicStyles(tempP, cellFont, 1f);
		float margin = PaintUtils.calcCellHorizontalMargin(tempP, 1f);
		// Text wraps within the column width minus the margin on both sides.
		colWidth -= 2 * margin;
		char[] chs = sh.getDisp(cell, cf.getFormat());

		// Starts at one line; every newline or overflow adds another line.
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
			if (lineW > colWidth) {
				lineH++;
				// The overflowing character starts the next line, so its width carries over.
				lineW = x;
			}
		}
		return lineH * getHeight(tempP);
	}

	private int getHeight(NativePaint tempP) {
		NativeFontMetricsInt fm = tempFm;
		tempP.getFontMetrics(fm);

		// Line height in twips is leading plus descent minus ascent, where ascent is negative.
		return (int) CVUnitConverter.pixelToTwip(fm.getLeading() - fm.getAscent() + fm.getDescent());
	}

	@Override
	public int getDesiredHeight(ICell cell, int fontIdx, int colWidth, Strun[] strun) {
		// The result is the tallest line height among the base font and every run font.
		int desiredH = -1;
		CellFontCache cf = mgr.getCellFont(fontIdx);
		PaintUtils.injectBasicStyles(tempP, cf, 1f);
		desiredH = Math.max(desiredH, getHeight(tempP));

		for (int j = 0; j < strun.length; j++) {
			CellFontCache runCf = mgr.getCellFont(strun[j].getFontIndex());
			PaintUtils.injectBasicStyles(tempP, runCf, 1f);
			desiredH = Math.max(desiredH, getHeight(tempP));
		}
		return desiredH;
	}

	@Override
	public int getWrappedDesiredHeight(CVSheet sh, ICell cell, CellFormat cf, int colWidth, Strun[] strun) {
		char[] chs = sh.getDisp(cell, cf.getFormat());

		NativePaint paint = tempP;

		// maxH is the tallest line height so far; wrappedH sums it for each line break.
		int maxH = -1;
		int wrappedH = 0;
		int lineW = 0;
		int boxH;

		CellFontCache cellFont = mgr.getCellFont(cf.getCellFont());
		int i = 0, end = 0, x;
		if (strun[0].getRunStart() > 0) {
			PaintUtils.injectBasicStyles(paint, cellFont, 1f);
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
		// The returned font manager is not used.
		m_book.getCellFontMgr();

		for (int j = 0; j < strunLen; j++) {
			CellFontCache runCf = mgr.getCellFont(strun[j].getFontIndex());
			PaintUtils.injectBasicStyles(paint, runCf, 1f);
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
		// The final line adds one more maxH on top of the heights summed at breaks.
		return maxH + wrappedH;
	}

	@Override
	public int getMarginIgnoredWidth(int fontIndex, int nColWidth) {
		CellFontCache cf = mgr.getCellFont(fontIndex);
		PaintUtils.injectBasicStyles(tempP, cf, 1f);

		float margin = PaintUtils.calcCellHorizontalMargin(tempP, 1f);
		// Column width less margins on both sides, truncated to an int.
		return (int) (nColWidth - 2 * margin);
	}
}
