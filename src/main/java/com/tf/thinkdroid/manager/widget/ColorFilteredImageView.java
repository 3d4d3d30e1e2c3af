/*
 * Tints this button's drawable with a PorterDuff color filter while the view is pressed, selected
 * or focused, and clears the drawable's filter in every other state. The constructor builds the
 * filter from a color resource, which styled attributes may override along with the blend mode and
 * a flag that turns tinting off. setPressedColorFilter can replace the filter after construction.
 * onDraw decides on each draw whether to apply or clear the filter.
 */
package com.tf.thinkdroid.manager.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.tf.thinkdroid.manager.R;

/**
 * An {@code ImageButton} that applies a color filter to the drawable when the
 * view is pressed, focused or selected.
 * 
 */
public class ColorFilteredImageView extends ImageButton {
	private ColorFilter pressedColorFilter;
	/**
	 * When true, the pressed, selected or focused state leaves the drawable's current filter as it
	 * is instead of tinting it.
	 */
	private boolean skipPressedFilter;

	public ColorFilteredImageView(Context context) {
		this(context, null);
	}

	public ColorFilteredImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ColorFilteredImageView(Context context, AttributeSet attrs, int styleRes) {
		super(context, attrs, styleRes);

		Resources res = context.getResources();
		int colorFilterColor = res.getColor(R.color.icon_color_filter);
		int modeNo = 0;

		// Attributes are read by index: 1 is the mode, 2 the color and 3 the skip flag. Without
		// attrs, the mode stays SRC_IN and the color stays the resource default.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorFilteredImageView, styleRes, 0);

			// filter mode
			modeNo = a.getInt(1, 0);
			// filter color
			colorFilterColor = a.getColor(2, colorFilterColor);
			// skip applying the filter while pressed
			skipPressedFilter = a.getBoolean(3, false);

			// The TypedArray is recycled only after every read, because reading from it after
			// recycle is not allowed.
			a.recycle();
		}

		// Mode value 0 maps to SRC_IN and 1 to MULTIPLY; any other value keeps SRC_IN.
		PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;

		if (modeNo == 0) {
			mode = PorterDuff.Mode.SRC_IN;
		} else if (modeNo == 1) {
			mode = PorterDuff.Mode.MULTIPLY;
		}

		pressedColorFilter = new PorterDuffColorFilter(colorFilterColor, mode);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable d = this.getDrawable();
		// The filter can be null after setPressedColorFilter(null), and then the drawable's filter
		// is left untouched.
		if (d != null && pressedColorFilter != null) {
			if (isPressed() || isSelected() || isFocused()) {
				if (!skipPressedFilter) {
					d.setColorFilter(pressedColorFilter);
				}
			} else {
				d.clearColorFilter();
			}
		}
		// The filter is set before super.onDraw, so it takes effect in this same frame.
		super.onDraw(canvas);
	}

	public void setPressedColorFilter(ColorFilter colorFilter) {
		pressedColorFilter = colorFilter;
	}
}
