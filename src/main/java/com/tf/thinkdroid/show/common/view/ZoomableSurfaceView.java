package com.tf.thinkdroid.show.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.tf.thinkdroid.common.widget.event.ScrollListener;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.common.R;

public class ZoomableSurfaceView extends SurfaceView implements SurfaceHolder.Callback, ScrollListener, ZoomListener {

	/** The activity. */
	public ShowActivity activity;

	/** The holder. */
	SurfaceHolder holder;

	/**
	 * The fit scale.
	 */
	public float fitScale = -1.0f;

	/** The scale of view. */
	public float scale = fitScale;

	/** The min scale. */
	public float minScale = fitScale;

	/** The max scale. */
	protected float maxScale = 5.0f;

	/** The lock to wait on for draw requests. */
	static Object renderLock = new Object();

	/** The surface drawing thread */
	private SurfaceRenderThread renderThread;

	/** The layout mode. */
	public int layoutMode;

	/** true if the render thread is not terminated. and otherwise */
	boolean surfaceAlive = true;

	/** If it is changed from the outside it will repaint. */
	int drawRequest = 1; // initially true to draw

	/**
	 * Whether a redraw is needed.
	 */
	public boolean redrawNeeded = false;

	Runnable backDrawTask = new SurfaceBackDrawTask(this);
	Runnable frontDrawTask = new SurfaceFrontDrawTask(this);

	private FlowViewScroller scroller;

	private boolean active = true;

	/**
	 * The render thread is started once per surface creation and dropped on destruction; a new one
	 * is made next time.
	 */
	private int pendingCount = 0;
	private float pendingDelta = 0.0f;
	private long lastTime = -1;

	public ZoomableSurfaceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ZoomableSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.activity = (ShowActivity) getContext();
		this.holder = getHolder();
		this.holder.addCallback(this);
	}

	public void setZoom(float scale) {

	}

	@Override
	public void onZoomStarted() {
		redrawNeeded = true;
	}

	/**
	 * Sets the layout mode.
	 * 
	 * @param mode
	 *        the layout mode
	 */
	@Override
	public void setMode(int mode) {
		layoutMode = mode;
	}

	@Override
	public void onZoomFinished(int newWidth, int newHeight) {
		redrawNeeded = false;
	}

	public void drawContent(Canvas canvas, boolean isDirectDraw) {
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		setZoom(getScale());
	}

	@Override
	public void onScrollChanged(int horiz, int vert, int oldHoriz, int oldVert) {

	}

	/**
	 * set view to fit mode
	 */
	public void setPositioning() {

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
	 * Clamps the scale between the min and max scale and sets it.
	 * 
	 * @param scale
	 *        the scale
	 */
	public float clampScale(float scale) {
		float mScale = Math.max(minScale, Math.min(scale, maxScale));
		if (mScale != this.scale) {
			this.scale = mScale;
		}

		return mScale;
	}

	public final FlowViewScroller getScroller() {
		if (scroller == null) {
			scroller = (FlowViewScroller) activity.findViewById(R.id.show_common_zoomable_scroller);
		}
		return scroller;
	}

	/**
	 * set scroll by key enabled
	 * 
	 * @param scrollByKey
	 */
	public void setScrollByKey(boolean scrollByKey) {
		FlowViewScroller scroller = getScroller();

		if (scroller != null) {
			scroller.setScrollByKey(scrollByKey);
		}
	}

	/**
	 * Checks if the scrolling has finished.
	 * 
	 * @return true, if the scroller exists and has finished scrolling
	 */
	public final boolean isScrollFinished() {
		final FlowViewScroller scroller = getScroller();
		if (scroller == null) {
			return false;
		}
		return scroller.scroller.isFinished();
	}

	/**
	 * Gets the fit scale.
	 * 
	 * @return the fit scale
	 */
	public final float getFitScale() {
		return fitScale;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		resumeRender();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (this.renderThread == null) {
			this.renderThread = new SurfaceRenderThread(this);
		}
		this.surfaceAlive = true;
		this.renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// surfaceAlive is cleared before the notify so a waiting thread wakes and leaves its loop.
		surfaceAlive = false;

		synchronized (renderLock) {
			renderLock.notifyAll();
		}

		this.renderThread = null;
	}

	/**
	 * To start the {@link SurfaceRenderThread}.
	 */
	public final void resumeRender() {
		// Both methods set drawRequest before notifying, so the thread redraws even if it was not
		// yet waiting.
		if (this.renderThread != null) {
			this.renderThread.backgroundRendering = true;
			this.drawRequest = 1;
			
			synchronized (renderLock) {
				renderLock.notifyAll(); // -> wake up
			}
		}
	}

	/**
	 * To stop the {@link SurfaceRenderThread}.
	 */
	public final void pauseRender() {
		if (this.renderThread != null) {
			this.renderThread.backgroundRendering = false;
			this.drawRequest = 1;
			
			synchronized (renderLock) {
				renderLock.notifyAll();
			}
		}
	}

	public final boolean isScrollerLocked() {
		DefaultShowScroller scroller = getScroller();
		// With no scroller found, the view counts as unlocked.
		return scroller == null ? false : scroller.locked;
	}
}
