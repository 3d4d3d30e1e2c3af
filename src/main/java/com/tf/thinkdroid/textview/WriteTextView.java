/*
 * Draws a loaded document through the native interface and, while loading, a centered splash
 * bitmap on a fixed background color. When the content does not fit on screen it overlays a
 * paragraph scroll indicator: a thin rounded bar, or a speed-scroll bitmap while the info object's
 * active flag is set. A shared ParagraphScrollInfo object carries the scroll position, size and
 * state flags. A TextViewEventHandler receives touch and key input and computes the indicator
 * height. The document, the info object and the handler must all be set before the first draw or
 * touch, since each is used without a null check.
 */
package com.tf.thinkdroid.textview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.thinkdroid.ni.AndroidInterface;
import com.tf.thinkdroid.ni.Document;

public abstract class WriteTextView extends View {

	////////////////////////////////////////////////////////////////////////////////////////
	// Member fields
	////////////////////////////////////////////////////////////////////////////////////////
	private AndroidInterface nativeInterface;

	/**
	 * Scroll-indicator state shared with the event handler; onDraw reads its flags and position,
	 * and setParagraphScrollInfo also writes the speed-scroll bitmap size into it.
	 */
	private ParagraphScrollInfo paragraphScrollInfo;

	private Paint paragraphScrollPaint;

	private Paint tempLogoPaint;

	private Document document;

	private Bitmap loadingImg;

	private Paint loadingPaint;

	private Rect loadingSrcRect;

	private Rect loadingDestRect;

	private RectF scrollRoundRect;

	private Bitmap speedScrollImg;

	private Rect speedSrcRect;

	private Rect speedDestRect;

	/**
	 * Pixel size of the speed-scroll bitmap, read once in init and copied into the info object
	 * when it is attached.
	 */
	private int speedScrollWidth;

	private int speedScrollHeight;

	private TextViewEventHandler textViewEventHandler;

	private Paint scrollPaint;

	private static final int STATUS_BAR_NONE = 0;

	private static final int STATUS_BAR_TOP = 1;

	private static final int STATUS_BAR_BOTTOM = 2;

	/**
	 * Width of the thin scroll bar and its gap from the view edge, in pixels converted from 6 and
	 * 2 density-independent units.
	 */
	private int scrollWidth;

	private int scrollMargin;

	////////////////////////////////////////////////////////////////////////////////////////
	// Constructor
	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @see android.view.View#View(android.content.Context)
	 */
	public WriteTextView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
	 */
	public WriteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
	 */
	public WriteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * Runs from every constructor, so it calls the abstract getSpeedScrollResourceId before any
	 * subclass field is initialized; implementations must return a value that does not depend on
	 * their own fields.
	 */
	private void init(Context context) {
		setFocusable(true);
		setFocusableInTouchMode(true);

		paragraphScrollPaint = new Paint();
		paragraphScrollPaint.setARGB(200, 140, 140, 140);
		paragraphScrollPaint.setAntiAlias(true);

		tempLogoPaint = new Paint();
		tempLogoPaint.setTextSize(30f);
		tempLogoPaint.setARGB(200, 0, 255, 0);

		nativeInterface = AndroidInterface.getInstance();

		scrollRoundRect = new RectF();

		speedScrollImg = BitmapFactory.decodeResource(getResources(), getSpeedScrollResourceId());
		speedScrollWidth = speedScrollImg.getWidth();
		speedScrollHeight = speedScrollImg.getHeight();
		speedSrcRect = new Rect(0, 0, speedScrollWidth, speedScrollHeight);
		speedDestRect = new Rect();
		scrollPaint = new Paint();

		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Adding 0.5 before truncating rounds to the nearest pixel; at density 1.5 the width is
		// 6*1.5+0.5 = 9.5, so 9, and the margin is 2*1.5+0.5 = 3.5, so 3.
		scrollWidth = (int) (6 * metrics.density + 0.5f);
		scrollMargin = (int) (2 * metrics.density + 0.5f);
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// Public method definitions
	////////////////////////////////////////////////////////////////////////////////////////
	public void setDocument(Document d) {
		this.document = d;
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// Private/Protected/Default method definitions
	////////////////////////////////////////////////////////////////////////////////////////
	abstract protected int getSpeedScrollResourceId();

	abstract protected int getLoadingResourceId();

	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
    protected void onDraw(Canvas canvas) {
		// The handler is asked for the indicator height on every draw until the info object
		// reports itself initialized.
		if (!paragraphScrollInfo.initialized) {
			textViewEventHandler.calculateParagraphScrollHeight();
		}

		// load state 2: document is loaded
		if (document.getLoadState() == 2) {

			int top = 0;
			int height = getHeight();

			// The document fills the whole view first, so any scroll indicator painted afterwards
			// appears on top of it.
			nativeInterface.draw(document, canvas, 0, top, getWidth(), height);

			// Whether the content fits is asked only once per info object; later draws reuse the
			// stored enabled flag.
			if (!paragraphScrollInfo.contentsChecked) {
				// If contents don't fit in the screen,
				// paragraph scroll should be enabled.
				paragraphScrollInfo.enabled = !nativeInterface.isContentsInScreen(document) ? true
						: false;
				paragraphScrollInfo.contentsChecked = true;
			}

			if (paragraphScrollInfo.enabled) {
				// The indicator is drawn only when the info count is at least 2, and then only
				// when scrolling is enabled.
				if (paragraphScrollInfo.count >= 2) {
					if (paragraphScrollInfo.active) {
						paintParagraphSpeedScrollView(canvas);
					} else {
						paintParagraphScrollView(canvas);
					}
				}
			}
		} else {
			// The splash is built lazily at draw time, when getWidth and getHeight hold the
			// laid-out size instead of zero.
			if (loadingImg == null) {
				initLoadingResources();
			}
			if (loadingImg != null) {
				canvas.drawColor(0xff181e39);
				canvas.drawBitmap(loadingImg, loadingSrcRect, loadingDestRect, loadingPaint);
			}
		}
	}

	/**
	 * Scales the splash down to the view width, keeping its aspect ratio, only when it is wider
	 * than the view; otherwise it keeps its natural size and is centered horizontally. In both
	 * cases it is centered vertically.
	 */
	void initLoadingResources() {
		loadingImg = BitmapFactory.decodeResource(getResources(), getLoadingResourceId());
		loadingSrcRect = new Rect(0, 0, loadingImg.getWidth(), loadingImg.getHeight());
		loadingPaint = new Paint();
		int width, height, l, t;

		int viewWidth = getWidth();
		if (loadingSrcRect.width() > viewWidth) {
			// For example, an 800x400 image in a 480x800 view gives a rate of 0.6, a 480x240
			// target, left 0, and top 400-120 = 280.
			float rate = viewWidth / (float) loadingSrcRect.width();
			l = 0;
			width = viewWidth;
			height = (int) (loadingSrcRect.height() * rate);
		} else {
			width = loadingSrcRect.width();
			height = loadingSrcRect.height();
			// A 200x100 image in a 480-wide view gets left 240-100 = 140.
			l = (getWidth() / 2) - (width / 2);
		}
		t = (getHeight() / 2) - (height / 2);
		loadingDestRect = new Rect(l, t, l + width, t + height);
	}

	/**
	 * After clearing, the next draw before loading completes rebuilds the splash and its placement
	 * from the current view size.
	 */
	void clearLoadingResources() {
		loadingImg = null;
		loadingPaint = null;
		loadingSrcRect = null;
		loadingDestRect = null;
	}

	/**
	 * The bar is as tall as the info height and centered on the info y, either at the left margin
	 * or against the right edge. At width 480, scrollWidth 9 and margin 3, the right-side bar
	 * spans x from 468 to 477.
	 */
	private void paintParagraphScrollView(Canvas canvas) {
		float halfHeight = paragraphScrollInfo.height / 2.0f;
		if (paragraphScrollInfo.left) {
			scrollRoundRect.set(scrollMargin, paragraphScrollInfo.y - halfHeight, scrollMargin
					+ scrollWidth, paragraphScrollInfo.y + halfHeight);
		} else {
			int width = getWidth();
			scrollRoundRect.set(width - scrollWidth - scrollMargin, paragraphScrollInfo.y
					- halfHeight, width - scrollMargin, paragraphScrollInfo.y + halfHeight);
		}
		// The corner radius uses integer division, so a 9-pixel width gives a radius of 4.
		canvas.drawRoundRect(scrollRoundRect, scrollWidth / 2, scrollWidth / 2, paragraphScrollPaint);
	}

	private void paintParagraphSpeedScrollView(Canvas canvas) {
		// While the info reports moving, the bitmap follows my instead of y; either way it is
		// centered vertically by subtracting half its height.
		int top = (int) ((paragraphScrollInfo.moving ? paragraphScrollInfo.my : paragraphScrollInfo.y)
				- speedScrollHeight / 2);

		if (paragraphScrollInfo.left) {
			speedDestRect.set(0, top, speedScrollWidth, speedScrollHeight + top);
			canvas.drawBitmap(speedScrollImg, speedSrcRect, speedDestRect, scrollPaint);
		} else {
			int width = getWidth();
			speedDestRect.set(width - speedScrollWidth, top, width, speedScrollHeight + top);
			canvas.drawBitmap(speedScrollImg, speedSrcRect, speedDestRect, scrollPaint);
		}
	}

	////////////////////////////////////////////////////////////////////////////////////////
	// Event handler methods
	////////////////////////////////////////////////////////////////////////////////////////
	/**
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// Returning false leaves touches unconsumed until the document reaches load state 2.
		if (document.getLoadState() != 2) {
			return false;
		}
		// The gesture detector sees the event before the handler receives the raw action, and the
		// detector's answer is what is returned.
		boolean result = textViewEventHandler.getGestureDetector().onTouchEvent(e);
		textViewEventHandler.onTouchEvent(e.getAction());
		return result;
	}

	/**
	 * @return the paragraphScrollInfo
	 */
	ParagraphScrollInfo getParagraphScrollInfo() {
		return paragraphScrollInfo;
	}

	/**
	 * @param paragraphScrollInfo
	 *            the paragraphScrollInfo to set
	 */
	void setParagraphScrollInfo(ParagraphScrollInfo paragraphScrollInfo) {
		this.paragraphScrollInfo = paragraphScrollInfo;
		// The bitmap size is already known here because init ran in the constructor.
		this.paragraphScrollInfo.speedScrollHeight = this.speedScrollHeight;
		this.paragraphScrollInfo.speedScrollWidth = this.speedScrollWidth;
	}

	/**
	 * @return the textViewEventHandler
	 */
	TextViewEventHandler getTextViewEventHandler() {
		return textViewEventHandler;
	}

	/**
	 * @param textViewEventHandler
	 *            the textViewEventHandler to set
	 */
	void setTextViewEventHandler(TextViewEventHandler textViewEventHandler) {
		this.textViewEventHandler = textViewEventHandler;
	}

	/**
	 * @see android.view.View#onKeyUp(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = super.onKeyUp(keyCode, event);
		// The key code is forwarded after the default handling, and the default result is returned
		// unchanged.
		textViewEventHandler.onKeyEvent(event.getKeyCode());
		return result;
	}
}
