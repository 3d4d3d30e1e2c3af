package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import com.tf.thinkdroid.show.common.R;

/**
 * A drawer made of a handle and a content child that slides in or out along one axis, driven by
 * drags, flings and taps on the handle.
 */
public class ShowSlidingDrawer extends FrameLayout {
	/**
	 * The handle.
	 */
	View handle;

	/**
	 * The content.
	 */
	View content;

	/** The gesture listener. */
	SlidingDrawerGestureListener gestureListener;

	/** The gesture detector. */
	GestureDetector gestureDetector;

	/** 
	 * The state of current slide drawer.
	 * 
	 * @see com.tf.thinkdroid.show.common.view.State
	 */
	State state;

	/**
	 * The horizontal or vertical. And it represented which orientation to draw the content.
	 * 
	 * @see com.tf.thinkdroid.show.common.view.ShowSlidingDrawer#contentWidth
	 * @see com.tf.thinkdroid.show.common.view.ShowSlidingDrawer#contentHeight
	 */
	int orientation;

	/**
	 * The direction. it represented the direction the drawer will open.
	 * 
	 * @see com.tf.thinkdroid.show.common.view.ShowSlidingDrawer#LEFT
	 * @see com.tf.thinkdroid.show.common.view.ShowSlidingDrawer#TOP
	 * @see com.tf.thinkdroid.show.common.view.ShowSlidingDrawer#RIGHT
	 * @see com.tf.thinkdroid.show.common.view.ShowSlidingDrawer#BOTTOM
	 */
	int direction;

	/**
	 * The duration time of animation.
	 */
	int animationDuration;

	/**
	 * The fling velocity along the orientation.
	 */
	float velocity;

	/** The offset to translate the canvas before content drawn. */
	float offsetX;
	/** The offset to translate the canvas before content drawn. */
	float offsetY;

	/**
	 * The width of the content.
	 */
	int contentWidth;

	/**
	 * The height of the content.
	 */
	int contentHeight;

	/** true if the open state of the drawer and otherwise. */
	boolean opened;

	/** The background of the handle when the drawer is closed. */
	private Drawable closedBackground;

	/** The background of the handle when the drawer is open. */
	private Drawable openBackground;

	/** The interpolator of animation. */
	Interpolator interpolator;

	/** The listener of the drawer. */
	private OnDrawerListener drawerListener;

	/**
	 * <p>Offsets the touch events of the handle by the content size and
	 * forwards them to the {@link GestureDetector}. An ACTION_UP that the
	 * detector does not consume starts the animation.</p>
	 */
	OnTouchListener touchListener = new OnTouchListener() {
		// Set on ACTION_DOWN so the next event turns the unit offsets into pixels exactly once per
		// gesture.
		boolean tracking;
		int startOffsetY;
		int startOffsetX;

		public final boolean onTouch(View view, MotionEvent event) {

			final int action = event.getAction();

			// On ACTION_DOWN the offsets hold only a sign, -1, 0 or 1, because the content size is
			// read lazily below.
			if (action == MotionEvent.ACTION_DOWN) {
				startOffsetY = 0;
				startOffsetX = 0;

				// while the content is hidden, the touch starts one content size away.
				if (content.getVisibility() == View.GONE) {

					if (orientation == ShowSlidingDrawer.VERTICAL) {
						startOffsetY = (direction == ShowSlidingDrawer.TOP ? -1 : 1);
					} else {
						startOffsetX = (direction == ShowSlidingDrawer.LEFT ? -1 : 1);
					}
				}
				tracking = true;
			} else {
				if (tracking) {
					// Scales the unit sign to pixels, for example -1 * 300 gives -300 for a closed
					// TOP drawer with 300 px content.
					startOffsetX *= contentWidth;
					startOffsetY *= contentHeight;
					
					// Seeds the gesture listener so its clamped offset starts at the closed
					// position, not at zero.
					gestureListener.accumulatedX = startOffsetX;
					gestureListener.accumulatedY = startOffsetY;
					
					// After this the sign is flipped so later events are shifted back by the same
					// amount they were seeded with.
					startOffsetX = -startOffsetX;
					startOffsetY = -startOffsetY;
					tracking = false;
				}
				event.offsetLocation(startOffsetX, startOffsetY);
			}

			// An ACTION_UP the detector ignores, such as the end of a slow drag, still has to
			// settle the drawer.
			if (!gestureDetector.onTouchEvent(event) && action == MotionEvent.ACTION_UP) {
				post(animateTask);
			}

			// Returning false leaves the event to the handle content as well.
			return false;
		}
	};

	/**
	 * The animation task to open or close the drawer.
	 */
	Runnable animateTask = new Runnable() {
		public final void run() {
			int dx, dy;
			int duration;
			int fromXDelta = 0, toXDelta = 0;
			int fromYDelta = 0, toYDelta = 0;

			// A fling decides open or close from the velocity sign alone: for TOP or LEFT a
			// negative velocity opens.
			if (state == State.MOVING) { // velocity만 참고해서 open/close를 결정
				final float velocity = ShowSlidingDrawer.this.velocity;

				final boolean opensNegative = (direction == TOP || direction == LEFT);
				opened = opensNegative ^ velocity > 0;
			}

			if (orientation == VERTICAL) {
				dy = contentHeight;

				// When opened the animation runs from 0 toward the hidden position; otherwise it
				// runs from the hidden position to 0.
				if (opened) {
					// set props. to close
					if (direction == TOP)
						dy = -dy;
					toYDelta = dy;
				} else {
					// set props. to open
					if (direction == TOP)
						dy = -dy;
					fromYDelta = dy;
				}

				// After a drag the animation starts where the finger left off and snaps to
				// whichever end is nearer.
				if (state == State.TRACKING) { // 손을 떼었을 때만 시작
					final int offset = (int) offsetY;

					// go back to the start when it is nearer than the end
					if (Math.abs(offsetY - fromYDelta) < Math.abs(offsetY - toYDelta)) {
						toYDelta = fromYDelta;
						opened = !opened;
					}
					fromYDelta = offset;
				} else if (state == State.MOVING) {
					fromYDelta = (int) offsetY;
				}

				// Duration scales with the distance left, for example 500 ms * 150 / 300 gives 250
				// ms for half the content.
				if (contentHeight != 0)
					duration = ShowSlidingDrawer.this.animationDuration * Math.abs(toYDelta - fromYDelta) / contentHeight;
				else
					duration = 0;
			} else {
				dx = contentWidth;

				if (opened) {
					// set props. to close
					if (direction == LEFT)
						dx = -dx;
					toXDelta = dx;
				} else {
					// set props. to open
					if (direction == LEFT)
						dx = -dx;
					fromXDelta = dx;
				}

				if (state == State.TRACKING) { // 손을 떼었을 때만 시작
					final int offset = (int) offsetX;

					// go back to the start when it is nearer than the end
					if (Math.abs(offsetX - fromXDelta) < Math.abs(offsetX - toXDelta)) {
						toXDelta = fromXDelta;
						opened = !opened;
					}
					fromXDelta = offset;
				} else if (state == State.MOVING) {
					fromXDelta = (int) offsetX;
				}

				if (contentWidth != 0)
					duration = ShowSlidingDrawer.this.animationDuration * Math.abs(toXDelta - fromXDelta) / contentWidth;
				else
					duration = 0;
			}

			// Offsets are cleared before the animation so dispatchDraw does not add them on top of
			// the translation.
			offsetY = 0;
			offsetX = 0;

			// With zero duration no animation listener runs, so the final state is applied here
			// directly.
			if (duration == 0) { // there is nothing here or animationDuration is just set to 0
				state = State.READY; // 처음상태로 되돌려줌

				if (opened)
					content.setVisibility(View.GONE);
				updateBackground();

			} else {
				TranslateAnimation anim = new TranslateAnimation(
						fromXDelta, toXDelta, fromYDelta, toYDelta);
				anim.setDuration(duration);
				anim.setAnimationListener(animationListener);

				if (interpolator != null)
					anim.setInterpolator(interpolator);

				startAnimation(anim);
			}
		}
	};

	/**
	 * The handle must be a FrameLayout whose first child receives touches and backgrounds;
	 * anything else throws here.
	 */
	private View getHandleContent() {
		final View view = handle;
		return ( (FrameLayout) view ).getChildAt(0);
	}

	/** The listener of the animation. */
	Animation.AnimationListener animationListener = new DrawerAnimationListener(this);

	public ShowSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShowSlidingDrawer);
		// Attribute indices follow the order of the ShowSlidingDrawer styleable; the defaults are
		// 500 ms and BOTTOM.
		animationDuration = a.getInteger(0, 500);
		direction = a.getInteger(1, 1);
		closedBackground = a.getDrawable(2);
		openBackground = a.getDrawable(3);
		a.recycle();

		// Orientation is derived only once, so direction must not change after construction.
		orientation = direction == TOP || direction == BOTTOM ? VERTICAL : HORIZONTAL;
		state = State.READY;

		gestureListener = new SlidingDrawerGestureListener(this);

		gestureDetector = new GestureDetector(context, gestureListener);
	}

	/**
	 * The clamp is applied as max before min, so if min exceeds max the result is max.
	 */
	static float clamp(float v, int min, int max) {
		return Math.min(Math.max(v, min), max);
	}

	final void updateBackground() {
		if (opened && openBackground != null)
			getHandleContent().setBackgroundDrawable(openBackground);
		else if (!opened && closedBackground != null)
			getHandleContent().setBackgroundDrawable(closedBackground);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// handle child draw
		if (state == State.READY_TO_ANIMATE && !opened) {

			int magnitude = orientation == VERTICAL ? contentHeight : contentWidth;
			if (direction == LEFT || direction == TOP) {
				magnitude = -magnitude;
			}

			if (orientation == VERTICAL) {
				canvas.translate(0.0f, magnitude);
			} else {
				canvas.translate(magnitude, 0.0f);
			}
		}

		if (state == State.TRACKING || state == State.MOVING) {
			canvas.translate(offsetX, offsetY);
		}

		super.dispatchDraw(canvas);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Both children are required; a layout without either id fails at inflation.
		handle = findViewById(R.id.slide_drawer_handle);
		if (handle == null)
			throw new RuntimeException("The handle attribute is must refer to an existing child.");

		getHandleContent().setOnTouchListener(touchListener);

		content = findViewById(R.id.slide_drawer_content);
		if (content == null)
			throw new RuntimeException("The content attribute is must refer to an existing child.");

		// Remove, bring to front and reinsert so that it is drawn last
		removeView(handle);
		removeView(content);
		addView(content);
		addView(handle);

		if (openBackground != null) {
			getHandleContent().setBackgroundDrawable(openBackground);
		}

		// Child must be GONE confirmly.
		content.setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);

		// 모든 설정이 끝난 후에 정확한 크기를 구하기 위해서는 제일 마지막에 width와 height를 받아줘야한다.
		contentWidth = content.getWidth();
		contentHeight = content.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		// Returning false lets touches outside the handle pass through to views below.
		return false;
	}

	/**
	 * Sets the interpolator.
	 * 
	 * @param interpolator
	 *        the new interpolator
	 */
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/**
	 * Sets the listener of the drawer.
	 * 
	 * @param l
	 *        The listener.
	 */
	public void setOnDrawerListener(OnDrawerListener l) {
		this.drawerListener = l;
	}

	/** The orientations. */
	static final int HORIZONTAL = 0;
	static final int VERTICAL = 1;

	/** The directions. */
	static final int TOP = 0;
	static final int BOTTOM = 1;
	static final int LEFT = 2;
	static final int RIGHT = 3;
}
