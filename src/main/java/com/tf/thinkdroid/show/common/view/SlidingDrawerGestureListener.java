/*
 * Turns gesture callbacks from the drawer handle into changes to the ShowSlidingDrawer's state and
 * shared offset fields. onDown moves READY to READY_TO_ANIMATE, records whether the content was
 * open, and makes hidden content visible so it can slide in. onScroll sets TRACKING and stores a
 * clamped drag offset for dispatchDraw. onFling sets MOVING and stores the velocity. Both taps and
 * flings post the drawer's animateTask, which settles the final open state.
 */
package com.tf.thinkdroid.show.common.view;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * The listener to transform from {@link State#READY} to {@link State#MOVING}
 * each events.
 */
final class SlidingDrawerGestureListener implements GestureDetector.OnGestureListener {

	/** Accumulated offset from ACTION_DOWN to ACTION_CANCEL/ACTION_UP */
	float accumulatedX;
	/**
	 * Reset to zero in onDown; the drawer's touch listener then seeds them with plus or minus the
	 * content size when the content started hidden.
	 */
	float accumulatedY;

	private final ShowSlidingDrawer drawer;

	SlidingDrawerGestureListener(ShowSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	public final boolean onDown(MotionEvent e) {
		accumulatedX = 0;
		accumulatedY = 0;

		// DOWN만 READY 상태를 받아들인다.
		if (drawer.state == State.READY) {
			drawer.state = State.READY_TO_ANIMATE;
			// Recorded before the content is made visible below, so the animation task knows
			// whether it is closing or opening.
			drawer.opened = (drawer.content.getVisibility() == View.VISIBLE);

			// handle의 content가 움직인다.
			if (!drawer.opened) {
				drawer.content.setVisibility(View.VISIBLE);
				drawer.handle.setBackgroundDrawable(null);
			}
		} else {
			// A down that arrives while a drag or animation is under way is reported as not
			// handled and leaves the state unchanged.
			return false;
		}

		return true;
	}

	public final void onShowPress(MotionEvent e) {

	}

	public final boolean onSingleTapUp(MotionEvent e) {
		// A tap in READY_TO_ANIMATE makes animateTask run a full slide from the current side to
		// the other.
		drawer.post(drawer.animateTask);

		return true;
	}

	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		drawer.state = State.TRACKING;

		float dx = 0, dy = 0;

		if (drawer.orientation == ShowSlidingDrawer.VERTICAL) {
			// distanceY is the previous position minus the current one, so subtracting it follows
			// the finger. For example, a TOP drawer with contentHeight 200, seeded at -200,
			// dragged down 50 gives -150, which lies inside [-200, 0].
			accumulatedY -= distanceY;

			if (drawer.direction == ShowSlidingDrawer.TOP)
				dy = ShowSlidingDrawer.clamp(accumulatedY, -drawer.contentHeight, 0);
			else
				dy = ShowSlidingDrawer.clamp(accumulatedY, 0, drawer.contentHeight);
		} else {
			accumulatedX -= distanceX;

			if (drawer.direction == ShowSlidingDrawer.LEFT)
				dx = ShowSlidingDrawer.clamp(accumulatedX, -drawer.contentWidth, 0);
			else
				dx = ShowSlidingDrawer.clamp(accumulatedX, 0, drawer.contentWidth);
		}

		// Invalidates only when the offset actually moved, which avoids redraws for drags pinned
		// at a clamp limit.
		if (dx != drawer.offsetX || dy != drawer.offsetY) { // 다른 부분이 있을 경우만 offset 수정 후 invalidate
			drawer.offsetX = dx;
			drawer.offsetY = dy;
			drawer.invalidate();
		}

		return true;
	}

	public final void onLongPress(MotionEvent e) {

	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		drawer.state = State.MOVING;
		// Only the component along the drawer's axis is kept; its sign later decides whether the
		// drawer opens or closes.
		drawer.velocity = drawer.orientation == ShowSlidingDrawer.VERTICAL ? velocityY : velocityX;

		drawer.post(drawer.animateTask);

		return true;
	}
}
