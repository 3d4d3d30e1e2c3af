package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.tf.thinkdroid.common.widget.IZoomableView;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.show.common.widget.ZoomScrollView;

import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.show.ShowActivity;

/**
 * {@link ZoomableView} is a shortcut view for applying scale. it has a scale
 * value.
 */
public class ZoomableView extends View implements ScrollListener, ZoomListener, IZoomableView {

	/** The current scale of view. */
	protected float scale = 0.225f;

	/** The min scale. */
	protected float minScale = 0.225f;

	/** The max scale. it means that 500% size of original. */
	protected float maxScale = 5.0f;

	/**
	 * the mode to draw.
	 */
	protected int mode;

	protected ShowActivity activity;

	/**
	 * Maps an offset through a scale and adds an origin, for example offset 100, origin 50 and
	 * scale 2 give 250.
	 */
	public static int scaledOffset(float offset, float originOffset, float scale) {
		return (int) (originOffset + offset * scale);
	}

	public ZoomableView(Context context) {
		this(context, null);
	}

	public ZoomableView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		activity = (ShowActivity) getContext();
	}

	@Override
	public void onZoomStarted() {
	}

	@Override
	public void onZoomFinished(int newWidth, int newHeight) {

	}

	/**
	 * Sets the max scale to the larger of the min scale and 1. The argument is
	 * not used.
	 * 
	 * @param aMaxScale
	 * @return the new max scale
	 */
	public final float clampMaxScale(float aMaxScale) {
		// The argument is ignored; the max becomes at least 1, or minScale when that is larger.
		float newMaxScale = Math.max(minScale, 1.0f);
		if (newMaxScale != maxScale) {
			maxScale = newMaxScale;
		}

		return newMaxScale;
	}

	@Override
	public void onScrollChanged(int oldX, int oldY, int currentX, int currentY) {
	}

	/**
	 * Clamps and sets the scale. A layout is requested when it changes.
	 * 
	 * @param scale
	 */
	public final float setScale(float scale) {
		// Clamps to the min and max range; requestLayout runs only when the value changes, so
		// measuring sees the new scale.
		float newScale = Math.max(minScale, Math.min(scale, maxScale));
		if (newScale != this.scale) {
			this.scale = newScale;
			requestLayout();
		}

		return newScale;
	}

	/**
	 * Gets the scale.
	 * 
	 * @return the scale
	 */
	public final float getScale() {
		return scale;
	}

	/**
	 * Sets the mode.
	 * 
	 * @param newValue
	 *        the new mode
	 */
	@Override
	public void setMode(int newValue) {
		mode = newValue;
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureContent(widthMeasureSpec, heightMeasureSpec, scale);
		onMeasureWithZoom(widthMeasureSpec, heightMeasureSpec, scale);
	}

	protected void measureContent(int widthMeasureSpec, int heightMeasureSpec, float scale) {
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/** Measures the content at the zoom given; by default as {@link #measureContent}. */
	protected void onMeasureWithZoom(int widthMeasureSpec, int heightMeasureSpec, float zoom) {
	}

	protected void setPositioning() {
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		drawContent(canvas);

		canvas.save();
		canvas.scale(scale, scale);
		onDrawAfterZoom(canvas);
		canvas.restore();
	}

	/** Draws the content in unzoomed coordinates, the canvas being scaled by the zoom. */
	protected void onDrawAfterZoom(Canvas canvas) {
	}

	// ---- the zoom, as the zoom scroll view around this view sets it

	public float getZoom() {
		return scale;
	}

	public float setZoom(float zoom) {
		return setScale(zoom);
	}

	public void setMaximumZoom(float zoom) {
		maxScale = zoom;
	}

	public void setMinimumZoom(float zoom) {
		minScale = zoom;
		if (scale < zoom) {
			setScale(zoom);
		}
	}

	/** The zoom scroll view this view scrolls in, or null. */
	protected ZoomScrollView getParentView() {
		return findScrollView();
	}

	/** Whether the scroll view has stopped moving after a fling. */
	protected boolean isFinishedFlingAction() {
		TFScrollView parent = getParentView();
		return parent == null || !parent.isFlinging();
	}

	/** Whether the user is dragging the scroll view. */
	protected boolean isScrollingAction() {
		TFScrollView parent = getParentView();
		return parent != null && parent.isBeingDragged();
	}

	/** Whether the scroll view is zooming this view. */
	protected boolean isZoomingAction() {
		ZoomScrollView parent = getParentView();
		return parent != null && parent.getCurrentMode() == ZoomScrollView.MODE_ZOOM;
	}

	/**
	 * Draws the content.
	 * 
	 * @param canvas
	 */
	protected void drawContent(Canvas canvas) {
	}

	protected final ZoomScrollView findScrollView() {
		ViewParent parent = getParent();
		// Walks up ancestors until a ZoomScrollView is found, or null at the root.
		while (parent != null) {
			if (parent instanceof ZoomScrollView) {
				return (ZoomScrollView) parent;
			} else if (parent instanceof ViewParent) {
				parent = parent.getParent();
			} else {
				break;
			}
		}
		return null;
	}
}
