package com.tf.thinkdroid.show.comment;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import com.tf.show.doc.ShowComment;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.widget.SlideView;
import com.tf.thinkdroid.show.widget.TouchFilter;

/**
 * The tracker for ShowComment shapes. It handles the selection of comment shapes
 * and displaying the ShowCommentUIManager.
 *
 */
public class CommentTracker extends GestureTracker implements TouchFilter {
	/** The ShowActivity */
	protected ShowActivity activity;

	/** The CommentHitTester */
	protected CommentHitTester controller;

	/** The ShowCommentUIManager */
	protected ShowCommentUIManager popup;

	/** Constructor of CommentTacker */
	public CommentTracker(ShowActivity activity, CommentHitTester ctrl) {
		super(activity);
		this.activity = activity;
		this.controller = ctrl;

		// initialize rectangles.
		hitRect = new RectF();
		activeRect = new RectF();
	}

	// drawing area.
	final RectF hitRect;
	protected final RectF activeRect;

	/**
	 * Pressed (1) is set only when a touch lands inside the current target's bounds.
	 */
	protected int state; // 0 for OFF, 1 for pressed.

	/** Sets the state of the shape. It can be released (0) or pressed (1) */
	protected final void setState(int statenum) {
		if (statenum != state) {
			if (statenum == 0) {
				// activeRect mirrors hitRect only while pressed and is empty otherwise.
				activeRect.setEmpty();
			} else if (statenum == 1) {
				activeRect.set(hitRect);
			}

			state = statenum;
		}
	}

	/**
	 * Sets the bounds of the comment shape using left, top, right and bottom values.
	 * Right and bottom are never smaller than left and top.
	 */
	protected final void setBounds(float left, float top, float right, float bottom) {
		// An inverted rectangle is clamped to zero size instead of flipped.
		final float maxRight = left > right ? left : right;
		final float maxBottom = top > bottom ? top : bottom;

		hitRect.set(left, top, maxRight, maxBottom);
		invalidateSelf();
	}

	/** Sets the ShowCommentUIManager object */
	public final void setPanel(ShowCommentUIManager p) {
		this.popup = p;
	}

	/**
	 * Checks whether the touch point is on a comment.
	 *
	 * @param e the touch event
	 * @return True if comment is available.
	 */
	@Override
	public boolean consumes(MotionEvent e) {
		// search the comment under the touch point.
		ShowComment hited = controller.findCommentAt(e.getX(), e.getY());
		if (hited != null) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#onSingleTapConfirmed(android.view.MotionEvent)
	 */
	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#onSingleTapUp(android.view.MotionEvent)
	 */
	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#onDoubleTap(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#onDoubleTapEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#onDown(android.view.MotionEvent)
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		// The click sound plays on every down event, even when tracking is disabled or nothing is
		// hit.
		controller.slideView.playSoundEffect(SoundEffectConstants.CLICK);

		if (ShowPreferences.isAnimationEnabled(activity)) {
			final ShowComment comment = (ShowComment) getTarget();

			boolean hited = false;
			// A touch inside the current target keeps it and marks it pressed; otherwise the
			// target is replaced by the comment under the point, which may be null.
			if (comment != null && hitRect.contains(e.getX(), e.getY())) {
				hited = true;
			}

			if (!hited) {
				// pick the comment under the touch point.
				setTarget(controller.findCommentAt(e.getX(), e.getY()));
			}

			setState(hited ? 1 : 0);
			// The gesture is consumed only when some comment is the target after the lookup.
			return getTarget() != null;

		} else {
			return false;
		}
	}

	/**
	 * Shows the comment panel when the pressed comment is released.
	 */
	@Override
	public boolean onUp(MotionEvent e) {
		switch (state) {
		case 1:
			// The panel is shown on release only after a press on the same target and when it is
			// not already visible.
			if (!popup.visible) {
				final ShowComment target = (ShowComment) getTarget();
				popup.show(hitRect, target);
			}

			break;
		}

		// State is reset on every up event, whatever happened before.
		setState(0);
		return true;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
	 */
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.show.widget.TouchFilter#interceptsTouch(android.view.MotionEvent)
	 */
	@Override
	public final boolean intercepts(MotionEvent e) {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#onLayout()
	 */
	@Override
	public void onLayout() {
		super.onLayout();

		final ShowComment target = (ShowComment) getTarget();
		updateBoundsFor(target);

		final ShowCommentUIManager p = popup;
		if (p.visible) {
			// A copy of hitRect is posted, so later bound changes do not affect the pending panel
			// update.
			final RectF bounds = new RectF(hitRect);

			p.container.post(new CommentPositionUpdater(p, bounds));
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#onTargetChanged(java.lang.Object, java.lang.Object)
	 */
	@Override
	public void onTargetChanged(Object old, Object newTarget) {
		final ShowComment oldTarget = (ShowComment)old;
		final ShowComment newTarget2 = (ShowComment)newTarget;

		super.onTargetChanged(oldTarget, newTarget2);

		// update bounds.
		updateBoundsFor(newTarget2);
		// The panel is always hidden first, so a null target leaves it closed and a new one
		// reopens it at the new bounds.
		popup.hide();

		if (newTarget2 != null) {
			popup.show(hitRect, newTarget2);
		}
	}

	/* This method sets the bounds of the comment according to the zoom quality. */
	protected final void updateBoundsFor(ShowComment target) {
		RectF bounds = null;

		final CommentHitTester controller = this.controller;
		if (target != null) {
			final SlideView slideView = controller.slideView;
			bounds = CommentBounds.computeBounds(target, null, slideView.scale);
		}

		if (bounds == null) {
			// With no target the bounds collapse to an empty rectangle at the origin.
			setBounds(0f, 0f, 0f, 0f);
		} else {
			setBounds(bounds.left, bounds.top, bounds.right, bounds.bottom);
		}
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#resetTracker()
	 */
	@Override
	public void resetTracker() {
		super.resetTracker();
		setState(0);
	}

	/*
	 *  (non-Javadoc)
	 * @see com.tf.thinkdroid.common.widget.track.GestureTracker#draw(android.graphics.Canvas)
	 */
	@Override
	public void draw(Canvas canvas) {
		final ShowComment target = (ShowComment) getTarget();
		if (target != null) {
			// The canvas state is restored even when drawing throws, because the exception is
			// caught inside the save/restore pair.
			canvas.save();
			try {
				final RectF rect = hitRect;
				final CommentBubbleDrawer renderer = controller.slideView.getCommentRenderer();
				renderer.drawComment(canvas, target, rect);
			} catch (Exception e3) {
				e3.printStackTrace();
			}

			canvas.restore();
		}
	}

	@Override
	public final void setAlpha(int alpha) {
		//Don't use
	}

	@Override
	public final void setColorFilter(ColorFilter colorFilter) {
		//Don't use
	}

	@Override
	public final int getOpacity() {
		// Zero is returned for opacity; alpha and color filter are not supported.
		return 0;
	}
}
