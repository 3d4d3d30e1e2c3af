/*
 * Draws one square swatch per colour in a horizontal row and tracks the chosen index. A click
 * stores the swatch's index and rebuilds the whole row through refresh, so the frame moves to it.
 */
package com.tf.thinkdroid.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of colour swatches to choose one from; the chosen one is framed.
 */
public class ColorItemsView extends LinearLayout {

	private final int[] colors;
	/**
	 * An index outside the array leaves every swatch unframed.
	 */
	private int selected;

	public ColorItemsView(Context context, int[] colors, int selected) {
		super(context);
		this.colors = colors;
		this.selected = selected;
		setOrientation(HORIZONTAL);
		refresh();
	}

	public int getSelected() {
		return selected;
	}

	/**
	 * Builds the swatches again for the current screen width.
	 */
	public void refresh() {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		// Each cell is the smaller of 48dp and the screen width divided by the colour count, and
		// Math.max avoids dividing by zero for an empty array. For example, density 2, width 720
		// and 10 colours give min(96, 72) = 72 px.
		int size = Math.min((int) (48 * density), getResources().getDisplayMetrics().widthPixels / Math.max(1, colors.length));
		int margin = (int) (4 * density);
		for (int i = 0; i < colors.length; i++) {
			final int index = i;
			View swatch = new View(getContext());
			GradientDrawable drawable = new GradientDrawable();
			drawable.setColor(colors[i]);
			// The selected swatch gets a blue frame as wide as the margin, the others a 1 px grey
			// one.
			drawable.setStroke(i == selected ? margin : 1, i == selected ? Color.rgb(0x33, 0xb5, 0xe5) : Color.GRAY);
			swatch.setBackground(drawable);
			// The margin is taken off both sides so each swatch plus its margins fills the cell; a
			// 72 px cell with 8 px margins gives 56 px swatches.
			LayoutParams params = new LayoutParams(size - 2 * margin, size - 2 * margin);
			params.setMargins(margin, margin, margin, margin);
			swatch.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					selected = index;
					refresh();
				}
			});
			addView(swatch, params);
		}
	}
}
