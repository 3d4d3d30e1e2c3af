package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.lordedor.pansy3d.R;

/**
 * Holds the pixel sizes, drawables and text paints for the tab bar, all read once from resources
 * when it is built. Every field is final, so a change of resources or density needs a new
 * instance.
 */
public class TabConfig {
	
	/** Left/Right tab over lap width. */
	final public int tabOverLapWidth;
	/** Tab height. */
	final public int tabHeight;

	/** Horizontal padding of selected tab. */
	final public int hPaddingSelect;
	/** Horizontal padding of unselected tab.  */
	final public int hPaddingOther;
	/** Horizontal clipping stop padding of the first tab. */
	final public int hPaddingFirst;
	/** Vertical padding of tab. */
	final public int vPadding;

	/** Additional Right padding of selected tab. */
	final public int rPaddingSelect;
	/** Additional Right padding of unselected tab.  */
	final public int rPaddingOther;
	
	/** Tab width. if fixed.  */
	final public int tabWidth;
	/** Tab Background Resource drawable of hidden tab. */
	final public Drawable hiddenTabDrawable;
	/** Tab Background Resource drawable of selected tab. */
	final public Drawable activeTabDrawable;
	/** Tab Background Resource drawable of unselected tab. */
	final public Drawable defaultTabDrawable;
	/** Tab Background Resource drawable of emphasized tab. */
	final public Drawable emphaticTabDrawable;
	/** Tab Background Resource drawable of disable tab. */
	final public Drawable disableTabDrawable;

	/** Tab Bar Background Resource drawable. */
	final public Drawable backgroundDrawable;
	/** Tab Line between tabs Background Resource drawable. */
	final public Drawable tabLineDrawable;

	/** A paint for painting text normal tabs. */
	final public Paint defaultTextPaint;
	/** A paint for painting text active tab. */
	final public Paint activeTextPaint;
	/** A paint for painting text on hidden tab. */
	final public Paint hiddenTextPaint;
	/** A paint for painting text on emphasized tab. */
	final public Paint emphaticTextPaint;

	/**
	 * Reads every value from the context's resources, so each dimension is already scaled to
	 * pixels for the current display.
	 */
	protected TabConfig(Context context) {
		Resources res = context.getResources();
		
		tabOverLapWidth = res.getDimensionPixelSize(R.dimen.calc_tab_overlap_width);
		tabHeight = res.getDimensionPixelSize(R.dimen.calc_tab_height);
		
		hPaddingSelect = res.getDimensionPixelSize(R.dimen.calc_hpadding_select);
		hPaddingOther = res.getDimensionPixelSize(R.dimen.calc_hpadding_other);
		hPaddingFirst = res.getDimensionPixelSize(R.dimen.calc_hpadding_first);
		vPadding = res.getDimensionPixelSize(R.dimen.calc_vpadding);
		rPaddingSelect = res.getDimensionPixelSize(R.dimen.calc_rpadding_select);
		rPaddingOther = res.getDimensionPixelSize(R.dimen.calc_rpadding_other);
		
		tabWidth = res.getDimensionPixelSize(R.dimen.calc_tab_fixedWidth);
		
		hiddenTabDrawable = res.getDrawable(R.drawable.calc_tab_hidden);
		activeTabDrawable = res.getDrawable(R.drawable.calc_tab_selected);
		defaultTabDrawable = res.getDrawable(R.drawable.calc_tab_unselected);
		emphaticTabDrawable = res.getDrawable(R.drawable.calc_tab_emphasized);
		disableTabDrawable = res.getDrawable(R.drawable.calc_tab_disable);
		
		backgroundDrawable = res.getDrawable(R.drawable.calc_tab_bg);
		tabLineDrawable = res.getDrawable(R.drawable.calc_tab_line);
		
		// Colors are read as plain ARGB ints and set on the paints below.
		int defaultTextColor = res.getColor(R.color.calc_tab_title_unselected);
		int selectedTextColor = res.getColor(R.color.calc_tab_title_selected);
		int hiddenTextColor = res.getColor(R.color.calc_tab_title_hidden);
		int emphaticTextColor = res.getColor(R.color.calc_tab_title_newTab);
		
		defaultTextPaint = new Paint();
		defaultTextPaint.setAntiAlias(true);
		defaultTextPaint.setStyle(Paint.Style.FILL);
		defaultTextPaint.setColor(defaultTextColor);
		// A dimension of zero or less leaves the text size at the Paint default rather than making
		// the text invisible.
		float fontSize = res.getDimensionPixelSize(R.dimen.calc_tab_font_height);
		if(fontSize > 0) defaultTextPaint.setTextSize(fontSize);
		
		activeTextPaint = new Paint();
		// Copies anti-aliasing, fill style and text size from the default paint, so the default
		// paint has to be fully set up first.
		activeTextPaint.set(defaultTextPaint);
		activeTextPaint.setTypeface(Typeface.DEFAULT);
		activeTextPaint.setColor(selectedTextColor);
		// The active paint always takes its own size and does not get the positive-only check used
		// for the default paint.
		activeTextPaint.setTextSize(res.getDimensionPixelOffset(R.dimen.calc_tab_font_select_height));
		
		hiddenTextPaint = new Paint();
		// Differs from the default paint only in color.
		hiddenTextPaint.set(defaultTextPaint);
		hiddenTextPaint.setColor(hiddenTextColor);
		
		emphaticTextPaint = new Paint();
		// Differs from the default paint only in color.
		emphaticTextPaint.set(defaultTextPaint);
		emphaticTextPaint.setColor(emphaticTextColor);
	}
}
