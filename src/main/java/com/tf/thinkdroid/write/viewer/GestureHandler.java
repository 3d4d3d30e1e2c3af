/*
 * Turns touches on the write activity's document view into caret, selection-handler, scroll and
 * one-finger zoom behaviour. The outer handler gets each gesture callback and passes it first to
 * an optional GestureListener, the inner editor listener when the constructor flag is set. It then
 * does its own work: it scrolls scrollable sub-views sideways in flow view, starts one-finger zoom
 * on long press, and decides whether the scroll container may take the touch. A shared
 * GestureContext holds the drag state, the double-tap flag and the context-menu flag. onDown sets
 * these up, onMove reads them, and onUp clears them, so onDown must run before the rest of a
 * gesture.
 */
package com.tf.thinkdroid.write.viewer;

import android.app.ActionBar;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.util.TextSelectionUtil;
import com.tf.thinkdroid.common.view.TFScaleGestureDetector;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.zoom.OneFingerZoomControls;
import com.tf.thinkdroid.common.widget.zoom.ZoomListener;
import com.tf.thinkdroid.common.widget.zoom.ZoomSource;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.write.WriteActivity;
import com.tf.thinkdroid.write.viewer.action.Zoom;
import com.tf.thinkdroid.write.viewer.ui.ZoomControls;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.view.AbstractView;

import java.awt.Rectangle;

public class GestureHandler extends TFScaleGestureDetector.TFSimpleOnScaleGestureListener {
    /**
     * Divisor of the container height that caps one vertical auto-scroll step; e.g. a 900 px tall
     * container limits each step to 30 px.
     */
    private static final int SCROLL_FACTOR = 30;

    /** Activity of write */
    private WriteActivity mActivity;

    /**
     * Context of Touch
     */
    protected GestureContext mGTContext;

    /**
     * Null when the constructor flag is false; then only the outer handling in this class runs.
     */
    private GestureListener mGTListener;

    /**
     * Position of the last onDown; onMove uses the Y value to tell a mostly sideways drag from a
     * vertical one.
     */
    protected float mDownX;
    protected float mDownY;
    /**
     * True from a long press until the next onUp; while it is set, onMove sends events to the
     * one-finger zoom controls instead of scrolling.
     */
    private boolean mIsOneFingering = false;
    private boolean mIsPinched;

    /**
     * Created in the constructor with the inner zoom adapter as both its source and its listener.
     */
    private OneFingerZoomControls mOneFingerZoomControls;

    /**
     * Last seen pointer position, or -1 between gestures; onDown seeds it and onMove refreshes it.
     * It gives the sideways delta for sub-view scrolling and the drag direction in autoScroll.
     */
    protected float mPrevMoveX = -1f;
    protected float mPrevMoveY = -1f;

    /**
     * 30 dp in pixels, set in the constructor; used as hit-test slop, as the auto-scroll edge gap
     * and step, and as the vertical limit for sideways sub-view scrolling.
     */
    protected int mTouchSlop = 0;
    /**
     * 55 dp in pixels, taken off the finger's Y while a selection handler is dragged, so the
     * target point sits above the finger.
     */
    protected int mSelectionHandlerTouchSlop;

    /**
     * Values kept in GestureContext: MARK and DOT while a selection handler is dragged, CARET
     * while the caret is dragged after a long press.
     */
    public static final int STATE_NOTHING = 0;
    public static final int STATE_ON_MARK = 1;
    public static final int STATE_ON_DOT = 2;
    public static final int STATE_ON_CARET = 3;
    public static final int STATE_ON_SHAPE = 4;

    /**
     * Set by showContextMenuOnText: true when the menu was anchored at the mark, false when at the
     * dot.
     */
    protected boolean mIsLeftHandler;

    /**
     * Editor behaviour: finds which selection handler or caret a touch starts on, moves the
     * selection during the drag, and shows the text context menu on release, tap or double tap.
     */
    private class DefaultEditorGestureListener implements GestureListener {
        /**
         * STATE_NOTHING lets the container intercept touches and scroll; every other state, shape
         * included, blocks interception so the drag moves the caret or a handler instead.
         */
        private void setState(int state) {
            switch(state) {
                case GestureHandler.STATE_NOTHING:
                    allowScrolling();
                    break;
                case GestureHandler.STATE_ON_SHAPE:
                    disallowScrolling();
                    break;
                default :
                    disallowScrolling();
                    break;
            }
            mGTContext.setState(state);
        }

        @Override
        public boolean onDown(MotionEvent e, GestureHandler gtHandler) {
            // Each new touch starts with no drag state and the context-menu flag cleared.
            setState(GestureHandler.STATE_NOTHING);
            mGTContext.setContextMenuShowing(false);

            //Extract information of current selection to detect handler's click
            boolean isOnHandler = false;
            AndroidDocument document = getActivity().getDocument();
            Range cur = document.getSelection().current();
            // Handlers are hit-tested only for selection type 0 with a non-empty range. The mark
            // is tested first, so where the two handlers overlap the mark wins.
            if(document.getSelectionType() == 0){
                if (cur.isSelection()) {
                    //if caret is around the mark
                    if (hitTestAtCaretOrHandler(cur, true, e, true)) {
                        isOnHandler = true;

                        setState(GestureHandler.STATE_ON_MARK);
                    }
                    //if caret is around  the dot.
                    else if (hitTestAtCaretOrHandler(cur, false, e, true)) {
                        isOnHandler = true;

                        setState(GestureHandler.STATE_ON_DOT);
                    }
                }
            }

            // The outer onDown ignores this result.
            return isOnHandler;
        }

        @Override
        public boolean onMove(MotionEvent e, GestureHandler gtHandler) {
            WriteActivity activity = getActivity();
            boolean hasHandled = false;

            AndroidDocument doc = activity.getDocument();
            AndroidRootView rootView = activity.getRootView();
            int tx = (int)e.getX();
            int ty = (int)e.getY();

            int gstState = mGTContext.getState();
            switch (gstState) {

                case GestureHandler.STATE_ON_CARET:{
                    // move start caret
                    autoScroll(e);
                    // Lifts the target by a quarter of the touch slop, never below 0; e.g. slop 60
                    // and finger at y=100 give 85.
                    int offsetY = (int)(Math.max(0, e.getY()  - (mTouchSlop / 4)));
                    // Null means no model position under the point, and the selection is left as
                    // it is.
                    Range range = rootView.viewToModel(tx, offsetY, true);
                    if (range != null){
                        // Step1 : remove selection
                        doc.select(doc.getSelection().current(), range, false);
                    }

                    hasHandled = true;
                    break;

                }
                case GestureHandler.STATE_ON_DOT:
                case GestureHandler.STATE_ON_MARK:{
                    autoScroll(e);
                    Selection sel = doc.getSelection();
                    Range currentRange = sel.current();
                    Range newRange = null;
                    int storyID = currentRange.getStory();
                    boolean onDot = (gstState == GestureHandler.STATE_ON_DOT);
                    boolean onMark  = (gstState == GestureHandler.STATE_ON_MARK);

                    float offsetY = 0;
                    Rectangle markRect = rootView.modelToView(currentRange.getStory(), currentRange.getMark(), currentRange.getMarkBias());
                    // Bottom edge of the mark's caret rectangle in view coordinates.
                    int range = (int)markRect.getY() + (int)markRect.getHeight();
                    offsetY = e.getY() - mSelectionHandlerTouchSlop;

                    // When dragging the dot, the target is never above the mark line's bottom;
                    // e.g. mark rect y=200, height 20 gives 220, and finger y=250 minus slop 55
                    // gives 195, which is raised to 220.
                    if(onDot && (offsetY < range)){
                        offsetY = range;
                    }

                    // offsetY value can't minus value.
                    Range range2 = rootView.viewToModel(Math.round(e.getX()), Math.round(Math.max(0f, offsetY)), true);

                    // Positions in a different story are ignored, so a handler drag cannot leave
                    // the story it started in.
                    if(range2 != null && range2.getStory() == storyID) {
                        // Dragging the dot keeps the mark and takes the new dot; dragging the mark
                        // keeps the dot and takes the new mark.
                        if (onDot) {
                            newRange = Range.create$(currentRange.getStory(), currentRange.getMark(), true, range2.getDot(), false);
                        } else if (onMark) {
                            newRange = Range.create$(currentRange.getStory(), range2.getMark(), true, currentRange.getDot(), false);
                        }
                        AndroidModelActionUtils.EditorGestureHandlerOnMove(doc, sel, newRange);
                    }
                    // Reported as handled even when no position was found, so the outer onMove
                    // does not scroll during a handler drag.
                    hasHandled = true;
                    break;
                }
                // No drag state: returns false and leaves scrolling to the outer onMove.
                case GestureHandler.STATE_ON_SHAPE:
                default:
                    break;
            }

            return hasHandled;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e, GestureHandler gtHandler) {
            boolean hasProcessed = false;
            // Always false.
            return hasProcessed;
        }

        @Override
        public boolean onUp(MotionEvent e, GestureHandler gtHandler) {
            WriteActivity activity = getActivity();
            boolean hasProcessed = false;
            AndroidRootView rootView	= activity.getRootView();
            int tappedX = (int)e.getX();
            int tappedY = (int)e.getY();
            // May be null; processForDoubleTap then does nothing.
            Range tappedRange = rootView.viewToModel(tappedX, tappedY, false);
            int gstState = mGTContext.getState();

            //check if double tapping is used
            if(mGTContext.onDoubleTapFlow()){
                processForDoubleTap(e, tappedRange);
            } else if (gstState == GestureHandler.STATE_ON_MARK || gstState == GestureHandler.STATE_ON_DOT) {

                processForSelectionHandler(e);
            }
            // hasProcessed is still false here, so the result is true only when a drag state was
            // active; the reset also lets the container scroll again.
            if(!hasProcessed && getState() != GestureHandler.STATE_NOTHING){
                setState(GestureHandler.STATE_NOTHING);
                hasProcessed = true;
            }
            // Cleared on every release so the next gesture does not count as a double tap.
            mGTContext.setDoubleTapFlow(false);

            return hasProcessed;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e, GestureHandler gtHandler) {

            WriteActivity activity  = getActivity();
            AndroidRootView rootView    = activity.getRootView();
            boolean hasProcessed    = false;
            AndroidDocument document    = activity.getDocument();
            Range currentRange      = document.getSelection().current();

            float aX = e.getX();
            float aY = e.getY();

            Range range =  rootView.viewToModel((int)aX, (int)aY, false);

            // A tap exactly on the current range (same story, mark, dot and biases) toggles the
            // context menu; a tap elsewhere moves the selection.
            if(range != null) {
                if (currentRange.equals(range.getStory(), range.getMark(), range.getMarkBias().toString(), range.getDot(), range.getDotBias().toString())) {
                    if(mGTContext.isContextMenuShowing()) {
                        mGTContext.setContextMenuShowing(false);
                    } else {
                        document.setSelectionType(0);
                        GestureHandler.this.showContextMenuOnText(currentRange, STATE_ON_MARK, true);
                    }
                } else {
                    Story rangeStory = document.getStory(range.getStory());
                    Story currentStory = document.getCurrentStory();

                    //Avoid interaction of activating header and footer
                    boolean isHdrFtrRangeStory = AndroidModelActionUtils.EditorGestureHandlerIsHdrFtrStory(rangeStory);
                    // The selection moves when the tapped story is not a header or footer, or when
                    // the current story already is one; so a single tap from the body never enters
                    // a header or footer.
                    if((!isHdrFtrRangeStory) || (AndroidModelActionUtils.EditorGestureHandlerIsHdrFtrStory(currentStory) && isHdrFtrRangeStory)) {
                        mGTContext.setContextMenuShowing(false);
                        document.setSelectionType(0);
                        document.select(currentRange, range, false);
                    }
                }
            }
            return hasProcessed;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e, GestureHandler gtHandler) {
            // Only records the double tap; the word selection happens in onUp.
            mGTContext.setDoubleTapFlow(true);
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e, GestureHandler gtHandler) {
            WriteActivity activity = getActivity();
            Range cur = activity.getDocument().getSelection().current();

            //Caret starts being dragged on Long-pressed.
            if (!cur.isSelection() && hitTestAtCaretOrHandler(cur, true, e, false)){
                setState(GestureHandler.STATE_ON_CARET);
                activity.getContainerView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }
        }

        /**
         * Selects the word at the tapped range, or enters the header/footer story.
         * @param aTappedRange the tapped range
         */
        private void processForDoubleTap(MotionEvent e, Range aTappedRange) {

            if (aTappedRange == null) {
                return;
            }
            WriteActivity activity = getActivity();

            //select the word at the specified point
            AndroidDocument document = activity.getDocument();

            int gstState = mGTContext.getState();
            boolean isNoNForDoubleTapping = false;
            Story tappedStory = document.getStory(aTappedRange.getStory());
            boolean isHdrFtrStory = AndroidModelActionUtils.EditorGestureHandlerIsHdrFtrStory(tappedStory);
            // Double-tapping a header or footer while the caret is elsewhere puts the caret at
            // offset 0 of that story. The flag then skips the word selection.
            if(isHdrFtrStory){
                if(!document.isCaretOnHeaderFooter()){
                    isNoNForDoubleTapping = true;
                    aTappedRange = Range.create$(tappedStory.getID(), 0, true, 0, true);
                    document.select(document.getSelection().current(), aTappedRange, false);
                    document.setSelectionType(0);
                    aTappedRange = null;
                }
            }
            if(!isNoNForDoubleTapping){
                Range extractedWordRange = document.getWordRange(aTappedRange);
                // Null when no word is found at the point; the selection is left as it is.
                if (extractedWordRange != null) {
                    document.setSelectionType(0);
                    document.select(extractedWordRange);
                    //the handler have touched, so don't show context menu
                    if (gstState != GestureHandler.STATE_ON_DOT && gstState != GestureHandler.STATE_ON_MARK) {
                        //context menu will not be shown on STATE_ON_DOT or STATE_ON_MARK
                        GestureHandler.this.showContextMenuOnText(extractedWordRange, GestureHandler.STATE_ON_MARK, false);
                    }
                }
            }
        }

        /**
         * After a handler is released, shows the menu anchored on the side that was dragged, since
         * the current state is passed as the source.
         */
        private void processForSelectionHandler(MotionEvent e) {

            WriteActivity activity = getActivity();
            AndroidDocument document = activity.getDocument();

            int gstState = mGTContext.getState();
            Range currentRange = document.getSelection().current();

            // showing text-contextMenu  when marked left mark or right mark
            GestureHandler.this.showContextMenuOnText(currentRange, gstState, false);
        }
    }

    /**
     * Connects the zoom controls to the root view. The limits come from ZoomControls and the
     * current ratio from the root view. Each zoom step runs the zoom action with the old factor,
     * the new ratio and the completed flag.
     */
    private class OneFingerZoomSourceAndListener implements ZoomSource, ZoomListener {

        @Override
        public float getMinimumZoomRatio() {
            return ZoomControls.MIN_ZOOM;
        }

        @Override
        public float getMaximumZoomRatio() {
            return ZoomControls.MAX_ZOOM;
        }

        @Override
        public float getCurrentZoomRatio() {
            return getActivity().getRootView().getZoomFactor();
        }

        @Override
        public void zoom(float ratio, boolean completed) {
            WriteActivity activity = getActivity();
            TFAction.Extras extras = Zoom.createExtras(activity.getRootView().getZoomFactor(), ratio, completed);
            TFAction action = activity.getAction(R.id.write_action_zoom);
            action.action(extras);
        }

        @Override
        public boolean enabledContextMenu() {
            return false;
        }

        @Override
        public void showContextMenu() {
        }

        @Override
        public View getParent() {
            return getActivity().getContainerView();
        }
    }

    /**
     * constructor of <code>GestureHandler</code>
     * @param activity Activity of write
     */
    public GestureHandler(WriteActivity activity, boolean setupEditorGestureListener) {
        mActivity = activity;

        // Slops in pixels from the display density; e.g. density 2 gives 60 and 110.
        mTouchSlop = Math.round(30 * activity.getResources().getDisplayMetrics().density);
        mSelectionHandlerTouchSlop = Math.round(55 * activity.getResources().getDisplayMetrics().density);

        mGTContext = new GestureContext();

        OneFingerZoomSourceAndListener oneFingerHandler = new OneFingerZoomSourceAndListener();
        mOneFingerZoomControls = new OneFingerZoomControls(activity);
        mOneFingerZoomControls.setZoomSource(oneFingerHandler);
        mOneFingerZoomControls.addZoomListener(oneFingerHandler);

        // Without this flag only the outer scroll, long-press and zoom handling runs.
        if (setupEditorGestureListener) {
            mGTListener = new DefaultEditorGestureListener();
        }
    }

    public int getState() {
        return mGTContext.getState();
    }

    public GestureContext getGestureContext() {
        return mGTContext;
    }

    public WriteActivity getActivity() {
        return mActivity;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // The listener runs first, so the drag state is set before the floating controls are
        // updated.
        if (mGTListener != null) {
            mGTListener.onDown(e, this);
        }

        mDownX = e.getX();
        mDownY = e.getY();
        // Seeding the previous position with the down point makes the first move delta relative to
        // the touch start.
        mPrevMoveX = mDownX;
        mPrevMoveY = mDownY;

        WriteActivity activity = getActivity();
        activity.updateFloatingControls();

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if (mGTListener != null) {
            mGTListener.onSingleTapConfirmed(e, this);
        }

        WriteActivity activity = getActivity();
        // A confirmed tap clears the find results while the finder is shown, and repaints so the
        // highlights go away.
        if (activity.getFinderView() != null && activity.getFinderView().isShown()) {
            activity.getFinderView().clearResult();
            activity.getRootView().repaint();
        }

        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (mGTListener != null) {
            mGTListener.onLongPress(e, this);
        }
        // A long press blocks container scrolling and starts one-finger zoom with the event in
        // container coordinates; later moves go to the zoom controls until onUp.
        disallowScrolling();

        //vibrate
        getActivity().getContainerView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        mOneFingerZoomControls.getOnTouchListener().onTouch(getActivity().getRootView(), toContainerMotionEvent(e));
        mIsOneFingering = true;
    }

    public boolean onMove(MotionEvent e) {
        boolean handled = false;
        if (mGTListener != null) {
            handled = mGTListener.onMove(e, this);
        }

        // Scroll and zoom logic runs only when the listener did not take the move.
        if (!handled) {
            AndroidRootView rootView = getActivity().getRootView();

            if (mIsOneFingering) {
                handled = mOneFingerZoomControls.getOnTouchListener().onTouch(rootView, toContainerMotionEvent(e));
            } else {
                // In flow view, a drag within two touch slops of the down Y, over a scrollable
                // sub-view, scrolls that view sideways by the X change since the last move; e.g.
                // slop 60, down at y=300, now y=380 gives 80 < 120.
                if (rootView.isFlowView() && Math.abs(e.getY() - mDownY) < mTouchSlop * 2) {
                    final AbstractView tblView = rootView.getScrollableView(e.getX(), e.getY());
                    if (tblView != null) {
                        disallowScrolling();
                        rootView.scrollView(tblView, e.getX() - mPrevMoveX);
                        handled = true;
                    } else {
                        allowScrolling();
                        handled = false;
                    }
                } else {
                    allowScrolling();
                    handled = false;
                }
            }
        }

        // Updated even when the listener handled the move, so autoScroll compares against the
        // latest event.
        mPrevMoveX = e.getX();
        mPrevMoveY = e.getY();

        return handled;
    }

    public boolean onUp(MotionEvent e) {
        boolean handled = false;
        if (mGTListener != null) {
            mGTListener.onUp(e, this);
        }

        // Every release lets the container scroll again and clears the previous position.
        allowScrolling();

        mPrevMoveX = -1f;
        mPrevMoveY = -1f;

        // Sends the release to the zoom controls to end a one-finger zoom started by the long
        // press.
        if (mIsOneFingering) {
            mIsOneFingering = false;
            mOneFingerZoomControls.getOnTouchListener().onTouch(getActivity().getRootView(), toContainerMotionEvent(e));
            handled = true;
        }

        return handled;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (mGTListener != null) {
            mGTListener.onDoubleTap(e, this);
        }
        // Always false, whatever the listener does.
        return false;
    }

    protected void allowScrolling() {
        // Clearing the request lets the scroll container intercept and scroll.
        getActivity().getContainerView().requestDisallowInterceptTouchEvent(false);
    }

    protected void disallowScrolling() {
        getActivity().getContainerView().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * Shifts the given event in place by the container's scroll offset, so the caller's event
     * keeps the changed coordinates afterwards.
     */
    private MotionEvent toContainerMotionEvent(MotionEvent e) {
        View view = getActivity().getContainerView();
        e.offsetLocation(-view.getScrollX(), -view.getScrollY());
        return e;
    }

    /**
     * Tests whether the event hits the caret or the selection handler at the mark or dot of the range.
     * @param range
     * @param isMarkPoint
     * @param e
     * @param isExact
     * @return true if hit
     */
    protected boolean hitTestAtCaretOrHandler(Range range, boolean isMarkPoint, MotionEvent e, boolean isExact) {

        boolean isHitTest = false;
        WriteActivity activity  = getActivity();
        AndroidRootView rootView = activity.getRootView();

        Rectangle caretRect = null;
        int story = range.getStory();
        if (isMarkPoint){
            //isMarkPoint:true means to be on mark
            caretRect = rootView.modelToView(story, range.getMark(), range.getMarkBias());
        } else {
            //isMarkPoint:false means to be on dot
            caretRect = rootView.modelToView(story, range.getDot(), range.getDotBias());
        }

        // Null rectangle means no hit. The geometry test uses the controller size and the touch
        // slop.
        if (caretRect != null){
            isHitTest = AndroidModelActionUtils.EditorGestureHandlerHitTestAtCaretOrHandler(range, isMarkPoint, e.getX(), e.getY(),
                    isExact, caretRect, TextSelectionUtil.getControllerWidth(), TextSelectionUtil.getControllerHeight(), mTouchSlop);
        }

        return isHitTest;
    }

    /**
     * Helper method to show the text context menu when double tapping, selecting, moving mark/dot
     * @param targetRange
     * @param source
     * @param isRange
     */
    protected void showContextMenuOnText(Range targetRange, int source, boolean isRange) {
        WriteActivity activity  = getActivity();
        AndroidRootView rootView = activity.getRootView();
        int rootPositionX = 0;
        int rootPositionY = 0;

        int arrowDirection = 2;

        Rectangle rect = null;
        //calculate range position
        int rootPosition[] = new int[2];
        // Menu position in screen coordinates: the root view's screen location plus the
        // rectangle's offset in the view.
        rootView.getLocationOnScreen(rootPosition);
        rootPositionX = rootPosition[0];
        rootPositionY = rootPosition[1];

        /* Show Context Menu */
        //if selection exists, be type as mark position.
        if (STATE_ON_MARK == source) {
            rect = rootView.modelToView(targetRange.getStory(), targetRange.getMark(), targetRange.getMarkBias(), true);
        } else {
            rect = rootView.modelToView(targetRange.getStory(), targetRange.getDot(), targetRange.getDotBias(),true);
        }

        // No rectangle for the position: no menu, and the showing flag is left unchanged.
        if(rect == null) {
            return;
        }

        int yPosition   = rootPositionY + ((int)rect.getY());
        int xPosition   = rootPositionX + ((int)rect.getX());

        WriteContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();
        if(contextMenuHandler != null) {
            int menuId = getContextMenuIdOnText(targetRange, isRange);
            // Keeps the menu below the action bar and status bar.
            yPosition = reCalcContextMenuY(activity, yPosition);

            contextMenuHandler.showContextMenu(menuId, rootView, arrowDirection, xPosition, yPosition);
            mGTContext.setContextMenuShowing(true);
            // Remembered only when a menu was actually shown.
            mIsLeftHandler = STATE_ON_MARK == source ? true : false;
        }
    }

    /**
     * contextMenu's position should be adjusted when it is under action bar
     * or notification bar.
     * @param activity
     * @param yPosition
     * @return after fixed y position of the contextMenu
     */
    protected int reCalcContextMenuY(WriteActivity activity, int yPosition) {
        // Uses the helper's action bar height unless the activity has an ActionBar, whose height
        // then wins. E.g. action bar 56 plus status bar 24 moves y=50 down to 80, while y=200
        // stays as it is.
        ActionBar actionBar = activity.getActionBar();
        int actionbarHeight = SPopupUIStateUtils.getActionbarHeight(activity);
        int statusbarHeight;
        if(actionBar != null) {
            actionbarHeight = actionBar.getHeight();
        }
        statusbarHeight = (int)SPopupUIStateUtils.getNotificationBarHeight(activity);

        if (actionbarHeight + statusbarHeight > yPosition) {
            yPosition = actionbarHeight + statusbarHeight;
        }

        return yPosition;
    }

    /**
     * Picks one menu id for a non-empty selection and another otherwise.
     */
    protected int getContextMenuIdOnText(Range targetRange, boolean isRange) {
        int menuId = 22;
        if(targetRange.isSelection()) {
            menuId = 1;
        }
        return menuId;
    }

    /**
     * auto scrolling method which is working in "onMove" method
     * @param e
     */
    protected void autoScroll(MotionEvent e) {
        TFScrollView scrollView = getActivity().getContainerView();
        boolean scrollLeft = false;
        boolean scrollDown = false;
        if (mPrevMoveX > e.getX()) {
            scrollLeft = true;
        }
        if (mPrevMoveY > e.getY()) {
            scrollDown = true;
        }
        int deltaX = 0;
        int deltaY = 0;
        final int gap = mTouchSlop;

        if (scrollDown) {
            // Event coordinates are compared with scroll offsets, so they are in the container's
            // content space.
            if (e.getY() - gap < scrollView.getScrollY()) {
                deltaY = -mTouchSlop;
                if(deltaY < -scrollView.getHeight()/SCROLL_FACTOR) {
                    deltaY = -scrollView.getHeight()/SCROLL_FACTOR;
                }
            }
        } else {
            if (e.getY() + gap > scrollView.getScrollY() + scrollView.getHeight()) {
                deltaY = mTouchSlop;
                if(deltaY > scrollView.getHeight()/SCROLL_FACTOR) {
                    deltaY = scrollView.getHeight()/SCROLL_FACTOR;
                }
            }
        }
        if (scrollLeft) {
            if (e.getX() - gap < scrollView.getScrollX()) {
                deltaX = -mTouchSlop;
            }
        } else {
            if (e.getX() + gap > scrollView.getScrollX() + scrollView.getWidth()) {
                deltaX = mTouchSlop;
            }
        }

        if (deltaX != 0 || deltaY != 0) {
            scrollView.smoothScrollBy(deltaX, deltaY);
        }
    }

    /**
     * Set from outside; this class does not read it.
     */
    public void setPinchedState(boolean isPinched) {
        mIsPinched = isPinched;
    }

    public boolean isPinched() {
        return mIsPinched;
    }

    /**
     * Callbacks that mirror the handler's own, each given the handler. Only onMove's result is
     * used, deciding whether the outer scroll logic runs.
     */
    public static interface GestureListener {
        public boolean onDown(MotionEvent e, GestureHandler gtHandler);

        public boolean onMove(MotionEvent e, GestureHandler gtHandler);

        public boolean onUp(MotionEvent e, GestureHandler gtHandler);

        public boolean onSingleTapUp(MotionEvent e, GestureHandler gtHandler);

        public boolean onSingleTapConfirmed(MotionEvent e, GestureHandler gtHandler);

        public boolean onDoubleTap(MotionEvent e, GestureHandler gtHandler);

        public void onLongPress(MotionEvent e, GestureHandler gtHandler);
    }

    /**
     * Mutable gesture state per handler, shared by the outer handler and the listener. It also
     * keeps the selected shapes and a saved start event for shape gestures.
     */
    public class GestureContext {

        private IShape mSelectedShape;

        private IShape mSelectedShapeByOnDown;

        private MotionEvent mStartMotionEvent;

        private boolean mOnDoubleTapFlow;

        private int mState = GestureHandler.STATE_NOTHING;

        private boolean mIsContextMenuShowing;

        public int getState() {
            return mState;
        }

        public void setState(int state) {
            this.mState = state;
        }

        public boolean onDoubleTapFlow() {
            return mOnDoubleTapFlow;
        }

        public void setDoubleTapFlow(boolean flag) {
            mOnDoubleTapFlow = flag;
        }

        public void endGestureOnShape() {
            // Clears only the saved start event; the selected-shape fields stay set.
            mStartMotionEvent = null;
        }

        public void setSelectedShapeByOnDown(IShape shapeByOnDown) {
            mSelectedShapeByOnDown = shapeByOnDown;
        }

        public IShape getSelectedShapeByOnDown() {
            return mSelectedShapeByOnDown;
        }

        public void setSelectedShape(IShape selectedShape) {
            mSelectedShape = selectedShape;
        }

        public IShape getSelectedShape() {
            return mSelectedShape;
        }

        public void setMotionEvent(MotionEvent motionEvent) {
            this.mStartMotionEvent = motionEvent;
        }

        public MotionEvent getMotionEventSavedWhenOnDown() {
            return mStartMotionEvent;
        }

        public boolean isContextMenuShowing(){
            return mIsContextMenuShowing;
        }

        public void setContextMenuShowing(boolean isShowing){
            mIsContextMenuShowing = isShowing;
        }
    }

}
