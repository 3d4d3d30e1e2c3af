/*
 * A touch item that shows its icon in its own image view, icon3. It signals the pressed state
 * through that view's selected state, on top of TouchItem's pressed background. Releasing leaves
 * that state as it is, because clearPressedState does nothing.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class TouchIconButton extends TouchItem {

	private ImageView	icon3;

	@Override
	protected final Drawable createBackground( boolean highlighted ) {

		// Returning null also makes selected backgrounds null, because
		// createSelectedBackgroundDrawable delegates here.
		return null;
	}

	@Override
	protected final void setPressedState() {
		super.setPressedState();
		icon3.setSelected(true);
	}

	@Override
	protected final void onTouchMove() {
		super.onTouchMove();
		icon3.setSelected(false);
	}

	@Override
	protected final void clearPressedState() {
	}

	@Override
	public void setEnabled( boolean enabled ) {
		// Only the enabled field changes, not the View's enabled state, so isEnabled and the click
		// and touch gating follow this value.
		if (enabled) {
			icon3.clearColorFilter();
			icon3.setAlpha(255);
		} else {
			icon3.setColorFilter(disabledFilter);
			icon3.setAlpha(128);
		}
		this.enabled = enabled;
	}

	@Override
	public void setIcon( Drawable icon ) {
		super.setIcon(icon);
		if (enabled) {
			icon3.setImageDrawable(this.icon);
			icon3.clearColorFilter();
		} else {
			icon3.setColorFilter(disabledFilter);
		}
	}

	@Override
	public void setSelected( Object selected ) {
		if (selected instanceof Boolean) {
			Boolean select = (Boolean) selected;
			icon3.setSelected(select);
		}
	}

	@Override
	public void setSelected( boolean selected ) {
		super.setSelected(selected);
		this.icon3.setSelected(false);
	}

	public TouchIconButton( Context context, int id, String title, Drawable icon ) {
		super(context, id, title);
		icon3 = new ImageView(context);
		addView(icon3);
		// icon3 must exist before setIcon runs, because setIcon dereferences it.
		setIcon(icon);
	}

	protected TouchIconButton() {
		super(null, null, null);
	}
}
