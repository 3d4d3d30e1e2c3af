package com.tf.thinkdroid.calc.edit.view;

import com.tf.cvcalc.doc.CVBook;
import com.tf.spreadsheet.doc.text.Strun;
import com.tf.thinkdroid.calc.edit.jproxy.IColUpdateHelper;
import com.tf.thinkdroid.calc.view.model.CalcModelCacheMgr;
import com.tf.thinkdroid.calc.view.model.CellFontCache;
import com.tf.thinkdroid.calc.view.util.PaintUtils;
import com.tf.thinkdroid.renderer.NativePaint;

public class AndroidColUpdateHelper implements IColUpdateHelper {

	/**
	 * One shared paint is reconfigured for each measurement, so these methods are not safe to call
	 * concurrently.
	 */
	private NativePaint tempP = NativePaint.create$();

	private CalcModelCacheMgr mgr;

	private CVBook m_book;

	private float defaultMargin;

	/**
	 * 생성자
	 */
	public AndroidColUpdateHelper(CVBook book, CalcModelCacheMgr mgr) {
		this.mgr = mgr;
		m_book = book;
		// prepare tools
		tempP.setTextSize(CellFontCache.calcInitFontSize(1f));
		// Margin on both sides of the cell, measured at zoom 1.
		defaultMargin = PaintUtils.calcCellHorizontalMargin(tempP, 1f) * 2;
	}

	@Override
	public final int getDesiredWidth(char[] chs, int xfi, int colWidth, Strun[] strun) {
		CellFontCache cf = mgr.getCellFont(xfi);
		// Starts at -1, so the returned sum is one less than the total measured width.
		int desiredW = -1;
		int start, end = 0;
		// Text before the first run uses the cell's base font; strun must be non-empty.
		if(strun[0].getRunStart() > 0){
			PaintUtils.injectBasicStyles(tempP, cf, 1f);
			desiredW += tempP.measureText(chs, 0, strun[0].getRunStart());
		}
		for (int i = 0; i < strun.length; i++) {
			CellFontCache runCf = mgr.getCellFont(strun[i].getFontIndex());
			PaintUtils.injectBasicStyles(tempP, runCf, 1f);
			start = strun[i].getRunStart();
			if(i == strun.length - 1){
				end = chs.length;
			} else {
				// Each run ends where the next run starts, and the last run ends at the end of the
				// text.
				end = (int)strun[i+1].getRunStart();
			}
			desiredW += tempP.measureText(chs, start, end);
		}

		return desiredW;
	}
	
	@Override
	public final int getDesiredWidth(char[] chs, int xfi, int colWidth) {
		CellFontCache cf = mgr.getCellFont(xfi);

		PaintUtils.injectBasicStyles(tempP, cf, 1f);
		int desiredW = (int) tempP.measureText(chs, 0, chs.length);

		return desiredW;
	}
	
	@Override
	public final float getDefaultMargin() {
		return defaultMargin;
	}

	@Override
	public int getIndentMargin(byte indent, float baseWidth) {
		return (int) PaintUtils.getIndentMargin(indent, baseWidth);
	}
	
	@Override
	public int getWrappedDesiredWidth(char[] chs, int xfi, int colWidth) {
		CellFontCache cf = mgr.getCellFont(xfi);
		PaintUtils.injectBasicStyles(tempP, cf, 1f);
		// -1 means no line break yet; in that case the single line width is returned.
		int maxW = -1;
		int lineW = 0;
		int x;

		for(int i=0; i<chs.length; i++) {
			if (chs[i] == '\n') {
				maxW = Math.max(maxW, lineW);
				lineW = 0;
				continue;
			}
			x = (int) tempP.measureText(chs, i, 1);
			lineW += x;
			// When a line passes colWidth its width, including the overflowing character, counts
			// toward the maximum and a new line starts at zero.
			if(lineW > colWidth) {
				maxW = Math.max(maxW, lineW);
				lineW = 0;
			}
		}
		if(maxW == -1) {
			maxW = lineW;
		}
		
		return maxW;
	}

	@Override
	public int getWrappedDesiredWidth(char[] chs, int xfi, int colWidth, Strun[] strun) {
		CellFontCache cf = mgr.getCellFont(xfi);
		int i, maxW = -1;
		int lineW = 0;
		int x;
		int end = 0;
		
		// Same wrapping as the method above, but characters before the first run use the base font
		// and each run uses its own font.
		if(strun[0].getRunStart() > 0){
			PaintUtils.injectBasicStyles(tempP, cf, 1f);
			i=0;
			for(; i<strun[0].getRunStart(); i++) {
				if (chs[i] == '\n') {
					maxW = Math.max(maxW, lineW);
					lineW = 0;
					continue;
				}
				x = (int) tempP.measureText(chs, i, 1);
				lineW += x;
				if(lineW > colWidth) {
					maxW = Math.max(maxW, lineW);
					lineW = 0;
				}
			}
		}
		for (int j = 0; j < strun.length; j++) {
			CellFontCache runCf = mgr.getCellFont(strun[j].getFontIndex());
			PaintUtils.injectBasicStyles(tempP, runCf, 1f);
			i = strun[j].getRunStart();
			if(j == strun.length - 1){
				end = chs.length;
			} else {
				end = strun[j+1].getRunStart();
			}
			for(; i<end; i++) {
				if (chs[i] == '\n') {
					maxW = Math.max(maxW, lineW);
					lineW = 0;
					continue;
				}
				x = (int) tempP.measureText(chs, i, 1);
				lineW += x;
				if(lineW > colWidth) {
					maxW = Math.max(maxW, lineW);
					lineW = 0;
				}
			}
		}
		if(maxW == -1) {
			maxW = lineW;
		} 
		
		return maxW;
	}

}
