/*
 * Text view that draws a tab in one of two looks chosen by setMode. The normal look shows the
 * drawable whose resource id is the owner's index, horizontally centred in a fixed-size box with
 * no text. The disabled look shows the owner's title centred in a box as wide as its content, and
 * makes the owner's button swallow touches. A negative owner index always gives the disabled look,
 * and calling with the mode already applied does nothing.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * TabLabel.
 * 
 */
final class TabLabel extends TextView {

	final TabItem owner;
	
	/**
	 * Starts at -1 so the constructor's first setMode call always applies a look.
	 */
	private int mode = -1;

	/**
	 * Creates TabLabel.
	 * 
	 * @param i TabItem.
	 * @param context
	 */
	public TabLabel(TabItem i, Context context) {
		super(context);
		this.owner = i;
		setMode(TabItem.STATE_NORMAL);
	}

	/**
	 * According to the state set the properties
	 * @param mode
	 */
	public final void setMode(int mode) {
		if (owner.index < 0) {
			mode = TabItem.STATE_DISABLED; 
		}
		if (this.mode != mode) { 
			this.mode = mode;

			this.setFocusable(true);
			// The width of item
			int width = owner.resources.getDimensionPixelSize(2131296536);
			int height = owner.resources.getDimensionPixelSize(2131296534);
			if (mode == TabItem.STATE_NORMAL) {
				Drawable d = owner.resources.getDrawable(owner.index);
				setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
				setLayoutParams(new RelativeLayout.LayoutParams(width, height));
				// Left padding centres the icon: setCompoundDrawablesWithIntrinsicBounds gives the
				// drawable its intrinsic size as bounds, so with width 100 and a 40-pixel icon the
				// padding is 30.
				setPadding((width - d.getBounds().right) / 2, 0, 0, 0);
				setBackgroundResource(2130838744);
				setText("");
				// Normal tabs remove any touch handler so the button's clicks go through again.
				if (owner.button != null) {
					owner.button.setOnTouchListener(null);
				}
				
			} else if (mode == TabItem.STATE_DISABLED) {
				setCompoundDrawables(null, null, null, null);
				int color = owner.resources.getColor(2131427466);
				setLayoutParams(new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, 
						height));
				setPadding(0, 0, 0, 0);
				setGravity(Gravity.CENTER);
				setTextSize(owner.resources.getInteger(2131230744));
				setTextColor(color);
				setContentDescription(owner.title);
				setText(owner.title);
				setBackgroundResource(2130838593);
				if (owner.button != null) {
					// Returning true consumes every touch, so the button's click listener is not
					// reached while disabled.
					owner.button.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent evt) {
							return true;
						}
					});
				}
			}
		}
	}
}
