/*
 * Shows a word-processor document in an Android view. It builds a DocumentView over the
 * AndroidDocument and measures itself from that view's zoomed size, converted from twips to
 * pixels. It paints through a pair of off-screen bitmaps that swap after every frame. Touch goes
 * to a scale gesture detector and a GestureHandler, and pinch steps arrive through setZoomFactor,
 * which shows a scaled copy of the last frame until the gesture settles. Scroll callbacks switch
 * to cheaper rendering modes for fast scrolls, and a timer restores full quality once scrolling
 * stops. The shared ViewContext carries zoom, rendering mode and display options to the view tree,
 * and the nested SelectionController draws the selection handles and tracks whether they are on
 * screen.
 */
package com.tf.thinkdroid.write.viewer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.common.framework.context.DocumentContext;
import com.tf.common.renderer.Attr;
import com.tf.common.renderer.Stroke;
import com.tf.common.renderer.utils.AttrUtils;
import com.tf.io.XFile;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.text.TFTextView;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.util.Dip;
import com.tf.thinkdroid.common.util.TextSelectionUtil;
import com.tf.thinkdroid.common.view.TFScaleGestureDetector;
import com.tf.thinkdroid.common.widget.IActionbarManager;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.event.ScrollChangedListener;
import com.tf.thinkdroid.renderer.AndroidAttr;
import com.tf.thinkdroid.renderer.AndroidRenderer;
import com.tf.thinkdroid.renderer.AndroidRendererFactory;
import com.tf.thinkdroid.write.WriteAction;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.formatting.FastPageLoadAndroidHelper;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Document;
import com.tf.write.model.OnSelectionChangeListenerAdapter;
import com.tf.write.model.Position;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.XML;
import com.tf.write.model.bookmark.BookMark;
import com.tf.write.model.event.jproxy.IFastDocumentLoadListener;
import com.tf.write.model.field.jproxy.FieldCallback;
import com.tf.write.model.jproxy.OnSelectionChangeListenerDelegator;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.model.util.ModelUtils;
import com.tf.write.util.Converter;
import com.tf.write.view.AbstractView;
import com.tf.write.view.Caret;
import com.tf.write.view.DocumentView;
import com.tf.write.view.LineView;
import com.tf.write.view.PageView;
import com.tf.write.view.StoryView;
import com.tf.write.view.ViewContext;
import com.tf.write.view.formatting.IFormattingConstants;
import com.tf.write.view.formatting.IFormattingListenerAdapter;
import com.tf.write.view.formatting.IFormattingProcessor;
import com.tf.write.view.jproxy.RootView;
import com.tf.write.view.jproxy.ViewChangeListener;

import java.awt.Rectangle;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The Context passed in must be a WriteActivity: getActivity casts it, and both the constructor
 * and SelectionController use it right away.
 */
public class AndroidRootView extends TFTextView
		implements RootView, ViewChangeListener, OnSelectionChangeListenerDelegator, ScrollChangedListener, FieldCallback {

	/**
	 * Root of the page view tree. It is null until loadChildren or fastLoadChildren runs and again
	 * after close, and most drawing and lookup methods check it before use.
	 */
	private DocumentView mView = null;
	private ViewChangeListener mViewChangeListener = null;
	/**
	 * Thread that ran the constructor. relayout and repaint compare the calling thread against it
	 * to choose between a direct call and a post to the view's message queue.
	 */
	private Thread mUiThread = null;
	private GestureHandler mGestureHandler;
	private AndroidRendererFactory mRendererFactory;
	/**
	 * Width and minimum height in pixels. They set the size of both buffer bitmaps and the floor
	 * for the measured height.
	 */
	private int mScreenWidth;
	private int mMinimumHeight;
	/**
	 * Fill drawn under the pages in innerDraw, and beyond the first or last page during a zoom-out
	 * preview. The constructor chooses it by screen size.
	 */
	private int mBgColor;
	private static final int PHONE_BG_COLOR = Color.parseColor("#696a69");
	private static final int TABLET_BG_COLOR = Color.parseColor("#59768b");

	// for FastPageLoad
	private FastPageLoadAndroidHelper mIFastDocumentLoadingListener;

	private AndroidDocument mDocument = null;
	private Caret mCaret;
	private TFScaleGestureDetector mGestureDetector; // Pinch To Zoom

	/**
	 * True from the first pinch step until the commit or the 100 ms timeout in drawZoomInOut.
	 * While it is set, onDraw shows a scaled copy of prevBitmap instead of painting.
	 */
	private boolean mIsZoomRenderingMode = false;

	private Paint pinchZoomPaint = null;
	private Matrix pinchZoomMatrix = null;
	
	/**
	 * Pinch focus in view pixels, captured once at the start of a gesture. Both the preview and
	 * the scroll correction scale around this point.
	 */
	private float pinchZoomCX = 0;
	private float pinchZoomCY = 0;
	
	/**
	 * Container scroll offsets at the start of the gesture. Every new scroll position during the
	 * gesture is derived from these values.
	 */
	private int oldScrollX = 0;
    private int oldScrollY = 0;
    
    /**
     * Time mark for the zoom preview. drawZoomInOut leaves preview mode once more than 100 ms have
     * passed since it, and setPinchTimeMillis lets callers move it forward.
     */
    private long pinchTimeMillis = 0;

	// for optimization
	private Paint drawPaint = new Paint();
	/**
	 * Reused on every frame so onDraw and innerDraw allocate nothing. tempClip carries the clip in
	 * twips.
	 */
	private Rect tempRect = new Rect();
	private Region xorRegion = new Region();
	private Rectangle tempClip = new Rectangle();

	/**
	 * Created on the first innerDraw and rebound to each new canvas after that.
	 */
	private AndroidRenderer renderer = null;

	/**
	 * Clips of the current draw and the last finished one. prevClipRect is null after a resize or
	 * a zoom step, which forces a full redraw.
	 */
	private Rect currentClipRect = null;
	private Rect prevClipRect = null;

	/**
	 * Two off-screen buffers of equal size, swapped after every onDraw. prevBitmap always holds
	 * the last frame, used for partial redraws and for the pinch preview.
	 */
	private Bitmap currentBitmap = null;
	private Bitmap prevBitmap = null;

	private Canvas currBitmapCanvas = null;
	private Canvas prevBitmapCanvas = null;

	// set the relayout when user is tapped it.
	private boolean mForceRelayout = false;

	// to check screen is filled
	private boolean mIsScreenFilled = false;

	//keep the old zoomFactor
	private float mOldZoomFactor = 0;

	// prevent multiple setCurPageIdx.
	private int oldPageIndex = -1;

	// prevent repaint when reformatting
	private boolean mIsReformatting = false;

	// ScrollView scrolling type test
	private int mScrollingType = 0;
	// workaround for not scrolling
	private boolean mIsZoomRelativeScroll = false;

	// determine rendering mode
	// Re-rendering only when a user scrolls and not when a keyboard input occurs
	private boolean mIsTyping = false;

	/**
	 * Single background thread that runs the debounce tasks of finishScroll. Those tasks change
	 * viewContext and call repaint from off the UI thread, which repaint handles with
	 * postInvalidate.
	 */
	private Timer scrollRepaintTimer = new Timer("ScrollRepaintTimer");
	private TimerTask task;

	/**
	 * Guards scrollEventCount, the number of finishScroll tasks still pending on the timer.
	 */
	private Object LOCK = new Object();
	private int scrollEventCount = 0;

	/**
	 * Passed to every DocumentView created here. It holds zoom, rendering mode and the visibility
	 * options.
	 */
	private ViewContext viewContext = ViewContext.create$();

	/**
	 * Order matters here. setScreenSize creates the buffers before any draw can happen.
	 * initPreference runs while mView is still null, so its setters only store the options and do
	 * not repaint.
	 */
	public AndroidRootView(Context context, AndroidDocument doc, int screenWidth, int minHeight) {
		super(context);

		setLongClickable(false);
		setId(R.id.write_control_rootview);
		setScreenSize(screenWidth, minHeight);
		setHighlightColor(TextSelectionUtil.getHighlightColor());
		setViewChangeListener(this);
		setBackgroundImage(null);

		mUiThread = Thread.currentThread();

		mRendererFactory = AndroidRendererFactory.create$();
		mRendererFactory.setAntialiasing(true);

		mDocument = doc;
		mGestureHandler = createGestureHandler();
		
		mBgColor = AndroidUtils.isLargeScreen(context) ? TABLET_BG_COLOR : PHONE_BG_COLOR;

		// Registers for container scroll events so onScrollChanged can drive the rendering mode;
		// close removes the registration.
		getActivity().getContainerView().addOnScrollChangedListener(this);
		initPreference();
		
		// Selection changes repaint and scroll the caret into view through onSelectionChange. The
		// listener is skipped when there is no document or no selection.
		if (doc != null) {
			Selection selection = doc.getSelection();
			if (selection != null) {
				selection.addOnSelectionChangeListener(OnSelectionChangeListenerAdapter.create$(this));
			}
		}
		
		// The controller's field initializer reads the activity's container view, so the activity
		// must already be reachable at this point.
		mSelectionController = new SelectionController();
		
		// On API 11 and later, the container is forced to a software layer.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActivity().getContainerView().setLayerType (View.LAYER_TYPE_SOFTWARE, null);
		}
	}
	
	/**
	 * A null argument falls back to a vertical two-color gradient. The drawable is set on the
	 * container, not on this view.
	 */
	public void setBackgroundImage(Drawable backgroundImg) {
		if(backgroundImg == null) {
			backgroundImg =
				new GradientDrawable (
						GradientDrawable.Orientation.TOP_BOTTOM,
						new int[] {
								0xFFDEE4EB, 
								0xFFA7B1BD
						});
		}
		getActivity().getContainerView().setBackgroundDrawable (backgroundImg);
	}

	/**
	 * Recycles both buffers before creating new ones at the new size; the canvases are rebuilt so
	 * none still draws into a recycled bitmap. prevClipRect is cleared so the next onDraw redraws
	 * fully instead of copying from a buffer of the old size.
	 */
	public void setScreenSize(int screenWidth, int minHeight) {

		// recycle the old bitmaps.
		if (prevBitmap != null) {
			prevBitmap.recycle();
		}
		if (currentBitmap != null) {
			currentBitmap.recycle();
		}

		this.mScreenWidth = screenWidth;
		this.mMinimumHeight = minHeight;

		// The same Rect is kept across resizes because onDraw fills it in place.
		if (currentClipRect == null) {
			currentClipRect = new Rect();
		}
		prevClipRect = null;

		currentBitmap = Bitmap.createBitmap(screenWidth, minHeight, Bitmap.Config.ARGB_8888);
		prevBitmap = Bitmap.createBitmap(screenWidth, minHeight, Bitmap.Config.ARGB_8888);
		currBitmapCanvas = new Canvas(currentBitmap);
		prevBitmapCanvas = new Canvas(prevBitmap);

		// Marks the view tree as changed so the next layout reflects the new size.
		if (mView != null)
			mView.invalidate();
	}

	/**
	 * Registers the activity as formatting listener through an adapter. It is called once for each
	 * DocumentView that is created.
	 */
	protected void initFormattingProcessor(IFormattingProcessor iFormattingProcessor) {
		iFormattingProcessor.addIFormattingListener(
				IFormattingListenerAdapter.create$ (
					getActivity()));
	}

	public ViewContext getViewContext() {
		return viewContext;
	}

	public DocumentView getDocumentView() {
		return mView;
	}

	public AndroidDocument getDocument() {
		return mDocument;
	}

	/**
	 * Width is the zoomed document width converted from twips to pixels, because isFlowView
	 * returns false here. Height is the zoomed height but never less than mMinimumHeight: a
	 * document 600 px tall with a minimum of 800 px measures 800 px. Without a view, screen width
	 * and minimum height are used. The read lock keeps the view sizes stable while they are read.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		try {
			getDocument().readLock();

			int width = mScreenWidth;
			int height = mMinimumHeight;
			if (mView != null) {
				if (!isFlowView())
					width = (int)Converter.twip2pixel(mView.getZoomedWidth());
				height = (int)Converter.twip2pixel(mView.getZoomedHeight());				
			}
			setMeasuredDimension(width, Math.max(height, mMinimumHeight));

		} finally {
			getDocument().readUnlock();
		}
	}

	/**
	 * Unzoomed width of the view tree in pixels, rounded. It is 0 without a view, which
	 * changeFirstZoomFactor treats as unknown.
	 */
	public int getOriginalWidth() {

		int result = 0;
		if (mView != null) {
			result = Math.round(Converter.twip2pixel(mView.getWidth()));
		}
		return result;
	}

	/**
	 * Paints into the current off-screen buffer in document coordinates, then copies that buffer
	 * onto the canvas at the clip origin. Nothing is drawn without a view or while reformatting,
	 * and an active pinch preview replaces the whole path.
	 */
	@Override
	public void onDraw(Canvas c) {
		if(mView == null || isReformatting()) {
			return;
		}

		if (drawZoomInOut(c)) {
			return;
		}

		//get the clip rect so that we don't need to draw the whole document
		c.getClipBounds(currentClipRect);

		AndroidDocument document = getDocument();
		try {
			document.readLock();

			super.onDraw(c);

			boolean drawed = false;
			// With no previous frame, or when one clip contains the other, the buffer is redrawn
			// fully below.
			if (prevClipRect == null || prevClipRect.contains(currentClipRect) ||
					currentClipRect.contains(prevClipRect)) {

				drawed = false;

			} else {

				// Otherwise the newly exposed area is the current clip minus its overlap with the
				// previous clip, computed as an XOR region.
				tempRect.set(prevClipRect);
				tempRect.intersect(currentClipRect);
				xorRegion.set(currentClipRect);
				xorRegion.op(tempRect, Region.Op.XOR);

				// Copy-and-patch only handles a single exposed rectangle. A complex region falls
				// through to the full redraw.
				boolean isOneRect = !xorRegion.isComplex();

				if (isOneRect) {
					Rect newBounds = xorRegion.getBounds();
					// Widens the patch 20 px to the left, clamped at 0, so the pixels along the
					// seam are redrawn as well.
					if(newBounds.left > 0) {
						newBounds.left = Math.max(newBounds.left - 20, 0);
					}

					// Maps the buffer to document coordinates. Example: a previous clip from 0 to
					// 800 and a current one from 100 to 900 draws the old buffer at y = 0 - 100 =
					// -100, reusing 700 rows. Only the strip from 800 to 900 is then painted by
					// innerDraw.
					currBitmapCanvas.translate(-currentClipRect.left, -currentClipRect.top);

					currBitmapCanvas.drawBitmap(
							prevBitmap, prevClipRect.left, prevClipRect.top, drawPaint);

					currBitmapCanvas.clipRect(newBounds);
					innerDraw(currBitmapCanvas);

					// Undoes the translation so the buffer canvas starts from its origin on the
					// next frame.
					currBitmapCanvas.translate(currentClipRect.left, currentClipRect.top);

					c.drawBitmap(currentBitmap, currentClipRect.left, currentClipRect.top, drawPaint);
					drawed = true;
				}
			}

			if (!drawed) {

				currBitmapCanvas.translate(-currentClipRect.left, -currentClipRect.top);
				// REPLACE discards any clip left on this buffer canvas by earlier frames before
				// the full repaint.
				currBitmapCanvas.clipRect(currentClipRect, Region.Op.REPLACE);
				innerDraw(currBitmapCanvas);

				currBitmapCanvas.translate(currentClipRect.left, currentClipRect.top);
				c.drawBitmap(currentBitmap, currentClipRect.left, currentClipRect.top, drawPaint);
			}

		} finally {
			// The lock is released before the swap, which touches only the buffers.
			document.readUnlock();
		}

		// switch
		Bitmap tempBitmap = currentBitmap;
		currentBitmap = prevBitmap;
		prevBitmap = tempBitmap;

		//switch
		Canvas tempCanvas = currBitmapCanvas;
		currBitmapCanvas = prevBitmapCanvas;
		prevBitmapCanvas = tempCanvas;

		prevClipRect = currentClipRect;
	}

	/**
	 * Clears to the background color and converts the canvas clip from pixels to twips as x, y,
	 * width and height, so the view tree paints only that area. The selection handles are drawn on
	 * top last.
	 */
	protected void innerDraw(Canvas c) {
		c.drawColor(mBgColor);
		Rect clipBounds = c.getClipBounds();

		int x = (int)Converter.pixel2twip(clipBounds.left);
		int y = (int)Converter.pixel2twip(clipBounds.top);
		int width = (int)Converter.pixel2twip(clipBounds.right - clipBounds.left);
		int height = (int)Converter.pixel2twip(clipBounds.bottom - clipBounds.top);

		tempClip.setRect(x, y, width, height);

		// One renderer is created lazily and then rebound to each canvas.
		if (renderer == null) {
			renderer = AndroidRenderer.create$(c);
		} else {
			AndroidRenderer.init(renderer, c);
		}

		mView.paint(renderer, tempClip, 0,0);
		
		SelectionController selectionContoller = getSelectionController();
		if (selectionContoller != null) {
			selectionContoller.drawSelectionController(renderer, c);
		}
	}

	/**
	 * PinchnZoom In/Out Effect
	 */
	protected boolean drawZoomInOut(Canvas c) {
		// Returns true when it drew the preview, which makes onDraw skip normal painting.
		boolean result = false;
		// Requires both preview mode and a previous frame. The first page view must also exist.
		if (!mIsZoomRenderingMode || prevBitmap == null)
			return false;
				
		AbstractView firstPageView = mView.getView(0);
		if (firstPageView == null) {
			return false;
		}

		// Once more than 100 ms have passed, preview mode ends. The rendering mode goes back to 0,
		// prevClipRect is cleared for a full redraw, and the next scroll change is flagged so
		// onScrollChanged ignores it.
		if (System.currentTimeMillis() - pinchTimeMillis > 100L) {
			pinchTimeMillis = System.currentTimeMillis();
			mIsZoomRenderingMode = false;
			prevClipRect = null;

			viewContext.setRenderingMode(0);

			/*
			 * Need to scroll once after pinch zoom for screen update
			 */
			mIsZoomRelativeScroll = true;
			result = false;
		} else {

			// scale is the new zoom divided by the zoom at gesture start, and the matrix scales
			// the last frame around the pinch focus. Example: going from 1.0 to 1.5 gives scale
			// 1.5, and the pixel at the focus stays in place.
			float scale = viewContext.getZoomFactor() / mOldZoomFactor;
			pinchZoomMatrix.reset();
			pinchZoomMatrix.setScale(scale, scale, pinchZoomCX, pinchZoomCY);
			
			Rect currentClipRect = c.getClipBounds();

			// These are the same scroll positions setZoomFactor scrolled to; here they are used to
			// keep the image within the document bounds.
			int newScrollX = getScrollValByPinchZoom(oldScrollX, pinchZoomCX, scale);
			int newScrollY = getScrollValByPinchZoom(oldScrollY, pinchZoomCY, scale);

			float gapX = 0;
			float gapY = 0;

			/*
			 *  Bounds check. the position of zoomed image must to be inside page.
			 */
			TFScrollView scrollView = getActivity().getContainerView();
			// Viewport size inside the padding, and the document size in pixels at the new and the
			// old zoom.
			int scrollViewW = scrollView.getWidth() - scrollView.getPaddingRight() - scrollView.getPaddingLeft();
			int scrollViewH = scrollView.getHeight() - scrollView.getPaddingBottom() - scrollView.getPaddingTop();

			float docViewW = Converter.twip2pixel(mView.getWidth()*viewContext.getZoomFactor());
			float docViewH = Converter.twip2pixel(mView.getHeight()*viewContext.getZoomFactor());

			float oldDocViewW = Converter.twip2pixel(mView.getWidth()*mOldZoomFactor);

			// Left edge of the document when it was centered at the old zoom. pageX is where that
			// edge lands after scaling around the focus.
			float oldDocX = (scrollViewW - oldDocViewW) / 2.0f;

			// TODO: this code has issue when the size of scrollViewW is big compare to zoomed document view width
			//       as sign inverted
			float pageX = (oldDocX*scale - (pinchZoomCX*scale - pinchZoomCX));

			// gapX shifts the image horizontally. When the zoomed document fits the viewport, the
			// image is moved toward the centered position. Otherwise it is pulled back when the
			// new scroll would run past the left or right document edge.
			if(scrollViewW >= docViewW) {
				// case #1
				if(oldDocViewW > scrollViewW) {
					gapX = newScrollX + (scrollViewW - docViewW) / 2.0f;
				} else {
					float curWantDocX = (scrollViewW - docViewW) / 2.0f;					
					gapX = curWantDocX - pageX;
				}
			} else {
				if(newScrollX < 0) {
					// case #2
					gapX = newScrollX;
				} else if((newScrollX + scrollViewW) > docViewW) {
					// case #3
					if(oldDocViewW > scrollViewW) {
						gapX = newScrollX + scrollViewW - docViewW;
					} else {
						gapX = -pageX;
						gapX -= currentClipRect.left;
						gapX += (currentClipRect.left + scrollViewW - docViewW);
					}
				} else {
					// case #4
					if(oldDocViewW < scrollViewW) {
						gapX = -pageX;
						gapX -= currentClipRect.left;
					}
				}
			}

			// Vertically, a document shorter than the viewport uses the whole new scroll as
			// offset. A taller one uses only the part that runs past the top or the bottom.
			if(scrollViewH >= docViewH) {
				gapY = newScrollY;
			} else {
				if(newScrollY < 0) {
					gapY = newScrollY;
				} else if((newScrollY + scrollViewH) > docViewH) {
					gapY = newScrollY + scrollViewH - docViewH;
				}
			}

			// Places the scaled image at the clip origin plus the computed gap.
			pinchZoomMatrix.postTranslate(currentClipRect.left + gapX, currentClipRect.top + gapY);

			// Drops a leftover canvas save level, if any, before drawing.
			if (c.getSaveCount() > 1) {
				c.restore();
			}

			/**
			 * Draw only ZoomOut.
			 * 1. Set color for background.
			 * 2. Fill the area above the image.
			 * 3. Fill the area below the image.
			 * 4. Fill the left and right areas.
			 * 5. Set clipping region for the image.
			 */
			if(viewContext.getZoomFactor() < mOldZoomFactor) {
				
				// Zooming out shrinks the old frame and leaves empty bands around it. The bands
				// are filled here in the image's translated space: white where pages continued
				// past the old viewport, and the background color where the document had ended.
				c.translate(currentClipRect.left + gapX, currentClipRect.top + gapY);

				/**
				 *            --------------
				 *           |   -------    |
				 *   ..........  |image | ..........  ...> scrollView top
				 *           |   -------    |
				 *            --------------
				 * 
				 */
				// TODO: top, right, left, bottom, imageTopPosX... are related to W and H so that create the
				//       common logic for W and H.
				float imageTopPosX = pinchZoomCX - pinchZoomCX * scale;
				// Top-left corner of the scaled frame. Example: a focus at 200 with scale 0.5 puts
				// the corner at 200 - 100 = 100.
				float imageTopPosY = pinchZoomCY - pinchZoomCY * scale;
				float imageW = scrollViewW * scale;
				float left = -gapX;
				float top = -gapY;
				float right = scrollViewW - gapX;
				float bottom = scrollViewH - gapY;

				// Old width of the document content without its side margins. When it was narrower
				// than the viewport it was centered, and the image width then becomes the content
				// width at the new zoom.
				float mViewOldZoomedWidth = Converter.twip2pixel((mView.getWidth()-mView.getX()*2)*mOldZoomFactor);
				float mViewOldZoomedLeft;

				if(scrollViewW > mViewOldZoomedWidth) {
					// centering mView
					mViewOldZoomedLeft = (scrollViewW-mViewOldZoomedWidth)/2;
					imageW = Converter.twip2pixel((mView.getWidth()-mView.getX()*2)*viewContext.getZoomFactor());
				} else {
					mViewOldZoomedLeft = Converter.twip2pixel(mView.getX() * mOldZoomFactor);
				}

				float mViewOldZoomedRight = (mViewOldZoomedLeft + mViewOldZoomedWidth);

				// When the old viewport started left of the content, the image corner moves right
				// by that margin times scale.
				if(oldScrollX <= mViewOldZoomedLeft) {
					imageTopPosX += (mViewOldZoomedLeft - oldScrollX) * scale;
				}

				if (pinchZoomPaint == null) {
					pinchZoomPaint = new Paint();
				}

				// Saves color and style so the same paint can be handed to drawBitmap afterwards.
				int oldColor = pinchZoomPaint.getColor();
				Paint.Style oldStyle = pinchZoomPaint.getStyle();

				pinchZoomPaint.setStyle(Paint.Style.FILL);

				// Old top of the first page in pixels. If the old viewport started below it, pages
				// continued above and the top band is white. Otherwise the gap above the first
				// page, scaled, gets the background color.
				float firstPageViewY = firstPageView.getZoomedY() / viewContext.getZoomFactor();
				float oldFirstPageZoomedY = Converter.twip2pixel((mView.getY() + firstPageViewY) * mOldZoomFactor);

				if(oldScrollY > oldFirstPageZoomedY) {
					// When first page will be over the top of screen
					pinchZoomPaint.setColor(Color.WHITE);
					c.drawRect(imageTopPosX, top, imageTopPosX + imageW, imageTopPosY, pinchZoomPaint);
				} else {
					// When first page will not show to cover top of screen
					pinchZoomPaint.setColor(mBgColor);
					c.drawRect (left, top, right, top + (oldFirstPageZoomedY-oldScrollY)*scale, pinchZoomPaint);
				}

				// Same test at the bottom, using the bottom of the last page.
				AbstractView lastPageView = mView.getView(mView.getViewCount()-1);
				float lastPageViewBottom = lastPageView.getZoomedY()/viewContext.getZoomFactor() + lastPageView.getHeight();
				float oldLastPageZoomedBottom = Converter.twip2pixel((mView.getY() + lastPageViewBottom) * mOldZoomFactor);

				if(oldScrollY + scrollViewH < oldLastPageZoomedBottom) {
					// When last page will be over the bottom of screen
					pinchZoomPaint.setColor(Color.WHITE);
					c.drawRect(imageTopPosX, imageTopPosY + scrollViewH * scale, imageTopPosX + imageW, bottom, pinchZoomPaint);
				} else {
					// When last page will not reach to bottom of screen
					pinchZoomPaint.setColor(mBgColor);
					c.drawRect (left, bottom - (oldScrollY + scrollViewH - oldLastPageZoomedBottom) * scale, right, bottom, pinchZoomPaint);
				}

				// draw left&right region of mView
				float fromStart, fromEnd;
				// Left band: white between the page extents when content extended left of the old
				// viewport, background color otherwise. The right band below mirrors this test.
				if((oldScrollX > mViewOldZoomedLeft)) {
					// Left region
					fromStart = top;
					fromEnd = bottom;
					if(oldScrollY < oldFirstPageZoomedY) {
						fromStart += (oldFirstPageZoomedY-oldScrollY)*scale;
					}

					if(oldScrollY + scrollViewH > oldLastPageZoomedBottom) {
						fromEnd -= (oldScrollY + scrollViewH - oldLastPageZoomedBottom)*scale;
					}

					pinchZoomPaint.setColor(Color.WHITE);
					c.drawRect(left, fromStart, imageTopPosX, fromEnd, pinchZoomPaint);
				} else {
					pinchZoomPaint.setColor(mBgColor);
					c.drawRect(left, top, imageTopPosX, bottom, pinchZoomPaint);
				}

				if(oldScrollX + scrollViewW < mViewOldZoomedRight) {
					// Right region
					fromStart = top;
					fromEnd = bottom;
					if(oldScrollY < oldFirstPageZoomedY) {
						fromStart += (oldFirstPageZoomedY-oldScrollY)*scale;
					}

					if(oldScrollY + scrollViewH > oldLastPageZoomedBottom) {
						fromEnd -= (oldScrollY + scrollViewH - oldLastPageZoomedBottom)*scale;
					}

					pinchZoomPaint.setColor(Color.WHITE);
					c.drawRect(imageTopPosX + imageW, fromStart, right, fromEnd, pinchZoomPaint);
				} else {
					pinchZoomPaint.setColor(mBgColor);
					c.drawRect (imageTopPosX + imageW, top, right, bottom, pinchZoomPaint);
				}

				// Restore color and style.
				pinchZoomPaint.setColor(oldColor);
				pinchZoomPaint.setStyle(oldStyle);

				// Returns to clip coordinates and clips to the scaled viewport, so the bitmap does
				// not paint over the bands.
				c.translate(-(currentClipRect.left + gapX), -(currentClipRect.top + gapY));

				float imageClipW = scrollViewW * scale;
				float imageClipH = scrollViewH * scale;
				float imageClipTopPosX = currentClipRect.left + gapX + imageTopPosX;
				float imageClipTopPosY = currentClipRect.top + gapY + imageTopPosY;
				c.clipRect(imageClipTopPosX, imageClipTopPosY, imageClipTopPosX + imageClipW, imageClipTopPosY + imageClipH);
			}
			// pinchZoomPaint is never null here, since setZoomFactor creates it before preview
			// mode is entered.
			c.drawBitmap(prevBitmap, pinchZoomMatrix, pinchZoomPaint);
			result = true;
		}

		return result;
	}

	public float getZoomFactor() {
		return viewContext.getZoomFactor();
	}

	/**
	 * Handles two phases: each pinch step (commit false) and the final commit. The first step of a
	 * gesture records the old zoom, focus and scroll, and later steps reuse them, so every step
	 * scales relative to the gesture's start. Both phases apply the zoom, relayout, and scroll so
	 * the point under the focus stays put.
	 */
	public void setZoomFactor(float zoomFactor, boolean commit, TFAction.Extras exs) {
		if (commit) {
			/* zoom completed. Used result to refresh whole page.  */
			viewContext.setRenderingMode(0);
			mIsZoomRenderingMode = false;
			// Flags the scroll caused below so onScrollChanged keeps the current rendering mode.
			mIsZoomRelativeScroll = true;

			if (mView != null) {
				viewContext.setZoomFactor(zoomFactor);
				mView.invalidate(); // FIXME: need rename to something like this: notifyContentChanged?
				relayout(false);

				float scale = viewContext.getZoomFactor() / mOldZoomFactor;

				int newScrollX = getScrollValByPinchZoom(oldScrollX, pinchZoomCX, scale);
				int newScrollY = getScrollValByPinchZoom(oldScrollY, pinchZoomCY, scale);

				getActivity().getContainerView().scrollTo(newScrollX, newScrollY);				

				// Clears the previous clip so the committed frame is redrawn in full.
				prevClipRect = null;
				repaint();
			}
		} else {
			/* start zoom. */
			if(!mIsZoomRenderingMode) {

				if (pinchZoomMatrix == null) {
					pinchZoomMatrix = new Matrix();					
				}
				if (pinchZoomPaint == null) {
					pinchZoomPaint = new Paint();
				}
				
				mOldZoomFactor = viewContext.getZoomFactor();
			
				ScaleGestureDetector pinchInfo = (ScaleGestureDetector) exs.get("write.action.zoom.pinch_info");
				// Without pinch info, the call returns before preview mode is set and before the
				// zoom is applied.
				if(pinchInfo == null) {
					return;
				}

				pinchZoomCX = pinchInfo.getFocusX();
				pinchZoomCY = pinchInfo.getFocusY();
				
				oldScrollX = getActivity().getContainerView().getScrollX();
				oldScrollY = getActivity().getContainerView().getScrollY();
			}

			// Preview mode makes onDraw scale prevBitmap instead of painting the document.
			mIsZoomRenderingMode = true;
            if (mView != null) {
				viewContext.setZoomFactor(zoomFactor);
                mView.invalidate(); // FIXME: need rename to something like this: notifyContentChanged?
                relayout(false);
				float scale = zoomFactor / mOldZoomFactor;				
				int newScrollX = getScrollValByPinchZoom(oldScrollX, pinchZoomCX, scale);
				int newScrollY = getScrollValByPinchZoom(oldScrollY, pinchZoomCY, scale);		
				
                getActivity().getContainerView().scrollTo(newScrollX, newScrollY);
                repaint();
            }	
		}
	}
	
	/**
	 * Keeps the document point under the focus fixed: new = (scroll + focus) * scale - focus,
	 * truncated to int. Example: scroll 100, focus 50, scale 2 gives 100 - 50 + 200 = 250.
	 */
	private int getScrollValByPinchZoom(float scrollVal, float pinchZoomPos, float scale) {
        float pinchZoomPosByScale = pinchZoomPos*scale;
		float scrollValByScale = scrollVal*scale;
		int newScrollVal = (int)(pinchZoomPosByScale - pinchZoomPos + scrollValByScale);
		
		return newScrollVal;
	}

	/**
	 * Hook called at the start of loadChildren and fastLoadChildren; it does nothing here.
	 */
	public void onPreLoad() {

	}

	public void onPostLoad() {

	}

	/**
	 * Sets the zoom only while it is still 0. New files may take the zoom requested by the
	 * activity. Otherwise the zoom fits the document width to the screen: a 720 px screen and a
	 * 900 px document give 0.8. Nothing changes while the width is still 0.
	 */
	public void changeFirstZoomFactor() {
		if(viewContext.getZoomFactor() != 0) {
			return;
		}

		WriteActivity activity = getActivity();
		DocumentContext context = activity.getDocumentContext();

		Float specifyZoomFactor = null;
		if(context == null || !context.isNewFile()) {
			// only create a new file is available
		} else {
			specifyZoomFactor = activity.getSpecifyZoomFactor();
		}

		if (specifyZoomFactor != null) {
			viewContext.setZoomFactor(specifyZoomFactor);
		} else if(getOriginalWidth() != 0) {
			viewContext.setZoomFactor((float)mScreenWidth/(float)getOriginalWidth());
		}
	}

	/**
	 * After this, mView is null, so onDraw and the lookup methods return early.
	 */
	public void close() {
		getActivity().getContainerView().removeOnScrollChangedListener(this);

		if (mView != null) {
			mView.close();
			mView = null;
		}

		if (mCaret != null) {
			mCaret.stop();
			mCaret = null;
		}

		// renderer is unnecessary to close
	}
	
	/** {@inheritDoc} */
	public AndroidRendererFactory getRendererFactory() {
		return mRendererFactory;
	}

	/**
	 * Repaints only when the value changes and a view exists. invalidate and postInvalidate only
	 * schedule the draw, so it runs after the new value is stored.
	 */
	public void setAllMarksVisible(boolean b) {
		if (viewContext.isAllMarksVisible() != b) {
			if (mView != null) {
				repaint();
			}
			viewContext.setAllMarksVisible(b);
		}
	}

	public boolean isAllMarksVisible() {
		return viewContext.isAllMarksVisible();
	}

	/**
	 * Same change check and repaint order as setAllMarksVisible.
	 */
	public void setPicturePlaceholdersVisible(boolean b) {
		if (viewContext.isPicturePlaceholdersVisible() != b ) {
			if (mView != null) {
				repaint();
			}
			viewContext.setPicturePlaceholdersVisible(b);
		}
	}

	/** {@inheritDoc} */
	public boolean isPicturePlaceholdersVisible() {
		return viewContext.isPicturePlaceholdersVisible();
	}

	/** {@inheritDoc} */
	public void relayout(final boolean adjustViewPort) {
		if (mUiThread == Thread.currentThread()) {
			requestLayout();
			if (adjustViewPort) {
				getActivity().ensureVisibility(getActivity().getDocument().getSelection().current(), false);
			}
		} else {
			post(new Runnable() {
				public void run() {
					requestLayout();
					if (adjustViewPort) {
						getActivity().ensureVisibility(getActivity().getDocument().getSelection().current(), false);
					}
				}
			});
		}
	}

	/**
	 * Skipped while reformatting. Calls invalidate on the UI thread and postInvalidate elsewhere,
	 * such as from the scroll timer.
	 */
	public void repaint() {
		if(!isReformatting()) {

			if (mUiThread == Thread.currentThread()) {
				invalidate();
			} else {
				postInvalidate();
			}
			
		}
	}

	/**
	 * Converts x, y, width and height to the left, top, right and bottom that invalidate expects.
	 */
	public void repaint(int x, int y, int width, int height) {
		if (!isReformatting()) {
			if (mUiThread == Thread.currentThread()) {
				invalidate(x, y, x + width, y + height);
			} else {
				postInvalidate(x, y, x + width, y + height);
			}
		}
	}

	public void setViewChangeListener(ViewChangeListener l) {
		mViewChangeListener = l;
	}

	public ViewChangeListener getViewChangeListener() {
		return mViewChangeListener;
	}

	/**
	 * Requires mView. While the screen is not yet filled and the zoomed document is shorter than
	 * the minimum height, it relayouts at once. Once the document is tall enough, it sets the
	 * filled flag and defers later relayouts to onUserInteraction.
	 */
	public void viewChanged() {
		if (!isReformatting()) {
			if (!mIsScreenFilled && Converter.twip2pixel(mView.getZoomedHeight()) < mMinimumHeight) {
				relayout(false);
				getActivity().getContainerView().postInvalidate();
			} else {
				mForceRelayout = true;
				mIsScreenFilled = true;
			}
		}
	}

	/**
	 * Runs at most one deferred relayout each time the flag is set.
	 */
	public void onUserInteraction() {
		if (mForceRelayout) {
			mForceRelayout = false;
			relayout(false);
		}
	}
	
	/**
	 * With an activity and a count below 2, scrolls the visible range, or the current range when
	 * there is none, into view. Otherwise it resets the count to 0 without scrolling.
	 */
	public void onSelectionChange(Selection selection) {
		repaint();

		WriteActivity activity = getActivity();
		if (activity != null && selection.getCount() < 2) {
			activity.ensureVisibility(selection.getVisibleRange() != null ? selection.getVisibleRange() : selection.current());
		} else {
			selection.setCount(0);
		}
	}

	public Rectangle modelToView(int storyID, int offset, Position.Bias bias) {
		return modelToView(storyID, offset, bias, false);
	}

	/**
	 * Returns null while reformatting or without a view. Otherwise it asks the view tree with
	 * origin 0,0 under the read lock.
	 */
	public Rectangle modelToView(int storyID, int offset, Position.Bias bias, boolean forSelection) {

		if (isReformatting()) { 
			return null;
		}
		try {
			getDocument().readLock();
			if (mView != null) {
				return mView.modelToView(0, 0, storyID, offset, bias, forSelection);
			}
		} finally {
			getDocument().readUnlock();
		}
		return null;
	}

	/**
	 * Same guards and locking as the Bias overload, with the bias passed as a boolean.
	 */
	public Rectangle modelToView(int storyID, int offset, boolean biasForward) {
		if(isReformatting()) { 
			return null;
		}
		try {
			getDocument().readLock();
			if (mView != null) {
				return mView.modelToView(0, 0, storyID, offset, biasForward);
			}
		} finally {
			getDocument().readUnlock();
		}
		return null;
	}

	/**
	 * Returns null while reformatting or when disabled. The exclude flag is set only for this
	 * lookup and restored afterwards, so other callers see the old value. The page toast is
	 * refreshed after every lookup.
	 */
	public Range viewToModel(int x, int y, boolean excludeFloatingObjectToRange) {

		Range range = null;
		if (isReformatting() || !isEnabled()) {
			return null;
		}

		try {
			getDocument().readLock();
			if (mView != null) {
				boolean prevState = viewContext.isExcludeFloatingObjectToRange();
				viewContext.setExcludeFloatingObjectToRange(excludeFloatingObjectToRange);
				range = mView.viewToModel(0, 0, x, y);
				viewContext.setExcludeFloatingObjectToRange(prevState);
			}

		} finally {
			showPageIndex();
			getDocument().readUnlock();
		}
		return range;
	}

	/**
	 * returns the range of the line at the given position
	 * 
	 * @return Range of the line, or null when there is no view
	 */
	public Range getLine(int storyID, int offset, Position.Bias bias) {

		return (mView != null) ? mView.getLine(storyID, offset, bias) : null;
	}

	public Range getNextVisiblePosition(int direction, Range caret, Range submark) {

		return (mView != null) ? mView.getNextPosition(direction, caret, submark) : null;
	}

	public void setHighlightColor(int color) {
		this.viewContext.setHighlightColor(color);
	}

	public int getHighlightColor() {
		return viewContext.getHighlightColor();
	}

	public void setWillNotDrawHeavyElements(boolean b) {
		viewContext.setWillNotDrawHeavyElements(b);
	}

	public boolean willNotDrawHeavyElements() {
		return viewContext.isWillNotDrawHeavyElements();
	}

	/*
	 * Caret *
	 */
	public void setCaret(Caret caret) {
		mCaret = caret;
	}

	public Caret getCaret() {
		return mCaret;
	}

	/**
	 * Checks whether caret can be drawn or not.
	 * 
	 * @return true if paintable.
	 */
	public boolean isCaretPaintable() {

		Caret caret = getCaret();
		// The caret must exist and report itself paintable, and the view must be enabled.
		return caret != null && caret.isPaintable() && isEnabled();
	}

	public WriteActivity getActivity() {

		return (WriteActivity) getContext();
	}

	/**
	 * The detector is created on the first touch. A consumed scale event wins; otherwise only move
	 * and up are forwarded to the gesture handler, whose result replaces super's. Other actions
	 * return super's result.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = super.onTouchEvent(event);

		if (mGestureDetector == null)
			mGestureDetector = new TFScaleGestureDetector(getContext(), mGestureHandler);
		
		if (mGestureDetector.onTouchEvent(event)) {
			ret = true;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			ret = mGestureHandler.onMove(event);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			ret = mGestureHandler.onUp(event);
		}

		return ret;		
	}
	
	protected GestureHandler createGestureHandler() {

		return new GestureHandler(getActivity(), true);
	}

	public GestureHandler getGestureHandler() {

		return mGestureHandler;
	}

	public void setFlowView(boolean b) {
		viewContext.setFlowView(b);
		getActivity().getContainerView().setHorizontalScrollBarEnabled(!b);
	}

	/**
	 * Always false here, so onMeasure always takes the width from the view tree.
	 */
	public boolean isFlowView() {

		return false;
	}

	/**
	 * Modes 1 and 2 paint fixed colors on this view and on the container. Any other mode restores
	 * the default gradient on the container.
	 */
	public void setDisplayMode(int dm) {
		viewContext.setDisplayMode(dm);
		if(dm == 1) {
			this.setBackgroundColor(0xFFBDB5A0);
			getActivity().getContainerView().setBackgroundColor(0xFFBDB5A0);
		} else if (dm == 2) {
			this.setBackgroundColor(0xFF191816);
			getActivity().getContainerView().setBackgroundColor(0xFF191816);
		} else {
			setBackgroundImage(null);
		}
	}

	public int getDisplayMode() {
		return viewContext.getDisplayMode();
	}

	/**
	 * The hit point is converted from pixels to twips before the lookup.
	 */
	public AbstractView getScrollableView(float x, float y) {

		return (mView != null) ? mView.getScrollableView(0, 0, Converter.pixel2twip(x), Converter.pixel2twip(y)) : null;
	}
	
	public static LineView getLineView(DocumentView view, int story, int offset, Position.Bias bias) {

		return (view != null) ? view.getLineView(story, offset, bias) : null;
	}

	public static LineView getLineView(DocumentView view, int story, int offset, boolean biasForward) {

		return (view != null) ? view.getLineView(story, offset, biasForward) : null;
	}

	public LineView getLineView(int story, int offset, Position.Bias bias) {
		return (mView != null) ? mView.getLineView(story, offset, bias) : null;
	}

	public LineView getLineView(int story, int offset, boolean biasForward) {
		return (mView != null) ? mView.getLineView(story, offset, biasForward) : null;
	}

	/**
	 * dx in pixels is converted to twips and stored as the view's horizontal scroll before
	 * repainting.
	 */
	public void scrollView(AbstractView view, float dx) {

		view.setScrollX(Converter.pixel2twip(dx));
		repaint();
	}

	public boolean isReformatting() {
		return mIsReformatting;
	}

	/**
	 * While true, onDraw, repaint, viewChanged, modelToView and viewToModel return early.
	 */
	public void setReformatting(boolean b) {
		mIsReformatting = b;
	}

	public boolean onCheckIsTextEditor() {
		return false;
	}

	public int getScreenSize() {
		return mScreenWidth;
	}

	/**
	 * Requires mView. Shows a 1-based "page / total" toast only when the current page index
	 * differs from the last one shown. Example: index 2 of 10 shows "3 / 10".
	 */
	public void showPageIndex() {

		int curPageIndex = mView.getCurPageIndex();
		if (curPageIndex != oldPageIndex) {
			oldPageIndex = curPageIndex;

			// TODO: All text view will have the message is pageIndex / total
			String message = (oldPageIndex + 1) + " / " + mView.getViewCount();
			getActivity().showToastMessage(message, Gravity.NO_GRAVITY, Gravity.TOP+Gravity.RIGHT,
					(int)Dip.dip2px(5),(int)Dip.dip2px(80));
		}
	}

	/*
	 * Set viewOption by user's preference
	 */
	protected void initPreference() {
		// Missing preference keys default to false.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
		setAllMarksVisible(pref.getBoolean("write_pref_key_show_all_marks", false));
		setSmartZoom(pref.getBoolean("write_pref_key_show_smart_zoom", false));
		setPicturePlaceholdersVisible(pref.getBoolean("write_pref_key_show_picture_placeholders", false));
	}

	public void setSmartZoom(boolean b) {
		viewContext.setSmartZoom(b);
	}

	public boolean isSmartZoom() {
		return viewContext.isSmartZoom();
	}

	public void setShowBookmarks(boolean isShow) {
		if(viewContext.isShowBookmarks() != isShow) {
			if(mView!=null) {
				repaint();
			}
			viewContext.setShowBookmarks(isShow);
		}

	}

	public boolean isShowBookmarks() {
		return viewContext.isShowBookmarks();
	}

	public int getRendringMode() {
		return viewContext.getRenderingMode();
	}

	/**
	 * To check scrolling value to determine RenderingMode.
	 */
	public void onScrollChanged(int l, int t, int oldl, int oldt) {

		// skip the scroll caused by zooming
		if (mIsZoomRelativeScroll == true) {
			mIsZoomRelativeScroll = false;

		} else {
			// Only vertical distance counts, and while typing the mode is left unchanged. Example:
			// a 250 px jump sets mode 2, 80 px sets mode 1, and 30 px sets mode 0 unless a zoom is
			// in progress.
			int differ = Math.abs(t - oldt);
			if (!mIsTyping) {
				// the faster the scroll, the cheaper the rendering mode
				if (differ > 400) {
					viewContext.setRenderingMode(3);
				} else if (differ > 200) {
					viewContext.setRenderingMode(2);
				} else if ((viewContext.isAllMarksVisible() && mScrollingType == 2)
						|| (differ > 60)) {
					viewContext.setRenderingMode(1);
				} else if (!mIsZoomRenderingMode) {
					// the rest case use highest-quality rendering
					viewContext.setRenderingMode(0);
				}
			}
		}

		// Every call, including the skipped zoom scroll, arms the timer that restores full
		// quality.
		finishScroll();
	}

	/** Set pageIdx when scrolling done. */
	private void setCurPageIdx(int scrollY) {
		// Binary search over pages ordered by their top; each page spans its zoomed height plus
		// padding. Example: pages spanning 0-1000, 1000-2000 and 2000-3000 with scrollY 1500 hit
		// the middle page at once. Falls back to 0 when no page contains scrollY.
		DocumentView docView = mView;

		int idx = 0;
		int lower = 0;
		int upper = docView.getViewCount() - 1;
		while (lower <= upper) {
			int mid = lower + ((upper - lower) / 2);
			AbstractView pgView = docView.getView(mid);
			float pgTop = Converter.twip2pixel(pgView.getZoomedY());
			float pgBottom = pgTop + Converter.twip2pixel(pgView.getZoomedHeight() + IFormattingConstants.PAGE_PADDING);
			if (scrollY >= pgTop && scrollY < pgBottom) {
				idx = mid;
				break;
			} else if (scrollY < pgTop) {
				upper = mid - 1;
			} else {
				lower = mid + 1;
			}
		}

		// oldPageIndex takes the old index first, so showPageIndex toasts only when idx differs
		// from it.
		oldPageIndex = mView.getCurPageIndex();
		mView.setCurPageIndex(idx);
		showPageIndex();
	}

	@Override
	public void onScrollStateChanged(int type) {

		// A scroll state change ends typing mode, so scrolls affect the rendering mode again. type
		// feeds the all-marks test in onScrollChanged.
		if (mIsTyping)
			mIsTyping = false;

		mScrollingType = type;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Typing mode keeps onScrollChanged from lowering rendering quality for scrolls that
		// follow key input.
		mIsTyping = true;

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Debounce: each call counts up and schedules a task 200 ms later that counts down. Only the
	 * task that brings the count to 0 restores mode 0, heavy elements and a repaint. Example:
	 * calls at 0, 50 and 100 ms fire tasks at 200, 250 and 300 ms, leaving counts of 2, 1 and 0,
	 * so only the last one triggers.
	 */
	public void finishScroll() {

		// To count the number of scrollEvent
		synchronized (LOCK) {
			scrollEventCount++;
		}

		task = new TimerTask() {
			public void run() {
				synchronized (LOCK) {
					scrollEventCount--;

					if (scrollEventCount == 0) {
						scrollRepaintTimer.schedule(new TimerTask() {
							public void run() {
								viewContext.setRenderingMode(0);
								viewContext.setWillNotDrawHeavyElements(false);
								repaint();
							}
						}, 0);
					}
				}
			}
		};

		scrollRepaintTimer.schedule(task, 200L);
	}

	public void processOutOfMemory() {

		getActivity().processOutOfMemory();
	}

	public boolean excludeFloatingObjectToRange() {

		return viewContext.isExcludeFloatingObjectToRange();
	}

	public boolean onTextContextMenuItem(int id) {

		return false;
	}

	public void setZoomRenderingMode(boolean isZoomRendering) {
		this.mIsZoomRenderingMode = isZoomRendering;
	}

	public float getPinchZoomCX() {
		return pinchZoomCX;
	}

	public float getPinchZoomCY() {
		return pinchZoomCY;
	}

	public int getOldScrollX() {
		return oldScrollX;
	}

	public int getOldScrollY() {
		return oldScrollY;
	}

	public void setPinchTimeMillis(long timeMillis) {
		this.pinchTimeMillis = timeMillis;
	}

	/**
	 * Created lazily. fastLoadChildren uses this field directly, so this getter must have been
	 * called before it.
	 */
	public IFastDocumentLoadListener getIFastDocumentLoadListener() {
		if (this.mIFastDocumentLoadingListener == null) {
			this.mIFastDocumentLoadingListener = new FastPageLoadAndroidHelper(this);
		}
		return this.mIFastDocumentLoadingListener;
	}

	/*
	 * FastPageLoad Methods
	 */
	public void loadChildren() {
		// Resets the filled flag so viewChanged relayouts again until the screen is filled. It
		// then builds a new view tree and ensures the first section of the main story has default
		// header and footer. Finally it lays out to the screen width in twips.
		mIsScreenFilled =  false;
		onPreLoad();
		
		mView = DocumentView.create$(mDocument, this, this.viewContext);
		initFormattingProcessor(mView.getIFormattingProcessor());
		
		Document doc = mDocument;
		Story.Element sect = doc.getStory(doc.getMainStory()).getSectionElement(0);
		ModelUtils.createDefaultHeaderFooter(sect);		
		mView.initDefaultHdrFtrStoryID(sect);
		mView.loadChildren(Math.round(Converter.pixel2twip(mScreenWidth)));
	}

	/**
	 * Same as loadChildren, except the formatting processor is handed to the fast-load helper and
	 * no default header or footer is created.
	 */
	public void fastLoadChildren () {
		mIsScreenFilled =  false;
		onPreLoad();

		mView = DocumentView.create$(mDocument, this, this.viewContext);
		
		IFormattingProcessor iFormattingProcessor = mView.getIFormattingProcessor();
		initFormattingProcessor(iFormattingProcessor);
		mIFastDocumentLoadingListener.setFormatter(iFormattingProcessor);
		mView.fastLoadChildren(Math.round(Converter.pixel2twip(mScreenWidth)));
		
	}

	public Story getStory() {
		AndroidDocument document = getDocument();
		document.getStory(document.getSelection().current().getStory());
		return null;
	}

	/**
	 * Adds a collapsed range, both ends at pos with forward bias, in the story of the current
	 * range.
	 */
	public void setCaretPosition(int pos) {
		AndroidDocument document = getDocument();
		Range range = Range.create$(document.getSelection().current().getStory(), pos, Position.Bias.getForward(),
				pos, Position.Bias.getForward());
		document.getSelection().addRange(range, true);
	}

	public String getStringResource(String id) {
		return null;
	}

	/**
	 * Returns 0 when the document has no file path.
	 */
	public long getFileSize() {
		AndroidDocument document = getDocument();
		DocumentContext context = DocumentContext.getContext(document);
		String filePath = context.getFilePath();
		long length = 0;
		if(filePath != null) {
			XFile file = XFile.create$ (filePath);
			length = file.length();
		}

		return length;
	}

	/**
	 * Falls back to the document name when there is no file path.
	 */
	public String getFileName() {
		AndroidDocument document = getDocument();
		DocumentContext context = DocumentContext.getContext(document);
		String filePath = context.getFilePath();
		if(filePath == null) {
			filePath = context.getDocumentName();
		}

		return filePath;
	}

	public int getNumberOfLines() {
		return 0;
	}

	public int getNumberOfPages() {
		return getDocumentView().getViewCount();
	}

	public int getNumberOfParagraphs() {
		return 0;
	}

	public int getNumberOfWords() {
		return 0;
	}

	public int getNumberOfCharacters() {
		return 0;
	}

	public long getTotalEditingTime() {
		return 0;
	}

	public void switchToFieldResult(int pos) {
	}

	public int getNoteNumber(BookMark unit) {
		return 0;
	}

	public int getPageNumber(int offset) {

		int pageNum = 0;

		// Page number text is initialized on demand while the number is -1. Returns 0 when the
		// offset maps to no page view.
		AbstractView view = getDocumentView().getViewAt(offset);
		if (view != null && view instanceof PageView) {
			PageView pageView = (PageView) view;
			if(pageView.getPageNum() == -1) {
				pageView.initPageNumText(true);
			}
			pageNum = pageView.getPageNum();
		}

		return pageNum;
	}

	public int getSectionNumber(int offset) {
		return 0;
	}

	public int getNumberOfPagesInSection(int offset) {
		return 0;
	}

	public int getStringWidth(String fontName, boolean bold, boolean italic, int size,
			String text) {
		return 0;
	}

	@Override
	public int getColumnWidth(int offset, int storyID) {
		return 0;
	}
	/* add gestural mark-up editing */
	private SelectionController mSelectionController;
	public SelectionController getSelectionController() {
		return mSelectionController;
	}

	public void updateActionbar() {
		updateActionbar(null);
	}

	/**
	 * Wraps the single ID in an array so only that action is refreshed.
	 */
	public void updateActionbar(int actionID) {
		int[] actionId = { actionID };
		updateActionbar(actionId);
	}

	// refreshes the given actions, or all actions of the activity when null
	public void updateActionbar(int[] actionIDs) {
		WriteActivity a = getActivity();
		IActionbarManager actionbarManager = a.getActionbarManager();
		onPrepareActionState(actionIDs == null ? a.getActionIDs() : actionIDs);
		if (actionbarManager != null) {
			actionbarManager.invalidate();
		}
	}

	/**
	 * Does nothing without an actionbar manager. Unknown IDs are logged with a stack trace and
	 * skipped.
	 */
	private void onPrepareActionState(int[] ActionIDs) {
		if (ActionIDs != null) {
			WriteActivity a = getActivity();
			IActionbarManager actionbarManager = a.getActionbarManager();
			if (actionbarManager != null) {
				for (int id : ActionIDs) {
					WriteAction action = (WriteAction) a.getAction(id);
					if (action != null) {
						action.onPrepareActionState();
					} else {
						System.err.println("[AndroidEditorRootView.onPrepareActionState] actionId : " + id
								+ " + is null");
						Thread.dumpStack();
					}
				}
			}
		}
	}
	
	/**
	 * Draws the two selection handles and caches their pixel positions. The isShow and isFull
	 * methods test those cached positions against the current scroll area, so they reflect the
	 * last draw.
	 */
	public class SelectionController {

		private boolean mIsShowLeftHandler;
		private boolean mIsShowRightHandler;
		private boolean mIsShowSelection;
		private boolean mIsFullSelection;

		private int mSelectionLeft;
		private int mSelectionRight;
		private int mSelectionLeftBottom;
		private int mSelectionRightBottom;	
		private int mSelectionTop;

		private float mImgSidePadding;
		private float mImgTopPadding;
		private int mControllerWidth;

		/**
		 * Read when the controller is built, so the activity's container view must exist by then.
		 */
		private TFScrollView mContainerView = getActivity().getContainerView();

		private Attr mAttr = AndroidAttr.create$();
		private Paint mPaint;

		/**
		 * Handle lines use a stroke of width 3 in the selection stroke color. Padding and handle
		 * size come from TextSelectionUtil.
		 */
		public SelectionController() {
			Stroke stroke = Stroke.create$();
			stroke.setStrokeWidth (3);
			mAttr.setStroke(stroke);
			mAttr.setColor(TextSelectionUtil.getStrokeColor());
			
			mImgSidePadding = TextSelectionUtil.getControllerSidePadding();
			mImgTopPadding = TextSelectionUtil.getControllerTopPadding();
			mControllerWidth = TextSelectionUtil.getControllerWidth();

			mPaint = new Paint();
		}

		/**
		 * Draws only for a non-empty range with selection type 0.
		 */
		public void drawSelectionController(AndroidRenderer renderer, Canvas canvas) {
			Rectangle rect;

			AndroidDocument document = getDocument();
			Range r = document.getSelection().current();

			if((r != null) && r.isSelection() && (document.getSelectionType() == 0)) {

				int curStoryID = r.getStory();
				XML.Tag tag = (XML.Tag) document.getStory(curStoryID).getContentRootElement().getTag();

				DocumentView docView = getDocumentView();

				if(AndroidModelActionUtils.isHeaderTag(tag) || AndroidModelActionUtils.isFooterTag(tag)) {

					// For a header or footer story, nothing is drawn unless the current page's
					// header or footer view shows that same story.
					PageView pgView = (PageView)docView.getView(docView.getCurPageIndex());
					StoryView storyView;
					if(AndroidModelActionUtils.isHeaderTag(tag)) {
						storyView = pgView.getHeaderView();
					} else {
						storyView = pgView.getFooterView();
					}

					if(storyView.getStory().getID() != curStoryID) {
						return;
					}
				}					

				Bitmap img = TextSelectionUtil.getControllerImg();

				// To make gesturalHandler and selectionCursor of right side
				rect = modelToView(curStoryID, r.getDot(), r.getDotBias(), true);
				// Dot end: a line from the top of the position down past its bottom by the top
				// padding, with the handle image below it. Its visibility and position are
				// recorded as the right handle.
				if (rect != null) {
					int rectX = (int)(rect.getX());
					int rectYTop = (int)(rect.getY());
					int rectYBottom = rectYTop + (int) rect.getHeight();
					AttrUtils.setAttrToRenderer(renderer, mAttr);
					renderer.drawLine(rectX, rectYTop, rectX, rectYBottom + mImgTopPadding);

					canvas.drawBitmap(img, rectX - mImgSidePadding, rectYBottom, mPaint);

					setVisiblityController(rectX, rectYBottom, false);

					mSelectionRight = rectX;
					mSelectionRightBottom = rectYBottom;
				}

				// Mark end: its position is recorded for the left handle and as the selection top.
				rect = modelToView(curStoryID, r.getMark(), r.getMarkBias(), true);
				if (rect != null) {
					int rectX = (int)(rect.getX());
					int rectYTop = (int)(rect.getY());
					int rectYBottom = rectYTop + (int) rect.getHeight();

					mSelectionLeft = rectX;
					mSelectionTop = rectYTop;
					mSelectionLeftBottom = rectYBottom;

					// flip bitmap for left gesturalHandle
					android.graphics.Matrix matrix = new android.graphics.Matrix();
					matrix.setScale(-1,1);
					// Builds a horizontally mirrored copy of the handle on every draw; it is
					// placed so it ends at the line.
					img = Bitmap.createBitmap(img,0,0,mControllerWidth,TextSelectionUtil.getControllerHeight(), matrix,true);

					AttrUtils.setAttrToRenderer(renderer, mAttr);
					renderer.drawLine(rectX, rectYTop, rectX, rectYBottom + mImgTopPadding);

					canvas.drawBitmap(img, rectX - mControllerWidth + mImgSidePadding, rectYBottom, mPaint);
				}
			}
		}

		/**
		 * Recomputes visibility from the last drawn position against the current scroll.
		 */
		public boolean isShowLeftHandler() {

			setVisiblityController(mSelectionLeft, mSelectionLeftBottom, true);

			return mIsShowLeftHandler;
		}

		public boolean isShowRightHandler() {
			setVisiblityController(mSelectionRight, mSelectionRightBottom, false);

			return mIsShowRightHandler;
		}

		public boolean isShowSelection() {
			setSelectionState(mSelectionLeft, mSelectionTop, mSelectionRight, mSelectionRightBottom);

			return mIsShowSelection;
		}		

		public boolean isFullSelection() {
			setSelectionState(mSelectionLeft, mSelectionTop, mSelectionRight, mSelectionRightBottom);

			return mIsFullSelection;
		}

		/**
		 * Visible only when strictly inside the rectangle that starts at the container scroll
		 * offset and extends by the screen size. The two screen size components are swapped
		 * depending on orientation.
		 */
		private void setVisiblityController(int x, int y, boolean isLeft) {
			int screenLeftSide = mContainerView.getScrollX();
			int screenTopSide = mContainerView.getScrollY();
			int screenRightSide = screenLeftSide;
			int screenBottomSide = screenTopSide;

			WriteActivity activity = getActivity();
			float[] screenSize = AndroidUtils.getScreenSize(activity);
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenRightSide += screenSize[0];
				screenBottomSide += screenSize[1];
			} else {
				screenRightSide += screenSize[1];
				screenBottomSide += screenSize[0];
			}

			boolean isVisibility = false;
			if (x > screenLeftSide && y > screenTopSide && x < screenRightSide && y < screenBottomSide) {
				isVisibility = true;
			}

			if (isLeft) {
				mIsShowLeftHandler = isVisibility;			
			} else {
				mIsShowRightHandler = isVisibility;
			}
		}

		/**
		 * The height of the line at the mark is the threshold for a single-line selection.
		 */
		private void setSelectionState(int left, int top, int right, int bottom) {
			int screenLeftSide = mContainerView.getScrollX();
			int screenTopSide = mContainerView.getScrollY();
			int screenRightSide = screenLeftSide;
			int screenBottomSide = screenTopSide;

			float lineViewHeight = 0;		

			AndroidDocument document = getDocument();
			Range r = document.getSelection().current();
			DocumentView docView = getDocumentView();
			LineView lineView = getLineView(docView, r.getStory(), r.getMark(), r.getMarkBias());
			if (lineView != null) {
				lineViewHeight = Converter.twip2pixel(lineView.getZoomedHeight());
			}

			mIsShowSelection = true;
			mIsFullSelection = false;
			WriteActivity activity = getActivity();
			float[] screenSize = AndroidUtils.getScreenSize(activity);
			if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				screenRightSide += screenSize[0];
				screenBottomSide += screenSize[1];
			} else {
				screenRightSide += screenSize[1];
				screenBottomSide += screenSize[0];
			}

			// hidden when the selection is above or below the screen,
			// or beside the screen while it spans at most one line
			if ((top > screenBottomSide || bottom < screenTopSide) ||
				((left > screenRightSide || right < screenLeftSide) && 
				 (bottom - top <= lineViewHeight))) {
				mIsShowSelection = false;				
			} 
			// Uses the handle flags from earlier calls. A selection counts as full when neither
			// handle is visible and it starts above the screen and ends below it.
			if ((!mIsShowLeftHandler && !mIsShowRightHandler) && 
					(top < screenTopSide && bottom > screenBottomSide)) {
				mIsFullSelection = true;
			}
		}
	}

	/*
	 * end gestural mark-up editing
	 */
}
