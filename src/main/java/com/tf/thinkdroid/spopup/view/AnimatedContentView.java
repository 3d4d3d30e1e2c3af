/*
 * Holds pages in a ViewFlipper with a row of page dots beneath it. A GestureDetector watches
 * touches both through interception and in this view's own handling. A mostly horizontal fling
 * calls showNextPage or showPreviousPage, and each of these sets a slide animation before changing
 * the page. Every page change, and every open or close of the drawer, rebuilds the dots from the
 * flipper's current page. Close also drops the animations and returns to the first page.
 */
package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.tf.thinkdroid.common.spopup.ISlidingDrawerListener;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;

/**
 * Popup content of several pages shown one at a time: a horizontal fling slides to the next or
 * the previous page, and a row of dots under the pages marks the one shown. Closing the popup
 * brings it back to the first page.
 */
public class AnimatedContentView extends LinearLayout implements ISlidingDrawerListener {

	/**
	 * Duration of each slide in milliseconds.
	 */
	private static final int ANIMATION_DURATION = 250;

	private final ViewFlipper mFlipper;
	private final LinearLayout mIndicator;
	private final GestureDetector mGestureDetector;

	public AnimatedContentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		mFlipper = new ViewFlipper(context);
		addView(mFlipper, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mIndicator = new LinearLayout(context);
		mIndicator.setGravity(Gravity.CENTER);
		addView(mIndicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Flings that are mostly vertical are left unhandled.
				if (Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				// A leftward fling (negative velocity) goes forward. At either end the page call
				// returns false and the event is not consumed.
				return velocityX < 0 ? showNextPage() : showPreviousPage();
			}
		});
	}

	public void addViewList(ArrayList<View> viewList) {
		// A view can have only one parent, so each view is detached from any current parent before
		// being appended as the next page.
		for (View view : viewList) {
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null) {
				parent.removeView(view);
			}
			mFlipper.addView(view);
		}
		updateIndicator();
	}

	public int getPageCount() {
		return mFlipper.getChildCount();
	}

	public int getCurrentPage() {
		return mFlipper.getDisplayedChild();
	}

	public boolean showNextPage() {
		int page = mFlipper.getDisplayedChild();
		// At the last page nothing changes. For example, with 3 pages and page 2 shown, this
		// returns false and no animation is set.
		if (page + 1 >= mFlipper.getChildCount()) {
			return false;
		}
		// The incoming page slides in from one parent width to the right while the current one
		// slides out to the left.
		mFlipper.setInAnimation(slide(1f, 0f));
		mFlipper.setOutAnimation(slide(0f, -1f));
		mFlipper.setDisplayedChild(page + 1);
		updateIndicator();
		return true;
	}

	public boolean showPreviousPage() {
		int page = mFlipper.getDisplayedChild();
		if (page <= 0) {
			return false;
		}
		mFlipper.setInAnimation(slide(-1f, 0f));
		mFlipper.setOutAnimation(slide(0f, 1f));
		mFlipper.setDisplayedChild(page - 1);
		updateIndicator();
		return true;
	}

	private static Animation slide(float fromX, float toX) {
		// Offsets are fractions of the parent's width, so 1f is one full width. The vertical
		// offset stays 0.
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX,
				Animation.RELATIVE_TO_PARENT, toX, Animation.RELATIVE_TO_PARENT, 0f,
				Animation.RELATIVE_TO_PARENT, 0f);
		animation.setDuration(ANIMATION_DURATION);
		return animation;
	}

	private void updateIndicator() {
		// The dots are rebuilt from scratch and hidden when there are fewer than two pages. ids[0]
		// marks the page shown and ids[1] marks the rest.
		mIndicator.removeAllViews();
		int count = mFlipper.getChildCount();
		mIndicator.setVisibility(count > 1 ? VISIBLE : GONE);
		int[] ids = SPopupUIStateUtils.getIndicatorDrawableIds();
		int pad = (int) SPopupUIStateUtils.getIndicatorPadding(getContext());
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(getContext());
			dot.setImageResource(i == mFlipper.getDisplayedChild() ? ids[0] : ids[1]);
			dot.setPadding(pad, pad, pad, pad);
			mIndicator.addView(dot);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The detector sees every event even when a child handles it, so a fling over a child can
		// still turn the page. Interception itself is left to the superclass.
		mGestureDetector.onTouchEvent(ev);
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}

	@Override
	public void open() {
		updateIndicator();
	}

	@Override
	public void close() {
		// Clearing the animations makes the return to the first page an instant jump. The next
		// page change sets them again.
		mFlipper.setInAnimation(null);
		mFlipper.setOutAnimation(null);
		// Skipped when there are no pages.
		if (mFlipper.getChildCount() > 0) {
			mFlipper.setDisplayedChild(0);
		}
		updateIndicator();
	}
}
