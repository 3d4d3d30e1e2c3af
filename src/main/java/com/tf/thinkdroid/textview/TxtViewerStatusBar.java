/*
 * Draws a one-line status strip with the current font size and paragraph position, split by a
 * vertical line. init sizes the paint from screen density and takes the bar height and text
 * baseline from the font metrics. setFontSize and setCurrentParagraphIndex rewrite only the
 * numeric tail after a fixed label prefix in two StringBuilders and post a redraw. setFontSize
 * also measures its text so onDraw can place the divider after it.
 */
package com.tf.thinkdroid.textview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.lordedor.pansy3d.R;

public class TxtViewerStatusBar extends ImageView {
	/** 텍스트를 그려클 때 쓰인다. */
	private Paint paint;
	private int height;
	private float y;
	private Paint.FontMetrics fm;

	private StringBuilder fontSizeBuffer;
	private int fontSizeTextSize;
	private StringBuilder paragraphIndexBuffer;
	private int paragraphIndexTextSize;
	private int paragraphCount;
	private int fontSizeTextWidth;

	public TxtViewerStatusBar(Context context) {
		super(context);
		init();
	}

	public TxtViewerStatusBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TxtViewerStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		paint = new Paint();
		paint.setAntiAlias(true);

		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		// 12 dp converted to pixels and rounded; at density 1.5 that gives (int) 18.5 = 18.
		int textSize = (int) (12 * dm.density + 0.5f);
		paint.setTextSize(textSize);
		paint.setColor(0xffffffff);
		setBackgroundColor(0xff000000);

		fm = paint.getFontMetrics();
		// The height adds the ascent's magnitude, descent, leading, bottom and 1; y then works out
		// to |ascent| + descent, the baseline's offset from the top.
		height = (int) (Math.abs(fm.ascent) + fm.descent + fm.leading + fm.bottom + 1);
		y = height - (fm.leading + fm.bottom + 1);

		fontSizeBuffer = new StringBuilder();
		paragraphIndexBuffer = new StringBuilder();

		fontSizeBuffer.append(getContext().getString(R.string.txt_viewer_font_size));
		fontSizeBuffer.append(" : ");
		// The prefix length is recorded so the setters delete only the number after it.
		fontSizeTextSize = fontSizeBuffer.length();

		paragraphIndexBuffer.append(getContext().getString(R.string.txt_viewer_paragraph));
		paragraphIndexBuffer.append(" : ");
		fontSizeTextSize = fontSizeBuffer.length();
		paragraphIndexTextSize = paragraphIndexBuffer.length();

		setBackgroundColor(0xff888888);
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int textPadding = 5;
		int objectPadding = 12;
		canvas.drawText(fontSizeBuffer, 0, fontSizeBuffer.length(), textPadding, y, paint);
		// The divider sits at 5 + measured font-size text width + 12; until setFontSize is first
		// called the width is 0, so the line is drawn at x = 17.
		int startLinePadding = textPadding + fontSizeTextWidth + objectPadding;
		canvas.drawLine(startLinePadding, 2f, startLinePadding, height - (fm.bottom - 1f), paint);
		int paragraphIndexPadding = startLinePadding + objectPadding;
		canvas.drawText(paragraphIndexBuffer, 0, paragraphIndexBuffer.length(), paragraphIndexPadding, y, paint);
	}

	protected int getSuggestedMinimumHeight() {
		return height;
	}

	public void setFontSize(int fontSize) {
		fontSizeBuffer.delete(fontSizeTextSize, fontSizeBuffer.length());
		fontSizeBuffer.append(fontSize);
		fontSizeTextWidth = (int) paint.measureText(fontSizeBuffer, 0, fontSizeBuffer.length());
		// postInvalidate lets this be called from a thread other than the UI thread.
		postInvalidate();
	}

	public void setParagraphCount(int paragraphCount) {
		// Only stored; it appears at the next setCurrentParagraphIndex, so set it before the
		// index.
		this.paragraphCount = paragraphCount;
	}

	public void setCurrentParagraphIndex(int index) {
		paragraphIndexBuffer.delete(paragraphIndexTextSize, paragraphIndexBuffer.length());
		// The zero-based index is shown one-based; index 4 of 10 reads "5 / 10".
		paragraphIndexBuffer.append(index + 1);
		paragraphIndexBuffer.append(" / ");
		paragraphIndexBuffer.append(paragraphCount);
		postInvalidate();
	}

	/**
	 * Set the background color.
	 * 
	 * @param aColor
	 *            background color
	 */
	public void setBgColor(final int aColor) {
		// Posted so the background change runs on the UI thread.
		post(new Runnable() {
			public void run() {
				setBackgroundColor(aColor);
			}
		});
	}

	public void setFontColor(int fontColor) {
		// Nothing is invalidated here, so the new color shows at the next redraw.
		paint.setColor(fontColor);
	}
}
