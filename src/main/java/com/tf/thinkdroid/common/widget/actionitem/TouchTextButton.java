/*
 * A toolbar button made of an optional icon followed by a text label, working either as a plain
 * press-highlight item or as a checkable toggle. When checkable, the touch hooks inherited from
 * TouchItem go through updateBackground, and clicks or selection changes set checked and post the
 * matching text colour and background. Otherwise they defer to the base class. setEnabled keeps
 * the state only in the inherited enabled field, which isEnabled, onClick and the touch handling
 * read.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.DeviceUtils;

public class TouchTextButton extends TouchItem {

	public TextView							textView;
	protected ImageView						iconView;
	/**
	 * This copies the reference from background, which the base constructor has already created.
	 */
	GradientDrawable						checkedBackground	= background;

	private Integer							tag;
	private boolean							checkable;
	/**
	 * Toggled by onClick and overwritten by postSelectedChange, so it follows the last selection
	 * either way.
	 */
	private boolean							checked;

	public TouchTextButton(Context context, int position, int id, String title, Drawable icon, Integer tag) {
		this(context, position, id, title, icon, tag, false);
	}

	public TouchTextButton(Context context, int position, int id, String title, Drawable icon, Integer tag, boolean checkable) {
		super(context, id, title);
		// This runs before setLabel, so the label takes the resource-based colour and size, not
		// the field defaults.
		setUISet();
		this.position = position;
		this.tag = tag;
		this.checkable = checkable;
		textView = new TextView(context);
		setLabel(title);
		if (icon != null) {
			iconView = new ImageView(context);
			int padding;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			iconView.setLayoutParams(params);
			// Both branches give the value of horizontalPadding, because the base constructor
			// already set it to 7 dp on devices that are not extra-high dpi.
			if (DeviceUtils.isXHighDpi(context)) {
				padding = horizontalPadding;
			} else {
				padding = DeviceUtils.dpToPx(context, 7);
			}
			iconView.setPadding(0, 0, padding, 0);
			// iconView exists by now, so setIcon fills it; the icon view is added before the text
			// view and sits to its left.
			setIcon(icon);
			this.addView(iconView);
		}
		this.addView(textView);
	}

	private void updateBackground(boolean pressed) {
		// While the finger is down, the background shows the opposite of the current checked
		// state.
		boolean checked = pressed ? !this.checked : this.checked;
		// For example, with checked false, a press shows checkedBackground, and a move or release
		// goes back to no background.
		if (checked) {
			this.setBackgroundDrawable(checkedBackground);
		} else {
			this.setBackgroundDrawable(null);
		}
	}

	@Override
	protected final void setPressedState() {
		if (checkable) {
			updateBackground(true);
		} else {
			super.setPressedState();
		}
	}

	public void setLabel(String label) {
		textView.setText(label);
		// The layout params are replaced every time the label is set.
		textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		textView.setTextColor(normalTextColor);
		textView.setGravity(Gravity.CENTER_VERTICAL);
		textView.setTextSize(textSize);
	}

	@Override
	protected final void onTouchMove() {
		if (checkable) {
			updateBackground(false);
		} else {
			super.onTouchMove();
		}
	}

	@Override
	protected final void postSelectedChange( final boolean selected ) {
		if (checkable) {
			// The flag changes at once, while the colour and background change later on the view's
			// message queue.
			this.checked = selected;
			if (selected) {
				post(new Runnable() {

					@Override
					public void run() {
						// A fixed blue text colour marks the checked state.
						textView.setTextColor(0xff007eff);
						TouchTextButton.this.setBackgroundDrawable(checkedBackground);

					}
				});
			} else {
				post(new Runnable() {

					@Override
					public void run() {
						if (enabled) {
							textView.setTextColor(normalTextColor);
						} else {
							textView.setTextColor(disabledTextColor);
						}
						TouchTextButton.this.setBackgroundDrawable(null);
					}
				});
			}
		}
	}

	@Override
	protected final void clearPressedState() {
		if (checkable) {
			updateBackground(false);
		} else {
			super.clearPressedState();
		}
	}

	@Override
	public void onClick( View v ) {
		if (checkable) {
			// The checked state flips even when the item is disabled, before the base onClick
			// returns early.
			checked = !checked;
			postSelectedChange(checked);
		}
		// The action runs first; if it disabled this item, the item is dimmed right after.
		super.onClick(v);
		if (!enabled) {
			textView.setTextColor(disabledTextColor);
			if (iconView != null) {
				iconView.setImageDrawable(disabledIcon);
				iconView.setColorFilter(disabledFilter);
				iconView.setAlpha(128);
			}
		}
	}

	@Override
	public void setEnabled( boolean enabled ) {
		// If the state has not changed, this returns early and the base View enabled state is
		// never updated.
		if (this.enabled == enabled) {
			return;
		}
		if (enabled) {
			textView.setTextColor(normalTextColor);
			if (iconView != null) {
				iconView.setImageDrawable(icon);
				iconView.clearColorFilter();
				iconView.setAlpha(255);
			}
		} else {
			textView.setTextColor(disabledTextColor);
			if (iconView != null) {
				iconView.setImageDrawable(disabledIcon);
				iconView.setColorFilter(disabledFilter);
				iconView.setAlpha(128);
			}
		}
		// Only the flag is stored; super.setEnabled is not called.
		this.enabled = enabled;
	}

	@Override
	public void setIcon( Drawable icon ) {
		// setIcon can run before iconView exists only if no icon was passed, which is why each
		// branch tests for null.
		super.setIcon(icon);
		if (enabled) {
			if (iconView != null) {
				iconView.setImageDrawable(this.icon);
				iconView.clearColorFilter();
			}
		} else {
			if (iconView != null) {
				iconView.setImageDrawable(disabledIcon);
				iconView.setColorFilter(disabledFilter);
			}
		}
	}

	@Override
	public void setSelected( Object arg ) {
		if (arg instanceof Boolean) {
			if (((Boolean) arg).booleanValue()) {
				// This calls TouchItem's setSelected directly and skips the checkable test below,
				// so a non-checkable button still gets its View selected state.
				super.setSelected(true);
			} else {
				super.setSelected(false);
			}
		}
	}

	@Override
	public void setSelected( boolean selected ) {
		// Selection only changes when the button is checkable.
		if (checkable) {
			// The base setSelected calls postSelectedChange here, which stores checked and posts
			// the visuals.
			super.setSelected(selected);
		}
	}

	@Override
	public void setTitle( String title ) {
		super.setTitle(title);
		// Unlike setLabel, this changes only the text and leaves colour, size and layout params as
		// they were.
		textView.setText(title);
	}
}
