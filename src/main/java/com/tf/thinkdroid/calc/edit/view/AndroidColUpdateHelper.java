/*
 * Measures cell text with Android paint to estimate column widths, either as a single line or
 * wrapped at a column width, in one font or split into font runs. Fonts come by index from the
 * document's style set and are applied to one shared Paint before each measurement, so no call
 * depends on the font left by another.
 */
package com.tf.thinkdroid.calc.edit.view;

import android.graphics.Paint;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.doc.text.Strun;
import com.tf.thinkdroid.calc.edit.jproxy.IColUpdateHelper;
import com.tf.thinkdroid.calcchart.view.util.PaintUtils;
import com.tf.thinkdroid.drawing.view.PaintFactory;

public class AndroidColUpdateHelper implements IColUpdateHelper {

	private Paint tempP = PaintFactory.createPaint();

	private CVDocument m_book;

	private float defaultMargin;

	/**
	 * 생성자
	 */
	public AndroidColUpdateHelper(CVDocument book) {
		m_book = book;
		// prepare tools
		PaintUtils.applyFont(tempP, getCellFont(0), 1f);
		// Padding is counted for both sides of the cell, using the font at index 0.
		defaultMargin = PaintUtils.getCellPadding(tempP, 1f) * 2;
	}

	/** The book's font at the index. */
	private FontDescriptor getCellFont(int fontIdx) {
		return m_book.styleSet.getFont(fontIdx);
	}

	@Override
	public final int getDesiredWidth(char[] chs, int xfi, int colWidth, Strun[] strun) {
		FontDescriptor cf = getCellFont(xfi);
		int desiredW = -1;
		int start, end = 0;
		// Text ahead of the first run uses the cell's own font, and strun must hold at least one
		// run. Each run then spans from its start to the next run's start, and the last run to the
		// text end: for 10 chars with runs at 2 and 6 the pieces are [0,2), [2,6) and [6,10).
		if(strun[0].getRunStart() > 0){
			PaintUtils.applyFont(tempP, cf, 1f);
			desiredW += tempP.measureText(chs, 0, strun[0].getRunStart());
		}
		for (int i = 0; i < strun.length; i++) {
			FontDescriptor runCf = getCellFont(strun[i].getFontIndex());
			PaintUtils.applyFont(tempP, runCf, 1f);
			start = strun[i].getRunStart();
			if(i == strun.length - 1){
				end = chs.length;
			} else {
				end = (int)strun[i+1].getRunStart();
			}
			// The float width is added to the int total and narrowed by the compound assignment.
			desiredW += tempP.measureText(chs, start, end - start);
		}

		return desiredW;
	}
	
	@Override
	public final int getDesiredWidth(char[] chs, int xfi, int colWidth) {
		FontDescriptor cf = getCellFont(xfi);

		PaintUtils.applyFont(tempP, cf, 1f);
		int desiredW = (int) tempP.measureText(chs, 0, chs.length);

		return desiredW;
	}
	
	@Override
	public final float getDefaultMargin() {
		return defaultMargin;
	}

	@Override
	public int getIndentMargin(byte indent, float baseWidth) {
		return (int) com.tf.thinkdroid.calc.view.util.PaintUtils.getIndentMargin(indent, baseWidth);
	}
	
	@Override
	public int getWrappedDesiredWidth(char[] chs, int xfi, int colWidth) {
		FontDescriptor cf = getCellFont(xfi);
		PaintUtils.applyFont(tempP, cf, 1f);
		int maxW = -1;
		int lineW = 0;
		int x;

		// Each character is measured alone. A newline ends the line, and once a line passes
		// colWidth its width, including the overflowing character, is recorded and the next line
		// restarts at 0. With 4-pixel characters and colWidth 10, 'abcd' records 12 and then
		// leaves 4, giving 12.
		for(int i=0; i<chs.length; i++) {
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
		// Folds in the last line; since lineW is never negative, the result is at least 0, even
		// for empty text.
		if(lineW > maxW) {
			maxW = lineW;
		}
		
		return maxW;
	}

	@Override
	public int getWrappedDesiredWidth(char[] chs, int xfi, int colWidth, Strun[] strun) {
		FontDescriptor cf = getCellFont(xfi);
		int i, maxW = -1;
		int lineW = 0;
		int x;
		int end = 0;
		
		// This uses the same wrapping as the single-font overload, with the font switched per run
		// as in getDesiredWidth.
		if(strun[0].getRunStart() > 0){
			PaintUtils.applyFont(tempP, cf, 1f);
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
			FontDescriptor runCf = getCellFont(strun[j].getFontIndex());
			PaintUtils.applyFont(tempP, runCf, 1f);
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
		if(lineW > maxW) {
			maxW = lineW;
		} 
		
		return maxW;
	}

}
