/*
 * A single-line caption row whose label scrolls as a marquee, switched on and off by tapping it,
 * with setters for its text, colour, size, width and alignment. The constructor sets defaults,
 * then setUISet overwrites the text size, colour and icon size from PopupResources before the
 * label is built, so the label gets those resource values. Most setters check for a label before
 * touching it. setIcon acts only when an icon view exists.
 */
package com.tf.thinkdroid.common.widget.actionitem;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.widget.popup.PopupResources;

public class CaptionItem extends LinearLayout implements View.OnTouchListener {

	protected float		textSize;
	protected int		textColor;
	protected TextView	label;
	protected ImageView	icon;
	private boolean		marquee;
	protected int		iconSize;
	protected int		padding;

	public void setUISet() {
		// default text Size is 22
		textSize = PopupResources.getSweepDuration();
		// default text Color is FFFFFFFF
		textColor = PopupResources.getFadeDuration();
		iconSize = (int) PopupResources.resources.getDimension(2131296351);

	}
	
	public CaptionItem( Context context ) {
		// With no caption the label starts with the text "Caption".
		this (context, null, null);
	}
	
	@SuppressWarnings ("deprecation")
	public CaptionItem( Context context, Drawable icon, String caption ) {
		super(context);
		textSize = 22;
		textColor = Color.WHITE;
		padding = Math.round(TouchItem.dpToPx(5));
		this.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		this.setGravity(Gravity.CENTER_VERTICAL);
		// This must run before the label is created. It replaces the 22 and white defaults set
		// just above, and the label then reads textSize and textColor from the fields.
		setUISet();
		label = new TextView(context);
		label.setTextColor(textColor);
		label.setTextSize(textSize);
		label.setGravity(Gravity.LEFT);
		label.setOnTouchListener(this);
		// Marquee scrolling needs MARQUEE ellipsizing, a single line and focusability. It runs
		// only while the label is selected, which onTouch and setMarquee control.
		label.setEllipsize(TextUtils.TruncateAt.MARQUEE);
		label.setFocusable(true);
		label.setSingleLine();
		label.setText(caption != null ? caption : "Caption");
		addView(label);

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Each ACTION_DOWN flips the marquee on or off and returns true to consume the
				// event. Every other action returns false.
				marquee = !marquee;
				label.setSelected(marquee);
				break;
			default:
				return false;
		}
		return true;
	}

	public CharSequence getText() {
		return label.getText();
	}

	public void setCaptionWidth(int captionWidth) {
		label.setWidth(captionWidth);
	}

	public void setIcon(Drawable icon) {
		if (this.icon != null) {
			this.icon.setImageDrawable(icon);
		}
	}

	public void setMarquee(boolean marquee) {
		label.setSelected(marquee);
		this.marquee = marquee;
	}

	public void setText(Spanned caption) {
		if (label != null) {
			label.setText(caption);
		}
	}
	
	public void setText(String caption) {
		if (label != null) {
			label.setText(caption);
		}
	}

	public void setTextColor(int color) {
		if (label != null) {
			label.setTextColor(color);
		}
	}

	public void setTextSize(int size) {
		if (label != null) {
			label.setTextSize(size);
		}
	}
	
	/**
	 * For example, -3333 gives RIGHT, -2222 gives LEFT, and any other value, such as 0, centres
	 * the title.
	 */
	public void setTitleGravity( int align ) {
		int titleAlign;
		// -3333 and -2222 are the right and left title alignment codes
		switch(align) {
			case -3333: {
				titleAlign = Gravity.RIGHT;
				break;
			}
			case -2222: {
				titleAlign = Gravity.LEFT;
				break;
			}
			default: {
				titleAlign = Gravity.CENTER;
			}
		}
		if(label != null) {
			label.setGravity(titleAlign);
		}
	}
}
