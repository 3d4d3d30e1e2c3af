/*
 * Turns touch, mouse, wheel, pen-hover and pinch gestures on the document view into calls on the
 * native write interface. It also receives the native document callbacks (open/save filters,
 * layout, find, page change) and uses them to drive progress dialogs, dialogs and page listeners.
 * onTouchEvent feeds a CompositeGestureDetector, which calls back onDown, onScroll, onFling,
 * onScale and the tap handlers; onTouchEvent then runs onUp itself on ACTION_UP. These callbacks
 * share the byte state, mSelectionState, the press point and the scratch mBounds rect. Flings go
 * to the inner SmoothScroller, which steps the view with moveBy on each posted frame and calls
 * onFlingEnded when movement stops.
 */
package com.tf.thinkdroid.write.ni.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.tf.common.util.UnitConverter;
import com.tf.ni.Bounds;
import com.tf.ni.HyperlinkInfo;
import com.tf.ni.NativeConstants;
import com.tf.ni.Position;
import com.tf.ni.Range;
import com.tf.thinkdroid.common.util.IntentUtils;
import com.tf.thinkdroid.common.util.NetworkWarningHelper;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils;
import com.tf.thinkdroid.common.util.samsung.SamsungUtils.SPenHoverFlingListener;
import com.tf.thinkdroid.common.view.CompositeGestureDetector;
import com.tf.thinkdroid.common.view.GestureListener;
import com.tf.thinkdroid.write.R;
import com.tf.thinkdroid.write.ni.WriteConstants;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.IWriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.ui.IWriteStatusManager;
import com.tf.thinkdroid.write.ni.ui.IWriteUIManager;
import com.tf.thinkdroid.write.ni.ui.WriteContextMenuHandler;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;
import com.tf.thinkdroid.write.ni.widget.ViewerShapeSelectionHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WriteViewEventHandler implements GestureDetector.OnDoubleTapListener,
                                            GestureListener, WriteEventHandler, WriteScrollView.FastScrollListener
{
  /**
   * Looks up the WriteScrollView by id in the activity on every call and forwards the fling
   * velocities to it; the two helpers below repeat the same lookup.
   */
  protected void requestFastScroller(float velocityX, float velocityY)
  {
    WriteScrollView scrollView = (WriteScrollView)activity.findViewById(R.id.scroll_view);
    scrollView.requestFastScroller(velocityX, velocityY);
  }  

  /**
   * Called each time the content moves: from onFling, from panning in onScroll and from every
   * SmoothScroller frame that is still scrolling.
   */
  protected void requestScrollbarFadeIn() {
    WriteScrollView scrollView = (WriteScrollView)activity.findViewById(R.id.scroll_view);
    scrollView.requestFadeIn();
  }
  
  /**
   * The duration goes straight to the scroll view; onUp and onFlingEnded both pass 200.
   */
  protected void requestScrollbarFadeOut(int duration) {
    WriteScrollView scrollView = (WriteScrollView)activity.findViewById(R.id.scroll_view);
    scrollView.requestFadeOut(duration);
  }
  
  /**
   * 드래그 인식 threshold 값
   */
  protected int mSelectionTouchSlop;
  /**
   * init sets both slops from density-independent sizes: 55dp for the selection slop and 30dp
   * here, e.g. 45 px at density 1.5. This slop widens the selection-handle hit boxes in
   * hitSelectionHandlerWhenOnDown.
   */
  protected int mTouchSlop;
  private static final String TAG = "WriteViewEventHandler";

  private static final boolean DEBUG = false;

  protected WriteDocument document;

  protected WriteInterface writeInterface;

  protected WriteView view;

  AbstractWriteActivity activity;

  protected IWriteUIManager mWriteUIManager;

  protected IWriteStatusManager mWriteStatusManager;

  protected WriteContextMenuHandler mContextMenuHandler;

  /** Previous state during onScale */
  protected byte prevState;

  /**
   * Holds the STATE_* constants. It also holds the unnamed value 1, which onScroll sets while
   * panning and the ACTION_CANCEL branch of onTouchEvent clears. onFling, onUp, onDrawingCached
   * and onFlingEnded read it.
   */
  protected byte state;

  /**
   * False while SmoothScroller is still stepping a fling. Set true when the fling ends or a touch
   * is cancelled.
   */
  protected boolean idle;

  /**
   * Shared by touch flings, mouse-wheel scrolling and S Pen hover flings; created in init.
   */
  protected SmoothScroller scroller;

  /**
   * Position of the latest press in view pixels, set by onDown and by wheel scrolling. Each fling
   * also starts its Scroller at this point, so only the frame-to-frame differences matter.
   */
  protected float pressedX;

  protected float pressedY;

  /**
   * Last e2 position seen by onScroll.
   */
  protected float mScrollEndX;

  protected float mScrollEndY;

  /** PageChangeListener */
  private List pageChangeListenerList;

  /** Use for onScale */
  private float absTwipX;

  
  /** Use for onScale */
  private float absTwipY;
  
  /** Total page count of this document. */
  int totalPage;

  /**
   * The value 1 assigned to state in onScroll has no named constant here.
   */
  protected static final int STATE_NONE = 0;

  protected static final int STATE_FLINGING = 2;

  protected static final int STATE_CLICKED = 3;

  protected static final int STATE_PINCH_ZOOM = 4;
  
  // section of selection
  protected static final int NONE_SELECTION = 0;
  
  /**
   * mSelectionEvent is reset to NONE_SELECTION on every down. The first onScroll or
   * startTextSelection switches it to SELECTION_BEGIN_SELECTED, and it is passed to every native
   * moveSelection and moveSelectionHandler call.
   */
  protected static final int SELECTION_BEGIN_SELECTED = 1;
  
  /**
   * Decides how onScroll and onFling treat a drag. Handle hits set ON_LEFT/ON_RIGHT, direct
   * selection sets ON_CENTER, and onDown resets it to NONE.
   */
  protected SelectionState mSelectionState = SelectionState.NONE;
  
  /**
   * Set from the button state in onDown. A left-button drag selects text instead of panning; a
   * right press skips the handle hit test.
   */
  protected boolean mMouseLeftPressed;
  protected boolean mMouseRightPressed;
  
  /**
   * pivot 과의 상대거리를 보정하기 위함
   */
  protected float mAdvancedSelectionOffset = 0f;
  
  /**
   * Starts as NONE_SELECTION so the first move of a gesture is reported to native code as the
   * beginning of a selection.
   */
  protected int mSelectionEvent = NONE_SELECTION;
  
  /**
   * Set true when a handle drag or direct text selection starts.
   */
  protected boolean mSelectionHandlerOnMove;
  
  /**
   * Scroller
   *
   */
  public class SmoothScroller implements Runnable
  {
    /**
     * The android Scroller only computes positions. run() turns the change between successive
     * positions into native moveBy calls and reposts itself on the view until moveBy or the
     * Scroller reports no more movement.
     */
    private Scroller delegatee;
    
    private View view;

    /**
     * Scroller position from the previous frame; run() moves by the difference from it and then
     * stores the new value.
     */
    private int lastX;

    private int lastY;

    SmoothScroller(View view)
    {
      this.view = view;
      delegatee = new Scroller(view.getContext());
    }

    /**
     * Starts from the press point with unbounded limits on both axes, so the Scroller never clamps
     * and only moveBy's result decides when scrolling stops.
     */
    public void fling(int velocityX, int velocityY)
    {
      lastX = (int)pressedX;
      lastY = (int)pressedY;

      delegatee.fling(lastX, lastY, velocityX, velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
          Integer.MIN_VALUE, Integer.MAX_VALUE);
      view.post(this);
    }

    public boolean isFinished()
    {
      return delegatee.isFinished();
    }

    /**
     * Read by onDrawingCached to find how much of the fling is left.
     */
    int getDuration()
    {
      return delegatee.getDuration();
    }

    public void run()
      {
      // run() keeps reposting itself, so these checks end the loop once the activity is finishing
      // or destroyed. Returning here skips onFlingEnded.
      if(activity == null || activity.isFinishing()) {
        return;
      }
      if (activity.getAPILevel().isDestroyed()) {
        return;
      }

      Scroller delegatee = this.delegatee;
      // computeScrollOffset returns false once the Scroller has finished. That value decides the
      // outcome only when this frame produced no movement.
      boolean scrolled =  delegatee.computeScrollOffset();

      int scrollx = delegatee.getCurrX();
      int scrolly = delegatee.getCurrY();
      
      // Previous minus current, the same sign convention as onScroll's distance arguments. For
      // example, a Scroller moving from y=500 to 540 gives diffY = -40.
      int diffX = lastX - scrollx;
      int diffY = lastY - scrolly;

      if(diffX != 0 || diffY != 0)
      {
        // 이동한 경우 계속 스크롤할지는 moveBy 결과로 결정
        scrolled = writeInterface.moveBy(document, diffX, diffY);
        lastX = scrollx;
        lastY = scrolly;
        
        // direct text selection 을 처리하기 위한 로직
        if(mIsDirectTextSelection) {
          switch (mSelectionState) {
            case ON_LEFT:
            case ON_RIGHT:
            case ON_CENTER:
              moveTextSelection(mTempMouseEvent);
              break;

            default:
              break;
          }
        }
      }

      // Each frame that still scrolls keeps the scrollbar visible, marks the handler busy and
      // pauses the native background job, then queues the next frame.
      if (scrolled)
      {
        requestScrollbarFadeIn();
        idle = false;
        writeInterface.pauseBackgroundJob(document);

        view.post(this);
      }
      else
      {
        // The fling is over: either the Scroller finished without movement or moveBy reported it
        // could not move.
        onFlingEnded();
      }
    }
    
    /**
     * Only marks the delegate finished. It does not remove a run() already posted on the view, so
     * that run still executes once.
     */
    public void stop()
    {
      delegatee.forceFinished(true);
    }
  }

  /**
   * Zoom when the pinch began; onScale multiplies it by the ratio of the current span to
   * distanceOnPinch.
   */
  private float startZoomFactor;

  private float pivotX;

  private float pivotY;

  /**
   * Reused Position: onScaleBegin fills it with the current top-left and onScale overwrites it
   * with the new one.
   */
  private Position zoomPos;

  /**
   * Last zoom applied by onScale, used to skip changes smaller than 1e-7.
   */
  private float prevZoomFactor;

  private float distanceOnPinch;

  /**
   * False until the first onLayoutEnded, which handles the first completed layout differently.
   */
  private boolean mDocOpened;

  /**
   * Page number recorded by onLayoutStarted; -1 means no layout-start page is being tracked.
   */
  private int layoutStartPage;

  /**
   * Progress dialog created for saving in onFilterStarted. The find, layout, page and filter-end
   * callbacks dismiss it on the UI thread if it is showing.
   */
  protected ProgressDialog progressDialog;
  
  /**
   * Reset on each down; while true, updateSelection does not move the caret.
   */
  protected boolean mSelectionConfirmed;
  
  /**
   *  다이렉트로 선택영역 조절하는지 아니면 핸들러로 조절하는지 구분하기위한 용도
   */
  protected boolean mIsDirectTextSelection = false;
  
  /**
   * Controls whether the autoScroll runnable schedules itself again. prepareAutoScroll sets or
   * clears it, and onUp clears it to stop the repeat.
   */
  protected boolean mIsAutoScroll = false;

  /**
   * The one pending autoScroll repeat, kept so the next call can remove it before posting a new
   * one.
   */
  private Runnable mAutoScrollRunnable;
  
  /**
   * Copy (MotionEvent.obtain) of the latest drag or left-button event. SmoothScroller.run uses it
   * to keep extending a direct selection while a fling moves the content.
   */
  protected MotionEvent mTempMouseEvent;
  
  /**
   * S Pen hover 스크롤/플링 리스너
   */
  private SPenHoverFlingListener mSPenHoverFlingListener;
    
  /**
   * Copy of the down event, used by onScroll as the anchor where a mouse selection starts.
   */
  protected MotionEvent mDownEvent;

  /**
   * Created in init with this handler as its listener, so all its gesture callbacks land in the
   * methods below.
   */
  private CompositeGestureDetector gestureDetector;

  /**
   * The IWriteView is cast to WriteView, so callers must pass one. init runs last because the
   * SmoothScroller it creates needs the view field.
   */
  public WriteViewEventHandler(WriteInterface writeInterface,
                              WriteDocument document, AbstractWriteActivity activity, IWriteView view)
  {
    this.writeInterface = writeInterface;
    this.document = document;
    this.view = (WriteView)view;
    this.activity = activity;
    mWriteUIManager = this.activity.getWriteUIManager();
    mWriteStatusManager = this.activity.getWriteStatusManager();
    mContextMenuHandler = (WriteContextMenuHandler)mWriteUIManager.getContextMenuHandler();
    mShapeSelectionHandler = this.view.getShapeSelectionHandler();

    init(activity);
  }
  
  protected ViewerShapeSelectionHandler mShapeSelectionHandler;
  
  /**
   * samsung 의 전용 펜 hover 모드는 autohidefullscreen handler 를 bypassing 하고
   * 자체 인터페이스로 처리합니다.
   */
  @Override
  @SuppressLint("NewApi")
  public boolean onGenericMotionEvent(MotionEvent e) {

    // Any hover or generic motion hides the shape selection first.
    mShapeSelectionHandler.setVisibleShapeSelection(false);
    boolean penMode = activity.getWriteView().isFreedrawMode();
    // Unless the selection type is 0 or 6, or the view is in free-draw mode, hover only clears the
    // custom hover icon on enter and does no scrolling.
    int idFocusSelectionType = writeInterface.getSelectionType(activity.getDocId());

    /**
     * 선택 타입이 0, 6 이 아니고 펜 모드도 아니면 hover 아이콘만 초기화
     */
    if (idFocusSelectionType != 0 && idFocusSelectionType != 6 && !penMode)
    {

      if (e.getAction() == MotionEvent.ACTION_HOVER_ENTER)
      {
        SamsungUtils.setHoverIcon(view, null);
      }

    }
    /**
     * 펜 hover 스크롤 처리
     */
    else
    {
      // mBounds becomes a view-relative rect starting at 0,0. When the action bar is shown outside
      // full screen, its top moves down to the bar's height so the hover scroll area starts below
      // the bar.
      WriteUtils.getVisibleBounds(view, mBounds);
      mBounds.offset(-mBounds.left, -mBounds.top);
      if(activity.getActionBar().isShowing() && !activity.fullScreener.isFullScreen())
      {
        mBounds.top = activity.getActionBar().getHeight();
      }

      int action = e.getAction();
      // Full-screen auto-hide is detached while the pen hovers and reattached when it leaves.
      if(action == MotionEvent.ACTION_HOVER_ENTER)
      {
        SamsungUtils.removeAutoHideFullScreenForHover(activity);
      }
      else if(action == MotionEvent.ACTION_HOVER_EXIT)
      {
        SamsungUtils.addAutoHideFullScreenForHover(activity);
      }

      // SamsungUtils decides from the event and the bounds when to scroll. It calls back into
      // mSPenHoverFlingListener, which moves the document by single steps or starts a fling.
      SamsungUtils.handleSPenHoverScrollEvent(activity, view, e, mSPenHoverFlingListener, mBounds);
    }

    // Always false, so the generic event is never reported as consumed.
    return false;
  }
  
  /**
   * Scratch rect shared by hover handling, auto-scroll, edge scrolling and wheel scrolling; each
   * use refills it before reading.
   */
  protected Rect mBounds;

  private void init(Activity activity)
  {
    // Both slops round density-independent sizes to pixels, e.g. at density 1.5: 55dp gives 82.5,
    // rounded to 83 px, and 30dp gives 45 px.
    mSelectionTouchSlop = Math.round(55f * activity.getResources().getDisplayMetrics().density);
    mTouchSlop = Math.round(30f * activity.getResources().getDisplayMetrics().density);
    zoomPos = new Position();
    scroller = new SmoothScroller(view);
    pageChangeListenerList = new ArrayList();
    mBounds = new Rect();
    gestureDetector = new CompositeGestureDetector(activity, this);

    mSPenHoverFlingListener = new SPenHoverFlingListener()
    {
      @Override
      public boolean isMoreScroll(float verticalLine, float horizontalLine)
      {
        // Each hover step is reduced to at most one unit per axis with its sign flipped: a
        // positive value becomes -1, a negative one becomes 1, and 0 stays 0. The two values go to
        // moveBy in the order received.
        if(verticalLine > 0) verticalLine = -1;
        else if(verticalLine < 0) verticalLine = 1;
        if(horizontalLine > 0) horizontalLine = -1;
        else if(horizontalLine < 0) horizontalLine = 1;
        // Without a document or interface it reports that more scrolling is possible instead of
        // calling moveBy.
        return document != null && writeInterface != null
            ? writeInterface.moveBy(document, verticalLine, horizontalLine)
            : true;
      }

      @Override
      public void onFling(float velocityX, float velocityY)
      {
        // Follows the same path as a touch fling: the state becomes flinging and the scroller
        // restarts from pressedX/pressedY.
        state = STATE_FLINGING;
        scroller.stop();
        scroller.fling((int)velocityX, (int)velocityY);
      }

    };

  }

  /**
   * moveTextSelection()
   * direct text selection 시 선택 영역을 이동하고 선택 상태를 갱신한다.
   * @param e
   */
  protected final void moveTextSelection(MotionEvent e)
  {
    // The native moveSelection result picks the side being dragged. A caret gives ON_CENTER, 2
    // gives ON_RIGHT and 1 gives ON_LEFT; any other value leaves mSelectionState unchanged.
    int docId = activity.getDocId();
    int moveKeyPoint = writeInterface.moveSelection(docId, e.getX(), e.getY(), mSelectionEvent);
    if (writeInterface.hasCaret(docId)) {
      mSelectionState = SelectionState.ON_CENTER;
    } else if (moveKeyPoint == 2) {
      mSelectionState = SelectionState.ON_RIGHT;
    } else if (moveKeyPoint == 1) {
      mSelectionState = SelectionState.ON_LEFT;
    }
    // postInvalidate rather than invalidate, because this also runs from posted runnables and
    // fling frames.
    view.postInvalidate();
  }
  
  /**
   * prepareAutoScroll()
   */
  private void prepareAutoScroll(MotionEvent ev)
  {
    final float eventY = ev.getY();
    // The trigger band is twice the dimension resource, e.g. a 40 px resource gives an 80 px band
    // at the top and at the bottom of the view.
    final float autoScrollAreaBounds = activity.getResources().getDimensionPixelSize(R.dimen.write_textselection_autoscroll_area_bounds) * 2f;
    final float distance = activity.getResources().getDimensionPixelSize(R.dimen.write_textselection_autoscroll_distance);
    
    WriteUtils.getVisibleBounds(view, mBounds);
    mBounds.offset(-mBounds.left, -mBounds.top);
    
    // Near the top the document scrolls by minus the distance, near the bottom by plus the
    // distance. Between the bands the flag is cleared, which stops any pending repeat at its next
    // run.
    if((eventY - mBounds.top) <= autoScrollAreaBounds)
    {
      mIsAutoScroll = true;
      autoScroll(ev, -distance);
    }
    else if((mBounds.bottom - eventY) <= autoScrollAreaBounds)
    {
      mIsAutoScroll = true;
      autoScroll(ev, distance);
    }
    else
    {
      mIsAutoScroll = false;
    }
  }
  
  /**
   * 
   * @param e
   * @param distance
   */
  final void autoScroll(MotionEvent e, float distance) 
  {
    // Moves the dragged handle to the pointer (less the grab offset), scrolls vertically by
    // distance, then schedules itself again 100 ms later. Removing the previous callback first
    // keeps only one repeat pending.
    int docId = activity.getDocId();
    
    writeInterface.moveSelectionHandler(docId, e.getX(), e.getY() - mAdvancedSelectionOffset, mSelectionEvent, mSelectionState==SelectionState.ON_LEFT);
    // This moveBy receives the activity rather than the document, unlike the fling and pan calls.
    writeInterface.moveBy(activity, 0f, distance);
    view.postInvalidate();
    if (mAutoScrollRunnable != null)
    {
      activity.getHandler().removeCallbacks(mAutoScrollRunnable);
    }
    // The runnable keeps the event and distance from this call. Each repeat reselects, stretches
    // the selection to that same point and repeats while mIsAutoScroll stays true.
    mAutoScrollRunnable = new Runnable()
    {
      @Override
      public void run()
      {
        writeInterface.selectPosition(activity.getDocType(), activity.getDocId());
        moveTextSelection(e);
        if(mIsAutoScroll)
          autoScroll(e, distance);
      }
    };
    activity.getHandler().postDelayed(mAutoScrollRunnable, 100);
  }
    
  /**
   * startTextSelection()
   * direct text selection 에 대한 로직 처리를 별도로 분리함.
   * @param e
   */
  private void startTextSelection(MotionEvent e)
  {
    // Places the caret at the down point, then stretches the selection to the same point using the
    // current mSelectionEvent. Only afterwards does it mark the selection begun, set the centre
    // state and switch to direct mode, which makes later onScroll calls take the handle branch.
    int docType = activity.getDocType();
    int docId = activity.getDocId();
    
    writeInterface.informPosition(docType, docId, e.getX(), e.getY(), false, false, false);
    writeInterface.selectPosition(docType, docId);
    writeInterface.moveSelection(docId, e.getX(), e.getY(), mSelectionEvent);
    mSelectionEvent = SELECTION_BEGIN_SELECTED;
    mSelectionState = SelectionState.ON_CENTER;
    mSelectionHandlerOnMove = true;
    mIsDirectTextSelection = true;
    view.postInvalidate();
  }
  
  /**
   * updateUI()
   * 컨텍스트 메뉴와 UI 상태를 갱신한다.
   * @param e
   */
  final void updateUI(MotionEvent e)
  {
    // The context menu is shown only when a handler and an event exist; the UI status update with
    // -3 runs in every case.
    IWriteContextMenuHandler contextMenuHandler = mWriteUIManager.getContextMenuHandler();
    if (contextMenuHandler != null && e != null)
      contextMenuHandler.showContextMenu(e, mSelectionState);
    
    mWriteStatusManager.updateUIStatus(-3, false);
  }

  /***************************************************************************
   * implement PageListener
   **************************************************************************/
  public void addPageChangeListener(IPageChangedListener listener)
  {
    // indexOf uses equals, so a listener already present is not added twice.
    int index = pageChangeListenerList.indexOf(listener);
    if (index == -1)
    {
      pageChangeListenerList.add(listener);
    }
  }

  /**
   * Applies only when the selection type is 6. The selection's start and end are saved before
   * screenToModel reuses the same Range for the tapped point. The hit is true when the tapped
   * range lies inside them, inclusive at both ends.
   */
  protected boolean hitSelectionArea(MotionEvent event)
  {
    boolean result = false;
    if(writeInterface.getSelectionType(activity.getDocId()) == 6)
    {
      Range range = new Range();
      writeInterface.getRange(activity.getDocId(), range);
      int start = range.mStart;
      int end = range.mEnd;
      float x = event.getX();
      float y = event.getY();
      if(writeInterface.screenToModel(activity.getDocId(), x, y, range))
      {
        result =  start <= range.mStart &&
               end >= range.mEnd;
      }
    }
    return result;
  }
  
  /**
   * hitSelectionHandlerWhenOnDown
   * @param event
   * @return
   */
  protected boolean hitSelectionHandlerWhenOnDown(MotionEvent event)
  {
    // Each handle's hit box sits beside its screen anchor and is widened by the touch slop. For
    // example, with hw=40, slop=60 and left anchor x=200, the left box spans x 130..230. With
    // anchor bottom 500 and hh=50 it spans y 470..550.
    boolean result = false;
    if(writeInterface.getSelectionType(activity.getDocId()) != 6)
    {
      return false;
    }
    if(writeInterface.hasSelection(activity.getDocId()))
    {
      // 확대된 상태에서도 핸들을 터치할 수 있도록 touch slop 을 더한 영역으로 판정한다.
      WriteInterface writeIntf = writeInterface;
      int _docid = document.getDocId();
      
      int ti = (int)event.getX();
      int tj = (int)event.getY();
      int hw = view.getSelectionHandler().getWidth();
      int hh = view.getSelectionHandler().getHeight();

      // left handle
      Bounds bounds = new Bounds();  
      // The boolean selects the anchor: true for the left handle, false for the right; the same
      // Bounds object is refilled for the right side below.
      writeIntf.modelToScreen(_docid, true, bounds);
      
      // Relative Left, Top of Handle Rect 
      int hltop = bounds.getLeft() - (hw) - mTouchSlop/2;
      int hlbottom = bounds.getBottom() - mTouchSlop/2;
     
      if((hltop) <= ti && ti <= (hltop+(hw)+mTouchSlop) 
          && (hlbottom) <= tj && tj <= (hlbottom+(hh)+mTouchSlop/2))
      {
        mSelectionState = SelectionState.ON_LEFT;
        // Stores how far the touch lies from the anchor's vertical centre, e.g. y=520 against
        // bottom 500 and height 20 gives 520-490 = 30. Later handle moves subtract it so the
        // handle does not jump to the finger.
        mAdvancedSelectionOffset = event.getY() - (bounds.getBottom() - bounds.getHeight() / 2);
        mIsDirectTextSelection = false;
        result = true;
      }
      else
      {
        // right handle
        writeIntf.modelToScreen(_docid, false, bounds);
        // The right box starts at the anchor's left edge minus half the slop, since this handle
        // sits to the right of its anchor rather than to the left.
        int hrleft = bounds.getLeft() - mTouchSlop/2;
        int hrtop = bounds.getBottom() - mTouchSlop/2;
        
        if((hrleft) <= ti && ti <= (hrleft+(hw)+mTouchSlop) 
            && (hrtop) <= tj && tj <= (hrtop+(hh)+mTouchSlop/2))
        {
          mSelectionState = SelectionState.ON_RIGHT;
          mAdvancedSelectionOffset = event.getY() - (bounds.getBottom() - bounds.getHeight() / 2);
          mIsDirectTextSelection = false;
          result = true;
        }
      }
    }
    
    return result;
  }
  
  public boolean isIdle()
  {
    return idle;
  }

  /**
   * This and the other callbacks below with empty bodies do nothing in this handler.
   */
  public void onActionModeChanged(int oldMode, int newMode)
  {
  }
  
  public void onChartCloned(int ret, int objectID)
  {
  }
  
  public void onChartInserted(int ret, int objectID)
  {
  }
  
  public void onDestroy()
  {
  }

  public void onDocumentModified()
  {
  }

  /**
   * Returns false; the double-tap work happens in onDoubleTapEvent when the second tap lifts.
   */
  public boolean onDoubleTap(MotionEvent e)
  {
    return false;
  }

  /**
   * On the second tap's lift, a shape selection goes through onUp; otherwise the press point is
   * sent as both start and end of a selection. Move events return false.
   */
  public boolean onDoubleTapEvent(MotionEvent e)
  {
    boolean consumed = true;
    switch (e.getAction())
    {
      case MotionEvent.ACTION_UP:
      {
        if(mSelectionState == SelectionState.ON_SHAPE)
        {
          consumed = onUp(e);
        }
        else
        {
          if (updateSelection(pressedX, pressedY, true, true))
          {
            updateUI(e);
          }
        }
        updateShapeSelection();
        break;
      }

      case MotionEvent.ACTION_MOVE:
      {
        consumed = false;
        break;
      }
    }

    return consumed;
  }

  public boolean onDown(MotionEvent e)
  {
    // Every gesture starts from a clean selection state; only the handle hit test below can set it
    // again for this gesture.
    mSelectionEvent = NONE_SELECTION;
    mSelectionState = SelectionState.NONE;
    mSelectionConfirmed = false;
    mMouseLeftPressed = false;
    mMouseRightPressed = false;
    mDownEvent = MotionEvent.obtain(e);
    // A running fling is stopped by the touch. A state of flinging becomes clicked, which makes
    // onUp skip the scrollbar fade.
    if (scroller.isFinished() == false)
    {
      scroller.stop();
    }
    // The native background job stays paused during the touch; onUp, ACTION_CANCEL and
    // onFlingEnded resume it.
    writeInterface.pauseBackgroundJob(document);
    if (state == STATE_FLINGING)
    {
      state = STATE_CLICKED;
    }
    int x = (int)e.getX();
    int y = (int)e.getY();
    pressedX = x;
    pressedY = y;

    scroller.stop();

    // A right press only sets its flag. Otherwise a left press also keeps a copy of the event, and
    // the handle hit test may set ON_LEFT or ON_RIGHT.
    if(WriteUtils.checkMouseRightButton(e)) {
      mMouseRightPressed = true;
    } else {
      if(WriteUtils.checkMouseLeftButton(e)) {
        mMouseLeftPressed = true;
        mTempMouseEvent = MotionEvent.obtain(e);
      }
      hitSelectionHandlerWhenOnDown(e);
    }
    
    return true;
  }
  
  public void onDrawingCached()
  {
    // During a fling it redraws only in the last 300 ms of the Scroller's duration, e.g. duration
    // 1000 and 800 spent leave 200, so it redraws; with 500 spent, 500 remain and it skips.
    // Outside a fling it always redraws.
    if (state == STATE_FLINGING || state == STATE_CLICKED)
    {
      long duration = scroller.getDuration();
      long spent = System.currentTimeMillis() - scrollStartTime;
      long remain = duration - spent;
      if (remain > 0L && remain < 300L)
      {
        view.postInvalidate();
      }
    }
    else
    {
      view.postInvalidate();
    }
  }

  public void onFastScroll()
  {
    view.invalidate();
  }

  public void onFastScrollEnded()
  {
    view.invalidate();
  }

  /**
   * Stops the view's own scrolling before redrawing, so the fast scroller alone drives the
   * position.
   */
  public void onFastScrollStarted()
  {
    view.stopScroll();
    view.invalidate();
  }

  public void onFilterEnded(int filterId)
  {
    // Filter 0 finishes opening: the native mode is set to 0 and onOpenCompleted runs on the UI
    // thread.
    if (filterId == 0)
    {
      writeInterface.setMode(document.getDocType(), document.getDocId(), 0);
      activity.runOnUiThread(new Runnable()
      {
        
        public void run()
        {
          onOpenCompleted();
          
        }
      });
    }
    else if (filterId == 1)
    {
      // Filter 1 finishes saving: 100 ms later the progress dialog closes and a completion dialog
      // is built. The intent extras pick the text in order: transfer, merge, rename, then plain
      // save.
      view.postDelayed(new Runnable()
      {
        
        public void run()
        {
          if(activity.getResources() == null) {
            return;
          }
          if(progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }

          CharSequence title = null;
          CharSequence message = null;
          if(activity.getIntent().getBooleanExtra(WriteConstants.IS_SAVE_TRANSFER, false)) {
            title = activity.getTitle();
            message = activity.getResources().getText(R.string.dv_transferring);
          } else if(activity.getIntent().getBooleanExtra(WriteConstants.IS_MERGE, false)) {
            title = activity.getTitle();
            Object[] param = {activity.getTitle(), activity.getTargetPath()};
            message = activity.getResources().getString(R.string.write_merged_success, param);
          } else if(activity.getIntent().getBooleanExtra(WriteConstants.NO_SAVE_RENAME, false)) {
            title = activity.getTitle();
            Object[] param = {activity.getTitle(), activity.getTargetPath()};
            message = activity.getResources().getString(R.string.write_renamed_success, param);
          } else {
            title = activity.getResources().getText(R.string.dv_save_success);
            message = activity.getResources().getText(R.string.dv_save_complete);
          }      
          mWriteUIManager.createSaveCompleteDialogBuilder(title, message); 
        }
      }, 100);
    }
  }

  public void onFilterStarted(int filterId, int totalPage)
  {
    // Filter 0 marks the native view not ready until the first layout callback (checkNativeView)
    // and shows the open progress dialog.
    if (filterId == 0)
    {
      activity.setReadyNativeView(false);
      activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          activity.createProgressDialog(NativeConstants.FILTER_ID_OPEN);
        }
      });
    }
    else if (filterId == 1)
    {
      activity.runOnUiThread(
          new Runnable(){
            public void run() {
              // The dialog needs a live activity, so nothing is shown after it is finishing or
              // destroyed.
              if(activity == null || activity.isFinishing() || activity.getAPILevel().isDestroyed()) {
                return;  
              }
              String targetPath = activity.getTargetPath();
              // The displayed name is the target path unless the intent saves to a board (new
              // name) or the session holds a board file (display name).
              if(activity.getIntent().getBooleanExtra("is_save_to_board", false)) {
                targetPath = activity.getIntent().getStringExtra("saveas_new_name");
              } else {
                if(activity.getDocumentSessionManager().isBoardFile()) {
                  targetPath = activity.getIntent().getStringExtra("file_display_name");
                }                
              }                
              // Kept in progressDialog so the callbacks that end the save or layout can dismiss
              // it.
              progressDialog = ProgressDialog.show(
                  activity, "",
                  activity.getResources().getString(R.string.write_view_label_saving,
                      targetPath),
                  true);
            }
          }
      );
      }
  }

  public void onFiltering(int filterId, int currentPage)
  {
  }

  public void onFindFinished(int resultCount, int totalCount)
  {
    activity.runOnUiThread(new Runnable()
    {
      
      public void run()
      {
        if (progressDialog != null && progressDialog.isShowing())
        {
          progressDialog.dismiss();
        }
        view.postInvalidate();        
      }
    });
  }

  /**
   * The find progress dialog is created only while the activity is not destroyed.
   */
  public void onFindStarted(int totalPage)
  {
    activity.runOnUiThread(new Runnable()
    {
      
      public void run()
      {
    	if(activity != null && !activity.getAPILevel().isDestroyed()) {
	    	activity.createProgressDialog(NativeConstants.FILTER_ID_FIND);
    	}
      }
    });
  }

  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    boolean shouldStop = false;
    // Pinch zoom ignores flings. So do handle, caret, table, shape and crop drags, so releasing a
    // drag does not scroll the page.
    switch (state)
    {
      case STATE_PINCH_ZOOM:
        break;

      default:
      {
        switch(mSelectionState)
        {
          case ON_LEFT:
          case ON_RIGHT:
          case ON_CARET:
          case ON_TABLE:
          case ON_SHAPE: 
          case ON_CROP:
            break;
          default:
            state = STATE_FLINGING;
            ViewConfiguration config = ViewConfiguration.get(view.getContext());
            int minVelocity = config.getScaledMinimumFlingVelocity();
            // Speed is the vector length, e.g. velocities 300 and 400 give 500. Below the
            // platform's minimum the scroller stops but state stays flinging, and false is
            // returned.
            int absVelocity = (int)Math.hypot((double)velocityX, (double)velocityY);
            scroller.stop();
            if(minVelocity > absVelocity) {
              break;
            }
            mShapeSelectionHandler.setVisibleShapeSelection(false);
            requestScrollbarFadeIn();
            requestFastScroller(velocityX, velocityY);

            // Stored for onDrawingCached to measure how much of the fling is left.
            scrollStartTime = System.currentTimeMillis();
            // Adding 0.5 before the int cast rounds positive velocities to the nearest value
            // (1200.6 gives 1201). Negative ones still truncate toward zero (-1200.6 gives -1200).
            int vx = (int)(velocityX + 0.5f);
            int vy = (int)(velocityY + 0.5f);

            scroller.fling(vx, vy);
            view.setContentDrawMode(2);
            shouldStop = true;
        }

        // True only when a fling actually started.
        return shouldStop;
      }
    }

    return shouldStop;
  }

  private long scrollStartTime;

  protected void onFlingEnded()
  {
    // The fade, idle flag and resumed background job apply to every fling end, including the one
    // reached after the scroller is stopped.
    requestScrollbarFadeOut(200);
    idle = true;
    writeInterface.resumeBackgroundJob(document);
    
    // Only a fling that ended on its own shows the context menu for an existing selection and
    // resets the state. A tap that interrupted it leaves the state clicked for onUp.
    if (state == STATE_FLINGING)
    {
      if(writeInterface.hasSelection(document.getDocId()))
      {
        if(mWriteUIManager.getContextMenuHandler() != null)
          mWriteUIManager.getContextMenuHandler().showContextMenu(null, mSelectionState);
      }
      view.postInvalidate();
      state = STATE_NONE;
      prevState = STATE_NONE;
    }
    
    updateShapeSelection();

    // Mode 4 is set by onScroll when panning starts from mode 1, so it survives here; any other
    // mode returns to 1.
    if(view.getContentDrawMode() != 4)
    {
      view.setContentDrawMode(1);
    }

  }

  public void onHyperlinkRemoved()
  {
  }

  /**
   * Key events are not handled here; all three key callbacks return false.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return false;
  }

  public boolean onKeyPreIme(int keyCode, KeyEvent event)
  {
    return false;
  }

  public boolean onKeyUp(int keyCode, KeyEvent event)
  {
    return false;
  }

  public void onLayoutEnded(int totalPage, int layoutOption)
  {
    // The first layout callback after an open makes the native view visible.
    checkNativeView();

    // Only layout option 1 carries a page total to store in this handler and the document.
    if (layoutOption == 1)
    {
      this.totalPage = totalPage;
      document.setTotalPageCount(totalPage);
    }
    if (activity.isDocOpened() == false)
    {
      activity.setDocOpened(true);
    }

    // On the UI thread the progress dialog closes and page 0 is announced.
    activity.runOnUiThread(new Runnable()
    {
      
      public void run()
      {
        if (progressDialog != null && progressDialog.isShowing())
        {
          progressDialog.dismiss();
        }
        activity.notifyPageChanged(0);
      }
    });
    
    // layoutStartPage ends at -1 on every path through this block.
    if (mDocOpened == false)
    {
      layoutStartPage = (-1);
      mDocOpened = true;
    }
    else
    {
      if (layoutOption == 1)
      {
        layoutStartPage = (-1);
      }
      if (layoutStartPage != -1)
      {
        layoutStartPage = (-1);
      }
    }
  }

  public void onLayoutStarted(int layoutOption)
  {
    // Stores the current page plus one so onLayouting can tell when the view has moved more than a
    // page past it.
    layoutStartPage = writeInterface.getCurrentPage(document.getDocId()) + 1;
  }

  public void onLayouting(int totalPage, boolean frontExpanded)
  {
    checkNativeView();
    // Redraws once the current page is beyond layoutStartPage + 1, e.g. start 3 and current 5.
    // After the reset to -1, the test holds for any current page above 0.
    if (layoutStartPage + 1 < writeInterface.getCurrentPage(document.getDocId()))
    {
      layoutStartPage = (-1);
      view.postInvalidate();
    }
    // UI Thread 에서 처리
    activity.runOnUiThread(new Runnable()
    {
      // Field of the anonymous runnable, filled from the activity each time it runs.
      int currentPage = WriteConstants.INVALID_PAGE;
      
      public void run()
      {
      
        if (progressDialog != null && progressDialog.isShowing())
        {
          progressDialog.dismiss();
        }
        
        // 현재 페이지가 전체 페이지 수를 넘으면 마지막 페이지로 이동
        currentPage = activity.getCurrentPage();
        
        // A current page past the end moves to the last page, e.g. totalPage 5 and current index 7
        // give 5 < 8, so page 4 is announced.
        if(totalPage < currentPage + 1) {
          activity.notifyPageChanged(totalPage - 1, true);
        }
        
      }
    });
  }

  public void onLongPress(MotionEvent e)
  {
    // The view's long click is performed first. If there is no menu handler or its menu is already
    // showing, nothing else happens.
    view.performLongClick();
    IWriteContextMenuHandler contextMenuHandler = mWriteUIManager.getContextMenuHandler();
    // contextmenu가 표시 중이 아닐 때만 showcontextmenu를 수행
    if(contextMenuHandler == null || contextMenuHandler.isShowingCurrentContextMenu()) {
      return;
    }
    
    // The caret moves to the press point before checking for a hyperlink there.
    updateSelection(pressedX, pressedY, false, false);
    final HyperlinkInfo hyperlinkInfo = writeInterface.getHyperlinkInfo(document.getDocType(), document.getDocId(), false);
    // A hyperlink of type 1 opens through a network warning and an ACTION_VIEW intent. Other
    // non-zero types do nothing, and no link shows the context menu at the press.
    if (hyperlinkInfo.type != 0)
    {
      if (hyperlinkInfo.type == 1)
      {
        NetworkWarningHelper.showNetworkWarning(activity, new Runnable()
        {
          
          public void run()
          {
        	  
            writeInterface.visitHyperlink(document.getDocType(), document.getDocId());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri data = Uri.parse(WriteUtils.convertToURLString(hyperlinkInfo.data));
            intent.setData(data);
            
            IntentUtils.startActivitySafely(activity, intent);
            
          }
        });
      }
    }
    else
    {
      contextMenuHandler.showContextMenu(4, activity.getWriteView(), 2, (int)e.getX(), (int)e.getY());  
    }

  }

  public boolean onMouseEvent(MotionEvent event)
  {
    // Mouse input arrives with special action codes instead of standard actions. The first two
    // codes go to the right-button handler and the third to the wheel handler; any other action
    // returns false.
    int action = event.getAction();
    // mouse right button actions
    if(action == 2147483646 || action == Integer.MAX_VALUE) {
      return onMouseRightEvent(event);
    } else if(action == 2147483645) {
      // mouse wheel action
      return onMouseWheelEvent(event);
    }
    return false;
  }
  
  protected boolean onMouseRightEvent(MotionEvent event) {
    boolean res = false;
    if (view.isEnabled())
    {
      // Only the second right-button code opens the menu, and only while the view is enabled.
      // Hyperlink menu items are excluded when the position has a hyperlink that is not single.
      if (event.getAction() == Integer.MAX_VALUE) {
        int docId = activity.getDocId();
        HyperlinkInfo hyperlinkInfo = activity.getWriteInterface().getHyperlinkInfo(activity.getDocType(), docId, false);
        if(hyperlinkInfo.type != 0 && !hyperlinkInfo.isSingle()){
          mContextMenuHandler.setExceptHyperlinkMenuItem(true);
        } else {
          mContextMenuHandler.setExceptHyperlinkMenuItem(false);
        }
        mContextMenuHandler.showContextMenuOnTextSelection(event, SelectionState.ON_RIGHT);
        res = true;
      }
    }
    return res;
  }
  
  protected boolean onMouseWheelEvent(MotionEvent event)
  {
    boolean handled = false;
    mShapeSelectionHandler.setVisibleShapeSelection(false);
    // Only pointer-class sources are handled; others return false without any change.
    if ((event.getSource() & InputDevice.SOURCE_CLASS_POINTER) != 0)
    {
      // Ctrl with the wheel zooms about the centre in steps of 0.1: scrolling down (negative axis)
      // zooms out and up zooms in, e.g. 1.0 becomes 0.9 or 1.1.
      if (WriteUtils.ctrlPressed(event))
      {
        float zoom = writeInterface.getZoom(document);
        if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0f)
        {
          // Zoom out
          zoom -= 0.1;
        }
        else
        {
          // zoom in
          zoom += 0.1;
        }
        WriteUtils.changeZoomOnCenter(activity, zoom);
      }
      else
      {
        // scroll 
        activity.getWindowManager().getDefaultDisplay().getRectSize(mBounds);
        pressedX = event.getX();
        pressedY = event.getY();

        state = STATE_FLINGING;
        
        mContextMenuHandler.dismissContextMenu();
        
        if (event.getAxisValue(MotionEvent.AXIS_VSCROLL) < 0f)
        {
          if(WriteUtils.shiftPressed(event)) {
            scroller.fling(-(mBounds.width()/2), 0);
          } else {
            scroller.fling(0, -(mBounds.height()/2));
          }
        }
        else
        {
          if(WriteUtils.shiftPressed(event)) {
            scroller.fling((mBounds.width()/2), 0);
          } else {
            scroller.fling(0, (mBounds.height()/2));
          }
        }
      }
      handled = true;
    }

    return handled;
  }

  protected void onOpenCompleted() {

  }

  public void onPageChanged(int curPageIndex)
  {
    // The dialog closes on the UI thread. Listeners are told on the calling thread, in the order
    // they were added.
    activity.runOnUiThread(new Runnable()
    {
      
      public void run()
      {
        if (progressDialog != null && progressDialog.isShowing())
        {
          progressDialog.dismiss();
        }
      }
    });

    Iterator iter = pageChangeListenerList.iterator();
    while (iter.hasNext())
    {
      IPageChangedListener listener = (IPageChangedListener)iter.next();
      listener.onPageChanged(curPageIndex);
    }
  }
    
  public void onPasted()
  {
  }

  public void onPaused()
  {
  }

  public void onPositionSelected()
  {
    view.invalidate();
  }

  public void onReplaceFinished(int totalCount, int replacedCount)
  {
  }

  public void onReplaceStarted()
  {
  }

  public void onResumed()
  {
    view.invalidate();
  }

  public boolean onScale(ScaleGestureDetector detector)
  {
    mShapeSelectionHandler.setVisibleShapeSelection(false);
    float currentDistance = detector.getCurrentSpan();
    // The zoom scales with finger spread, e.g. start zoom 1.0 and a span going from 200 to 300
    // give 1.5. A 0/0 span ratio gives NaN, which is rejected; results are clamped to 0.1..4.0.
    float newZoom = startZoomFactor * (currentDistance / distanceOnPinch);
    if (Float.isNaN(newZoom))
    {
      return false;
    }
    if (newZoom < 0.1f)
    {
      newZoom = 0.1f;
    }

    if (newZoom > 4.f)
    {
      newZoom = 4.f;
    }

    // A change smaller than 1e-7 returns true without touching the view. Applied changes return
    // false.
    if (Math.abs(newZoom - prevZoomFactor) < 1e-07)
    {
      return true;
    }
    else
    {
      writeInterface.changeZoom(document, newZoom);

      float zoom = writeInterface.getZoom(document);

      // The top-left is recomputed so the document point under the fingers at pinch start stays
      // under the original focus. For example, if pixelsToTwips(pivotX) is 1500 and the zoom
      // becomes 2, rpivotX is 750 and the new left is twipsToPixels(absTwipX - 750) * 2.
      float rpivotX = UnitConverter.pixelsToTwips(pivotX) / zoom;
      float rpivotY = UnitConverter.pixelsToTwips(pivotY) / zoom;

      // moveTo pixel unit
      zoomPos.x = UnitConverter.twipsToPixels(absTwipX - rpivotX) * zoom;
      zoomPos.y = UnitConverter.twipsToPixels(absTwipY - rpivotY) * zoom;
      writeInterface.moveTo(document, zoomPos);

      prevZoomFactor = zoom;
    }

    return false;
  }

  public boolean onScaleBegin(ScaleGestureDetector detector)
  {
    // The previous state is saved so onScaleEnd can restore it.
    prevState = state;
    state = STATE_PINCH_ZOOM;

    startZoomFactor = writeInterface.getZoom(document);
    writeInterface.getPosition(document, zoomPos);

    pivotX = detector.getFocusX();
    pivotY = detector.getFocusY();
    // pivot unit, twip
    float tlrpivotX = UnitConverter.pixelsToTwips(pivotX) / startZoomFactor;
    float tlrpivotY = UnitConverter.pixelsToTwips(pivotY) / startZoomFactor;
    // ltpos unit, twip
    float tlrltX = UnitConverter.pixelsToTwips(zoomPos.x) / startZoomFactor;
    float tlrltY = UnitConverter.pixelsToTwips(zoomPos.y) / startZoomFactor;
    // 절대 pivot 위치 = pivot + 좌상단 위치
    absTwipX = tlrpivotX + tlrltX;
    absTwipY = tlrltY + tlrpivotY;
    distanceOnPinch = detector.getCurrentSpan();

    // Draw mode 3 stays set until onUp or a fling end changes it.
    view.setContentDrawMode(3);

    return true;
  }

  public void onScaleEnd(ScaleGestureDetector detector)
  {
    state = prevState;
  }

  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    boolean shouldInvalidate = false;
    mShapeSelectionHandler.setVisibleShapeSelection(false);
    mScrollEndX = e2.getX();
    mScrollEndY = e2.getY();

    // Distances are truncated to whole pixels, so a move of 0.8 px does nothing.
    int diffX = (int)distanceX;
    int diffY = (int)distanceY;
    
    if(diffX != 0 || diffY != 0)
    {
      switch (mSelectionState)
      {
        case ON_LEFT:
        case ON_RIGHT:
        case ON_CENTER:
          mSelectionHandlerOnMove  = true;

          // When dragging a handle, a failed move means the handles crossed, so the dragged side
          // flips between left and right. A successful move redraws and checks whether the pointer
          // is in an auto-scroll band.
          if(!mIsDirectTextSelection)
          {
            if(writeInterface.moveSelectionHandler(activity.getDocId(), e2.getX(), e2.getY() - mAdvancedSelectionOffset, mSelectionEvent, mSelectionState==SelectionState.ON_LEFT))
            {
              view.postInvalidate();
              mIsAutoScroll = false;
              prepareAutoScroll(e2);
            }
            else
            {
              if (mSelectionState == SelectionState.ON_LEFT)
              {
                mSelectionState = SelectionState.ON_RIGHT;
              }
              else
              {
                mSelectionState = SelectionState.ON_LEFT;
              }
            }
          }
          else
          {
            // In direct mode the event is copied for SmoothScroller and the selection is stretched
            // to it.
            mTempMouseEvent = MotionEvent.obtain(e2);
            moveTextSelection(e2);
          }
          // After either kind of selection drag, the view scrolls one step if the pointer is near
          // a view edge.
          scrollByEdge(e2, false);
          shouldInvalidate = true;
          break;

        default:
          if(mMouseLeftPressed)
          {
            // A left-button drag starts a selection at the down point unless checkSelectionType
            // there returns 1. After the first call the state is ON_CENTER, ON_LEFT or ON_RIGHT,
            // so later moves take the branch above. A result of 1 sets ON_MOUSE_NONE and the check
            // repeats on each move.
            if(writeInterface.checkSelectionType(activity.getDocId(), mDownEvent.getX(), mDownEvent.getY()) != 1)
            {
              mTempMouseEvent = MotionEvent.obtain(e2);
              startTextSelection(mDownEvent);
              moveTextSelection(e2);
              scrollByEdge(e2, false);
            }
            else
            {
              mSelectionState = SelectionState.ON_MOUSE_NONE;
            }
            shouldInvalidate = true;
	        break;
          }

          // Plain panning: draw mode 1 becomes 4, state becomes 1, and the document moves by the
          // truncated distances. During a pinch nothing moves.
          if(state != STATE_PINCH_ZOOM)
          {
            if(view.getContentDrawMode() == 1)
            {
              view.setContentDrawMode(4);
            }

            state = 1;
            requestScrollbarFadeIn();
            writeInterface.moveBy(document, diffX, diffY);
            shouldInvalidate = true;
          }
          break;
      }
    }

    // The first move of any gesture marks the selection as begun for later native calls.
    if(mSelectionEvent == NONE_SELECTION)
    {
      mSelectionEvent = SELECTION_BEGIN_SELECTED;
    }

    return shouldInvalidate;
  }

  public void onShapeChanged(int ret, int objectID)
  {
  }

  public void onShapeGrouped(int ret, int objectID)
  {
  }

  public void onShapeInserted(int ret, int objectID)
  {
  }
  
  public void onShapeSelected(int ret, int objectID)
  {
  }

  public void onShapeUngrouped(int ret, int objectID)
  {
  }

  public void onShowPress(MotionEvent e)
  {
  }

  public boolean onSingleTapConfirmed(MotionEvent e)
  {
    // The caret is placed only when no fling is running. A hyperlink under it also shows a guide
    // toast.
    if(scroller.isFinished())
    {
      if (updateSelection(pressedX, pressedY, false, false))
      {
        IWriteContextMenuHandler contextMenuHandler = mWriteUIManager.getContextMenuHandler();
        if (contextMenuHandler != null )
        {
          contextMenuHandler.showContextMenu(e, SelectionState.ON_CARET);
          if (writeInterface.isHyperlink(document.getDocType(), document.getDocId()))
          {
            Resources res = activity.getResources();
            mWriteUIManager.showToastMessage(res.getString(R.string.write_hyperlink_inputguide));
          }
        }
      }
    }
    // updateUI runs even when no caret was placed, showing the menu again with the current
    // selection state.
    updateUI(e);
    return true;
  }

  public boolean onSingleTapUp(MotionEvent e)
  {
    // Returns false; single taps are handled once confirmed, in onSingleTapConfirmed.
    return false;
  }
  
  public boolean onTouchEvent(MotionEvent e)
  {
    // The detector gets every event first. onUp is then called on each ACTION_UP, whatever the
    // detector returned.
    boolean consumed = gestureDetector.dispatchTouchEvent(e);
    
    switch (e.getAction())
    {
      case MotionEvent.ACTION_UP:
        consumed |= onUp(e);
        break;
      case MotionEvent.ACTION_CANCEL:
        // A cancel resets state 1 or clicked with a redraw. Any cancel resumes the background job
        // and marks the handler idle.
        if (state == 1)
        {
          view.invalidate();
          state = STATE_NONE;
        }
        else if (state == STATE_CLICKED)
        {
          view.invalidate();
          state = STATE_NONE;
        }

        idle = true;
        writeInterface.resumeBackgroundJob(document);
        break;
      default:
        break;
    }
    
    return consumed;
  }
  
  public void onUndoRedo(boolean isUndo, int exceptionCode)
  {
  }

  public boolean onUp(MotionEvent event)
  {
    boolean consumed = false;

    // Clearing the flag stops any pending autoScroll repeat at its next run.
    mIsAutoScroll = false;

    updateShapeSelection();
    writeInterface.resumeBackgroundJob(document);
    IWriteContextMenuHandler contextMenuHandler = mWriteUIManager.getContextMenuHandler();
    if (contextMenuHandler != null)
    {
      contextMenuHandler.showContextMenu(event, mSelectionState);
    }
    // A tap that interrupted a fling skips the fade; the state is reset in both cases.
    if (state != STATE_CLICKED)
    {
      requestScrollbarFadeOut(200);
    }
    // Both state fields and the draw mode return to their resting values on every lift.
    state = STATE_NONE;
    prevState = STATE_NONE;
    view.setContentDrawMode(1);
    consumed = true;

    return consumed;
  }
  
  public void removePageChangeListener(IPageChangedListener listener)
  {
    pageChangeListenerList.remove(listener);
  }

  protected void scrollByEdge(MotionEvent e, boolean main)
  {
    // Scrolls one step toward the nearest edge band. Only the first matching edge applies, in the
    // order left, right, top, bottom, so only one axis moves per call. For example, with width
    // 1080 and a 40 px band, x=1050 gives dx = +distance.
    float dx = 0f;
    float dy = 0f;
    
    float autoDistance = activity.getResources().getDimensionPixelSize(R.dimen.write_textselection_autoscroll_distance);
    float autoScrollAreaBounds = activity.getResources().getDimensionPixelSize(R.dimen.write_textselection_autoscroll_area_bounds);
    WriteUtils.getVisibleBounds(view, mBounds);
    mBounds.offset(-mBounds.left, -mBounds.top);

    if((mBounds.left + autoScrollAreaBounds) > e.getX()) {
      dx = -autoDistance;
    } else if((mBounds.right- autoScrollAreaBounds) < e.getX()) {
      dx = autoDistance;
    } else if((mBounds.top + autoScrollAreaBounds) > e.getY()) {
      dy = -autoDistance;
    } else if((mBounds.bottom - autoScrollAreaBounds) < e.getY()) {
      dy = autoDistance;
    }

    if(dx != 0 || dy != 0) {
      writeInterface.moveBy(activity, dx, dy);
      // The shape selection overlay is refreshed after the document moves.
      mShapeSelectionHandler.updateShapeSelection();
    }
  }

  public void setTotalPage(int totalPage)
  {
    this.totalPage = totalPage;
  }

  public void stopScroll()
  {
    scroller.stop();
  }

  protected boolean updateSelection(float x, float y, boolean isStart, boolean isEnd)
  {
    boolean handled = true;
    
    // Does nothing and returns false while the view is disabled or a selection is confirmed.
    // Otherwise it sends the point and flags to native code and selects there.
    if (view.isEnabled() && !mSelectionConfirmed)
    {
      writeInterface.informPosition(document.getDocType(), document.getDocId(), x, y, isStart, isEnd, true);
      writeInterface.selectPosition(document.getDocType(), document.getDocId());
      view.postInvalidate();
    }
    else
    {
      handled = false;
    }

    return handled;
  }
  
  /**
   * Refreshes the shape overlay and redraws synchronously, so it belongs on the UI thread.
   */
  protected void updateShapeSelection()
  {
    mShapeSelectionHandler.updateShapeSelection();
    view.invalidate();
  }
  
  /** check whether native view can be visible. */
  private void checkNativeView(){
    // Only the first call after onFilterStarted cleared the ready flag does anything; later layout
    // callbacks skip it.
    if(!activity.isReadyNativeView()){
      activity.setReadyNativeView(true);
      activity.runOnUiThread(new Runnable()
      {
        public void run()
        {
          if (progressDialog != null && progressDialog.isShowing())
          {
            progressDialog.dismiss();
          }                        
        }
      });
    }
  }
}
