/*
 * A popup menu row that lays out a thumbnail image and a text label side by side and handles
 * touches on itself. A press paints a highlight, a lift at exactly the press position runs
 * action(), and a lift more than 30 px away horizontally asks the enclosing flipper to swipe.
 * Move, cancel and outside events clear the highlight after a 300 ms delay. Subclasses supply
 * behaviour by overriding action(), onClick and onLongClick, which do nothing here.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.util.StyleUtils;

import java.util.Timer;
import java.util.TimerTask;

public class KPopupTouchItem extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
	protected float xAtDown, yAtDown;
	protected float xAtUp, yAtUp;
	protected ImageView thumb;
	protected TextView actionItem;

	/**
	 * Constructor
	 */
	public KPopupTouchItem(Context context) {
		super(context);
		thumb = new ImageView(context);
		actionItem = new TextView(context);
		this.setOnClickListener(this);
		this.setOnLongClickListener(this);

		float density = context.getResources().getDisplayMetrics().density;

		// Text size goes through dip conversion here, then setTextSize applies it as pixels, so
		// the text stays at 20dp on every density.
		int dip = getDipValue(density, 20);

		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
		actionItem.setTypeface(tf);
		actionItem.setTextSize(TypedValue.COMPLEX_UNIT_PX, dip);

		this.addView(thumb);
		this.addView(actionItem);

		// The minimum height is 46dp. At density 1.5 that is 69 px, since 46 × 1.5 + 0.5 = 69.5 is
		// truncated.
		this.setMinimumHeight(getDipValue(density, 46));
	}
	
	/**
	 * Converts dp to pixels. Adding 0.5 before the int cast rounds positive results to the nearest
	 * pixel, so 20 at density 1.5 gives 30.
	 */
	private int getDipValue(float density, int value) {
		return (int) (value * density + 0.5);
	}

	/**
	 * Override point
	 */
	public boolean onLongClick(View view) {
		return false;
	}

	/**
	 * Override point
	 */
	public void onClick(View v) {

	}

	public void action() {

	}

	/**
	 * Every event still goes to super.onTouchEvent, so the click and long-click listeners
	 * registered in the constructor keep firing alongside this handling.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			changeBackground(this, true, false);
			xAtDown = event.getX();
			yAtDown = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			xAtUp = event.getX();
			yAtUp = event.getY();
			// 제자리에서 뗐을 때만 액션 수행
			if (xAtDown == xAtUp && yAtDown == yAtUp) {
				action();
			// 멧돌리기 이벤트 처리
			} else {
				// Only horizontal distance decides a swipe. A press at x=100 lifted at x=140 gives
				// 40, which is above 30, so the flipper swipes; vertical movement alone never
				// triggers one.
				float moveDx = Math.abs(xAtUp - xAtDown);
				if (moveDx > 30) {
					KPopup.AnimatedFlipper flipper = getFlipperView();
					flipper.swipeView(xAtUp, xAtDown, yAtUp, yAtDown);
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
			changeBackground(this, false, true);
			break;
		default:
		}

		return super.onTouchEvent(event);
	}

	/**
	 * Requires the item to sit exactly two levels below a KPopup.AnimatedFlipper, because the cast
	 * assumes that hierarchy.
	 */
	protected KPopup.AnimatedFlipper getFlipperView() {
		// the flipper is this item's grandparent
		final KPopup.AnimatedFlipper flipper = (KPopup.AnimatedFlipper) this.getParent().getParent();
		return flipper;
	}

	/**
	 * Returns the thumb.
	 * 
	 * @return The thumb
	 */
	public ImageView getThumb() {
		return thumb;
	}

	/**
	 * Sets the thumb.
	 * 
	 * @param thumb
	 *            The thumb to set
	 */
	public void setThumb(ImageView thumb) {
		this.thumb = thumb;
	}

	/**
	 * Returns the actionItem.
	 * 
	 * @return The actionItem
	 */
	public TextView getActionItem() {
		return actionItem;
	}

	/**
	 * Sets the actionItem.
	 * 
	 * @param actionItem
	 *            The actionItem to set
	 */
	public void setActionItem(TextView actionItem) {
		this.actionItem = actionItem;
	}

	private void changeBackground(final View view, boolean selected, boolean hideSchedule) {
		if (selected) {
			view.setBackgroundDrawable(createSelectedBackground(false));
		}
		if (hideSchedule) {
			// The background is cleared 300 ms later. The reset is posted through the hosting
			// TFActivity's handler rather than run on the Timer thread, so the item's context must
			// be a TFActivity.
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				public void run() {
					((TFActivity) KPopupTouchItem.this.getContext()).getHandler().post(new Runnable() {
						public void run() {
							view.setBackgroundDrawable(null);
						}
					});
				}
			}, 300);
		}
	}

	/**
	 * Only the false branch is used in this class, and it gives the default text highlight color
	 * from StyleUtils. Passing true would select the fixed color literal instead.
	 */
	private Drawable createSelectedBackground(boolean pressed) {
		GradientDrawable bg = new GradientDrawable();
		int color = pressed ? 0x40ffffff : StyleUtils.getDefaultTextHighlightColor(getContext());
		bg.setColor(color);
		return bg;
	}
}
