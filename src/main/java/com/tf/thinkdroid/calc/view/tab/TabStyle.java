/*
 * Loads tab dimensions, drawables and paints from the app's resources once, for TabItem to read.
 * Most paints start as a copy of basePaint or fillPaint and then override color, size or shader,
 * so each keeps the anti-aliasing and fill style of its source.
 */
package com.tf.thinkdroid.calc.view.tab;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.tf.thinkdroid.drawing.view.PaintFactory;

public class TabStyle {

	public final int tabPaddingTop;
	public final int tabPaddingBottom;

	/** Background image of indicator */
	public final Drawable background;

	/** Tab close icon */
	public final Drawable closeIcon;
	
	/**
	 * TabItem places the close icon's right edge this far inside the tab's right edge.
	 */
	public final int closeIconMargin;

	public final int minTabWidth;

	public final int tabPaddingLeft, tabPaddingRight;

	public final int selectedPaddingLeft, paddingLeft, paddingRight, selectedPaddingRight, textInset;

	/** Common text style */
	public final Paint basePaint;

	/** Title style of selected indicator */
	public final Paint textPaint;

	/** Title style of activated indicator */
	public final Paint secondaryPaint;

	/** Fill style of selected indicator */
	public final Paint fillPaint;

	/** Fill style of activated indicator */
	public final Paint patternPaint;

	/** Fill style of an indicator that is neither selected nor activated */
	public final Paint selectedFillPaint;

	public final Paint indicatorPaint;

	public final Paint selectedTextPaint;
	public final Paint activeTextPaint;
	public final Paint pressedFillPaint;

	public final Paint hoverFillPaint, dividerPaint;

	public TabStyle(Context context) {
		Resources res = context.getResources();

		// getDimensionPixelSize rounds each dimension to whole pixels.
		tabPaddingLeft = res.getDimensionPixelSize(2131296842);
		tabPaddingTop = res.getDimensionPixelSize(2131296832);
		tabPaddingRight = res.getDimensionPixelSize(2131296831);
		tabPaddingBottom = res.getDimensionPixelSize(2131296833);

		// Kept as float because it only feeds setTextSize.
		float textSize = res.getDimensionPixelSize(2131296834);

		selectedPaddingLeft = res.getDimensionPixelSize(2131296836);
		paddingLeft = res.getDimensionPixelSize(2131296837);

		paddingRight = res.getDimensionPixelSize(2131296840);
		selectedPaddingRight = res.getDimensionPixelSize(2131296838);
		textInset = res.getDimensionPixelSize(2131296839);

		minTabWidth = res.getDimensionPixelSize(2131296841);

		background = res.getDrawable(2130838053);

		// base text style
		basePaint = PaintFactory.createPaint();
		basePaint.setAntiAlias(true);
		basePaint.setStyle(Paint.Style.FILL);
		basePaint.setColor(res.getColor(2131427671));
		// A non-positive size leaves Paint's default text size.
		if (textSize > 0)
			basePaint.setTextSize(textSize);

		// selected text style
		textPaint = PaintFactory.createPaint();
		// set copies every attribute, so it must come before the overrides below or would erase
		// them.
		textPaint.set(basePaint);
		textPaint.setTypeface(Typeface.DEFAULT);
		textPaint.setColor(res.getColor(2131427670));
		// getDimensionPixelOffset truncates instead of rounding.
		textPaint.setTextSize(res.getDimensionPixelOffset(2131296835));

		// activated text style
		secondaryPaint = PaintFactory.createPaint();
		secondaryPaint.set(basePaint);
		secondaryPaint.setColor(res.getColor(2131427672));

		// pressed text style
		selectedTextPaint = PaintFactory.createPaint();
		selectedTextPaint.set(basePaint);
		selectedTextPaint.setColor(res.getColor(2131427673));
		// Scaled from textPaint's final size: 20 px becomes 22 px.
		selectedTextPaint.setTextSize(textPaint.getTextSize() * 1.1f);

		activeTextPaint = PaintFactory.createPaint();
		// Copying selectedTextPaint carries over the enlarged size; only the color differs.
		activeTextPaint.set(selectedTextPaint);
		activeTextPaint.setColor(res.getColor(2131427674));

		fillPaint = PaintFactory.createPaint();
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setAntiAlias(true);
		fillPaint.setColor(res.getColor(2131427676));

		selectedFillPaint = PaintFactory.createPaint();
		selectedFillPaint.set(fillPaint);
		selectedFillPaint.setColor(res.getColor(2131427675));

		indicatorPaint = PaintFactory.createPaint();
		indicatorPaint.set(fillPaint);
		// Same color as selectedFillPaint but a separate object; TabItem compares by identity to
		// decide whether to draw the close icon.
		indicatorPaint.setColor(res.getColor(2131427675));
		
		// Tab close icon
		closeIcon = res.getDrawable(2130837698);
		closeIconMargin = res.getDimensionPixelSize(2131296843);

		// pressed fill style
		pressedFillPaint = PaintFactory.createPaint();
		pressedFillPaint.set(fillPaint);
		pressedFillPaint.setColor(res.getColor(2131427677));

		hoverFillPaint = PaintFactory.createPaint();
		hoverFillPaint.set(fillPaint);
		hoverFillPaint.setColor(res.getColor(2131427678));

		// activated fill pattern
		patternPaint = PaintFactory.createPaint();
		Bitmap bitmap = BitmapFactory.decodeResource(res, 2130837697);
		// The bitmap repeats on both axes to fill any tab shape.
		BitmapShader hatch = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		// Copied before setShader, since set would replace the shader.
		patternPaint.set(fillPaint);
		patternPaint.setShader(hatch);

		// bottom divider style
		dividerPaint = PaintFactory.createPaint();
		dividerPaint.set(fillPaint);
		// Only the color differs from fillPaint; TabItem uses it for the bottom divider strip.
		dividerPaint.setColor(res.getColor(2131427682));
	}
}
