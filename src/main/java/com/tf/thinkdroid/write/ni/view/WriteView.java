/*
 * Hosts a document editing surface as an Android view. It paints content through one of several
 * renderers that share a single bitmap holder, and draws find, underline, selection and shape
 * overlays on top. It forwards touch, key and mouse input to an event handler. A numeric content
 * draw mode picks the active renderer, and switching modes hands the last frame from one renderer
 * to the next. The owning activity must set the write interface, document and event handler before
 * the view is sized or receives input, because onSizeChanged and the input methods use them
 * without null checks.
 */
package com.tf.thinkdroid.write.ni.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.tf.ni.Position;
import com.tf.thinkdroid.common.util.FrameRateMonitor;
import com.tf.thinkdroid.write.ni.Caret;
import com.tf.thinkdroid.write.ni.WriteBitmapInfo;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.SelectionHandler;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class WriteView extends View implements IWriteView {
	private static final String TAG = "WriteView";
	private static final boolean DEBUG = false;

	Position pos = new Position();

	protected WriteDocument document;
	private WriteEventHandler eventHandler;
	protected WriteInterface writeInterface;

	protected WriteFindRenderer findRenderer;
	protected WriteSelectionRenderer selectionRenderer;

	private SelectionHandler mSelectionHandler;

	private TileRenderer mTileRenderer;

	/**
	 * Current content draw mode: 1 default, 2 fling, 3 scale, 4 move and 5 animation, as assigned
	 * in setContentDrawMode; 0 is the only mode that touches the tile renderer.
	 */
	protected int mContentDrawMode;
	/**
	 * Mode that was active before the last successful setContentDrawMode; the switch uses it to
	 * decide which bitmap to carry over when fling follows move.
	 */
	protected int mPreContentDrawMode;
	protected boolean mDrawFindArea;
	protected boolean mDrawUnderLine;
	protected WriteDefaultRenderer mDefaultRenderer;
	protected WriteFlingRenderer mFlingRenderer;
	protected WriteAnimationRenderer mAnimationRenderer;
	protected WriteScaleRenderer mScaleRenderer;
	protected WriteMoveRenderer mMoveRenderer;
	protected AbstractWriteContentRenderer mActiveRenderer;
	protected WriteUnderlineRenderer mUnderlineRenderer;

	protected WriteBitmapInfo mWriteBitmapInfo;

	protected Position curPos = new Position();

	private ViewerShapeSelectionHandler mShapeSelectionHandler;
	private boolean mIsUsedShapeSelection;

	protected boolean mIsViewMode;
	private boolean isFreedrawMode = false;

	private WriteCaretView mCaretView;

	private Caret mCaret;
	private boolean mVisibleSelectionHandler = true;
	/**
	 * Named view options; each change through setOption is pushed to mOptionChangeListeners.
	 */
	protected Map mOptions;
	protected List mOptionChangeListeners;
	private boolean mVisibleCaretHandler;

	// 다음 onSizeChanged 에서 실행할 scroll
	private Runnable mPreparedScroll;
	
	public WriteView(Context context) {
		super(context);
		init(context);
	}

	public WriteView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WriteView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	/**
	 * The context must be an AbstractWriteActivity, otherwise the cast throws ClassCastException.
	 * All five content renderers share one WriteBitmapInfo, but only the default and fling
	 * renderers are registered with it.
	 */
	private void init(Context context) {
		setEnabled(true);
		setClickable(true);
		setDrawingCacheEnabled(false);

		mOptions = new HashMap();

		mContentDrawMode = 1;
		mPreContentDrawMode = mContentDrawMode;

		AbstractWriteActivity wActivity = (AbstractWriteActivity) context;
		mShapeSelectionHandler = wActivity.createViewerShapeSelectionHandler();
		selectionRenderer = new WriteSelectionRenderer(wActivity,
				wActivity.getWriteInterface(), this);
		findRenderer = new WriteFindRenderer(wActivity,
				wActivity.getWriteInterface(), this);

		mWriteBitmapInfo = new WriteBitmapInfo();

		mDefaultRenderer = new WriteDefaultRenderer(mWriteBitmapInfo);
		mMoveRenderer = new WriteMoveRenderer(mWriteBitmapInfo);
		mFlingRenderer = new WriteFlingRenderer(mWriteBitmapInfo);
		mScaleRenderer = new WriteScaleRenderer(mWriteBitmapInfo);
		mAnimationRenderer = new WriteAnimationRenderer(mWriteBitmapInfo);

		mWriteBitmapInfo.setDefaultRenderer(mDefaultRenderer);
		mWriteBitmapInfo.setFlingRenderer(mFlingRenderer);
		
		mActiveRenderer = mDefaultRenderer;
	}

	/**
	 * The listener list is created lazily, so setOption must tolerate a null list; listeners are
	 * kept in insertion order and duplicates are not filtered.
	 */
	public void addOptionChangeListener(OptionChangeListener listener) {
		if (mOptionChangeListeners == null) {
			mOptionChangeListeners = new LinkedList();
		}
		mOptionChangeListeners.add(listener);
	}

	public void clearBitmaps() {

		mWriteBitmapInfo.clear();
	}

	/**
	 * Uses the current write interface and document, so call it after setWriteInterface and
	 * setDocument.
	 */
	public void createCaret() {
		mCaret = new Caret(getWriteInterface(), getDocument(), this, 500);
	}

	/**
	 * After this call mWriteBitmapInfo is null; setContentDrawMode checks for that and returns
	 * without doing anything.
	 */
	public void destory() {
		
		mWriteBitmapInfo.clear();
		mWriteBitmapInfo = null;
	}

	/**
	 * Chooses the renderer for this frame: when confirmBitmap returns true the default renderer
	 * repaints with its invalid rect reset, whatever renderer is active; otherwise the active
	 * renderer draws.
	 */
	protected void drawContent(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		// 뷰 크기가 아직 정해지지 않았으면 화면 크기를 사용한다.
		if (width <= 0 || height <= 0) {
			AbstractWriteActivity mainActivity = (AbstractWriteActivity) getContext();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			mainActivity.getWindowManager().getDefaultDisplay()
					.getMetrics(displayMetrics);
			width = displayMetrics.widthPixels;
			height = displayMetrics.heightPixels;
		}

		if (mWriteBitmapInfo.confirmBitmap(width, height)) {
			if (mDefaultRenderer != null) {
				// 현재 Active 인 비트맵에 모든 정보를 뿌려준다.
				mDefaultRenderer.resetInvalidRect();
				mDefaultRenderer.draw(canvas, width, height);
			}
		} else {
			if (mActiveRenderer != null) {
				mActiveRenderer.draw(canvas, width, height);
			}
		}

	}

	protected Bitmap getActiveBitmap() {
		return mWriteBitmapInfo.getActiveBitmap();
	}

	public Caret getCaret() {
		return this.mCaret;
	}

	public WriteCaretView getCaretView() {
		return this.mCaretView;
	}

	public int getContentDrawMode() {
		return mContentDrawMode;
	}

	public WriteDocument getDocument() {
		return document;
	}

	public Object getOption(String name) {
		return mOptions.get(name);
	}

	public int getPreContentDrawMode() {
		return mPreContentDrawMode;
	}

	public SelectionHandler getSelectionHandler() {
		return mSelectionHandler;
	}

	public ViewerShapeSelectionHandler getShapeSelectionHandler() {
		return mShapeSelectionHandler;
	}

	protected WriteEventHandler getWriteEventHandler() {
		return eventHandler;
	}

	public WriteInterface getWriteInterface() {
		return writeInterface;
	}

	public boolean isCaretHandlerVisible() {
		return mVisibleCaretHandler;
	}

	public boolean isDrawFineArea() {
		return mDrawFindArea;
	}

	public boolean isFreedrawMode() {
		return this.isFreedrawMode;
	}

	public boolean isUsedShapeSelection() {
		return this.mIsUsedShapeSelection;
	}

	public boolean isViewMode() {
		return this.mIsViewMode;
	}

	/**
	 * Layers are painted in order, so later ones sit on top: content, find highlights, underline,
	 * selection, selection handles, then shape selection. The whole pass is skipped while the
	 * activity reports that drawing is stopped.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (!((AbstractWriteActivity)getContext()).isStopDrawingView()) {
			FrameRateMonitor.checkScrollFps(getContext(), 300);			
			drawContent(canvas);

			if (this.mDrawFindArea) {
				if (findRenderer != null)
					findRenderer.draw(canvas);
			}

			if (this.mDrawUnderLine) {
				if (this.mUnderlineRenderer != null)
					mUnderlineRenderer.draw(canvas);
			}

			if (selectionRenderer != null) {

				selectionRenderer.draw(canvas);
			}

			// Selection handles are hidden while find highlights are shown, and also when
			// setVisibleSelectionHandler(false) was called.
			if (!this.mDrawFindArea && mVisibleSelectionHandler) {
				if (mSelectionHandler != null)
					mSelectionHandler.draw(canvas);
			}
			if (this.mIsUsedShapeSelection) {

				mShapeSelectionHandler.onDraw(canvas);

			}
		}
	}

	/**
	 * Only mouse-wheel scroll events are rewritten. A copy is sent so the original event stays
	 * intact and can still reach the generic handler and View if the event handler does not
	 * consume the copy.
	 */
	@Override
	public boolean onGenericMotionEvent(final MotionEvent ev) {
		boolean isMouseEvent = ev.getSource() == InputDevice.SOURCE_MOUSE
				&& ev.getAction() == MotionEvent.ACTION_SCROLL;
		if (isMouseEvent) {
			MotionEvent proxy = MotionEvent.obtain(ev);
			proxy.setSource(InputDevice.SOURCE_MOUSE);
			// 문서용 마우스 휠 스크롤 액션
			proxy.setAction(2147483645);
			boolean handled = getWriteEventHandler().onMouseEvent(proxy);
			if (handled) {
				return true;
			}

		}

		getWriteEventHandler().onGenericMotionEvent(ev);
		boolean handled = super.onGenericMotionEvent(ev);
		return handled;
	}

	/**
	 * The event handler gets the first chance at each key; View's default handling runs only if it
	 * returns false. The handler must be set, since it is not null-checked here.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return getWriteEventHandler().onKeyDown(keyCode, event) ? true : super
				.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		return getWriteEventHandler().onKeyPreIme(keyCode, event) ? true
				: super.onKeyPreIme(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return getWriteEventHandler().onKeyUp(keyCode, event) ? true : super
				.onKeyUp(keyCode, event);
	}

	/**
	 * Runs whenever the layout changes the view's size. It informs the native side, refits the
	 * zoom when fitted zoom and auto-fit are both on, and posts page and zoom work to the handler.
	 * It then runs any scroll prepared by postScroll, repaints and notifies the activity.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		writeInterface.onSizeChanged(document.getDocType(),
				document.getDocId(), w, h);


		AbstractWriteActivity writeMain = (AbstractWriteActivity) getContext();
		// Fixed Zoom일 경우 View Size Changed시 변경된 View Size에 맞게
		// zoom 적용하도록 함.
		
		boolean useAutoFit = writeMain.isUseAutoFit();
		if (writeMain.isFittedZoom() && useAutoFit) {
			writeMain.setShowZoomToastState(false);
			writeInterface.changeZoom(document, -1);
		}

        // getHandler() is only non-null while the view is attached, which normally holds during a
        // layout-driven size change.
        if (this.document.getTotalPageCount() > 0) {
        	this.getHandler().post(new WriteViewPageRunnable(this));
        }

				
		// The zoom runnable is posted only when the new shape is landscape and its aspect ratio
		// differs from the old one. For example, 1080x1920 turning into 1920x1080 goes from 0.5625
		// to 1.78 and posts it, while a portrait resize never does.
		float ratio = (float) w / h;
		if (ratio > 1f && ratio != (float) oldw / oldh) {
			post(new WriteViewZoomRunnable(this));
		}

		// The prepared scroll runs once and is then cleared, so a later resize does not repeat it.
		if(mPreparedScroll != null) {
			this.getHandler().post(mPreparedScroll);
			mPreparedScroll = null;
		}
		
		this.postInvalidate();
		
		writeMain.onSizeChanged();

		
	}

	/**
	 * super runs first so View's own click and press handling still happens. The two results are
	 * OR-ed, so the event counts as consumed if either side used it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (eventHandler != null) {
			handled |= eventHandler.onTouchEvent(event);
		}
		return handled;
	}

	/**
	 * Forces a repaint after a zoom change; the tile renderer is invalidated only in mode 0.
	 */
	public void onZoomChanged() {
		if (mContentDrawMode == 0) {
			mTileRenderer.invalidate();
		}
		this.postInvalidate();
	}

	/**
	 * Only the most recent runnable is kept: a second call before the next size change replaces
	 * the first.
	 */
	public void postScroll(Runnable runScroll) {
		mPreparedScroll = runScroll;		
	}

	/** Shows or hides the selection handles (the editor hides them in its reading mode). */
	public void setVisibleSelectionHandler(boolean visible) {
		this.mVisibleSelectionHandler = visible;
		postInvalidate();
	}

	public void setCaretHandlerVisible(boolean visible) {
		this.mVisibleCaretHandler = visible;
	}

	public void setCaretView(WriteCaretView caretView) {
		mCaretView = caretView;
	}

	/**
	 * Switches the active renderer. It does nothing unless the bitmap holder exists and every
	 * bitmap in it is allocated, so an early call leaves the mode unchanged. The move and scale
	 * renderers always drop pending messages before the switch.
	 */
	public void setContentDrawMode(int mode) {
		if (mWriteBitmapInfo == null) {
			return;
		}
		
		Bitmap[] mBitmaps = mWriteBitmapInfo.getBitmaps();

		if (mBitmaps == null) {
			return;
		}

		for (int i = 0; i < mBitmaps.length; i++) {
			if (mBitmaps[i] == null) {
				return;
			}
		}

		mMoveRenderer.removeMessage();
		mScaleRenderer.removeMessage();

		switch (mode) {
		case 1:
			
			// 호출된 시점에 항상 mDefaultRenderer를 활성화 시킨다.
			mActiveRenderer = mDefaultRenderer;
			break;

		// Entering fling carries over the last frame. After a scale, the scaled bitmap is redrawn
		// with full-bitmap drawing turned off. After a move, the full screen is redrawn if the
		// move itself followed a scale, otherwise the last fling frame is redrawn.
		case 2:
			if (mContentDrawMode == 3) {

				mWriteBitmapInfo.setDrawFullBitmap(false);

				mScaleRenderer.drawLastBitmap();

			} else if (mContentDrawMode == 4) {
				if(mPreContentDrawMode == 3) {
					mDefaultRenderer.drawFullScreenBitmap();
				}
				else {
					mFlingRenderer.drawLastBitmap();
				}
			}
			mActiveRenderer = mFlingRenderer;
			break;

		// Scale to scale returns early. Pending messages are already removed by then, but the
		// mode, previous mode and renderer stay unchanged and no invalidate is sent.
		case 3:
			if (mContentDrawMode == 4) {
				mMoveRenderer.drawLastBitmap();
			} else if (mContentDrawMode == 3) {
				return;
			}
			mActiveRenderer = mScaleRenderer;

			// 현재 줌과 위치로 scale 정보를 갱신한다.
			float zoom = writeInterface.getZoom(document);
			// The active position object is filled in place with the current document position, so
			// the scale renderer starts from the same zoom and origin as the visible content.
			Position activePos = mWriteBitmapInfo.getActivePos();
			writeInterface.getPosition(document, activePos);
			mScaleRenderer.setScaleInfo(zoom, (int) activePos.x, (int) activePos.y);

			mScaleRenderer.saveCurrentZoom();
			break;

		// Leaving scale flushes the scaled frame before the move renderer records its starting
		// position.
		case 4:
			if (mContentDrawMode == 3) {
				mScaleRenderer.drawLastBitmap();
			}
			mMoveRenderer.saveCurrentPosition();
			mActiveRenderer = mMoveRenderer;
			break;

		case 5:
			if (mContentDrawMode == 4
					|| mContentDrawMode == 3) {
				mDefaultRenderer.drawFullScreenBitmap();
			}
			mActiveRenderer = mAnimationRenderer;
			mAnimationRenderer.setScreenBounds();
			break;

		default:
			break;
		}

		// The previous mode is recorded only on a completed switch, which is why early returns
		// leave both mode fields as they were.
		mPreContentDrawMode = mContentDrawMode;
		mContentDrawMode = mode;

		this.invalidate();

	}

	/**
	 * Passes the document to all five content renderers; set it before the first size change,
	 * which reads its type, id and page count.
	 */
	public void setDocument(WriteDocument document) {
		this.document = document;

		mDefaultRenderer.setDocument(document);
		mMoveRenderer.setDocument(document);
		mFlingRenderer.setDocument(document);
		
		mScaleRenderer.setDocument(document);
		mAnimationRenderer.setDocument(document);

	}

	public void setDrawFindArea(boolean isDrawFind) {
		mDrawFindArea = isDrawFind;

	}

	public void setDrawUnderLine(boolean drawUnderLine) {
		this.mDrawUnderLine = drawUnderLine;
	}

	public void setFreedrawMode(boolean isFreedraw) {
		this.isFreedrawMode = isFreedraw;
	}

	/**
	 * The rect goes to whichever renderer is active at the time of the call, not to the default
	 * renderer.
	 */
	public void setInvalidRect(int tx, int ty, int bx, int by) {
		mActiveRenderer.setInvalidRect(tx, ty, bx, by);
	}

	/**
	 * The value is stored before listeners are notified, so getOption already returns it inside
	 * onOptionChanged. The asserts only run when Java assertions are enabled.
	 */
	public void setOption(String name, Object value) {
		assert name != null;
		assert value != null;
		mOptions.put(name, value);
		if (mOptionChangeListeners != null) {
			for (Iterator iter = mOptionChangeListeners.iterator(); iter
					.hasNext();) {
				OptionChangeListener listener = (OptionChangeListener) iter
						.next();
				listener.onOptionChanged(name, value);
			}
		}
	}

	public void setPreContentDrawMode(int mPreContentDrawMode) {
		this.mPreContentDrawMode = mPreContentDrawMode;
	}

	public void setRecognizeHandler(IRecognizeHandler reHandler) {

	}

	public void setSelectionHandler(SelectionHandler selectionHandler) {
		mSelectionHandler = selectionHandler;
	}

	public void setUsedShapeSelection(boolean usedShapeSelection) {
		this.mIsUsedShapeSelection = usedShapeSelection;

	}

	public void setViewMode(boolean isView) {
		this.mIsViewMode = isView;		
	}

	public void setWriteEventHandler(WriteEventHandler eventHandler) {
		this.eventHandler = eventHandler;
	}

	/**
	 * Besides handing the interface to all five renderers, this replaces the selection handler
	 * with a new one from the activity, discarding any handler set earlier.
	 */
	public void setWriteInterface(WriteInterface writeInterface) {
		this.writeInterface = writeInterface;
		
		mDefaultRenderer.setWriteInterface(writeInterface);
		mMoveRenderer.setWriteInterface(writeInterface);
		mFlingRenderer.setWriteInterface(writeInterface);
		mScaleRenderer.setWriteInterface(writeInterface);
		mAnimationRenderer.setWriteInterface(writeInterface);
		setSelectionHandler(((AbstractWriteActivity) getContext())
				.createSelectionHandler());

	}

	/**
	 * Requires the event handler to be set, because it is not null-checked here.
	 */
	public void stopScroll() {
		eventHandler.stopScroll();
	}

	/**
	 * Repaints the full screen into the shared bitmap through the default renderer, whatever
	 * renderer is active.
	 */
	public void updateActiveBitmap() {
		mDefaultRenderer.drawFullScreenBitmap();
	}

	public interface OptionChangeListener {
		void onOptionChanged(String name, Object value);
	}
}
