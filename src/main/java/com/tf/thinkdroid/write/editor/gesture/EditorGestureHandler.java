/*
 * Turns touch gestures in the document editor into caret moves, selection changes, shape
 * selection, soft-keyboard requests and context menus. Each public GestureHandler callback is
 * forwarded to an inner listener, which records a gesture state in the shared mGTContext. The down
 * event sets state 0, or sets 1 or 2 when a selection end is hit, or sets 4 when a shape is hit. A
 * long press on the caret sets state 3. onMove then reads that state to drag a selection end, the
 * caret or a shape, and onUp reads it to finish the gesture. Fling callbacks from the container
 * view dismiss the context menu when a fling starts and show it again for the selection when the
 * fling ends.
 */
package com.tf.thinkdroid.write.editor.gesture;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.text.Editable;
import android.text.Spannable;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import com.lordedor.pansy3d.R;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.common.text.TFInputConnection;
import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.write.editor.AndroidEditorRootView;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;
import com.tf.thinkdroid.write.editor.action.HyperlinkAction;
import com.tf.thinkdroid.write.editor.widget.WriteShapeBoundsTracker;
import com.tf.thinkdroid.write.viewer.AndroidRootView;
import com.tf.thinkdroid.write.viewer.GestureHandler;
import com.tf.thinkdroid.write.viewer.action.Zoom;
import com.tf.thinkdroid.write.widget.WriteContextMenuHandler;
import com.tf.write.model.AndroidDocument;
import com.tf.write.model.Range;
import com.tf.write.model.Selection;
import com.tf.write.model.Story;
import com.tf.write.model.field.Field;
import com.tf.write.model.field.RootFieldPos;
import com.tf.write.model.properties.FieldProperties;
import com.tf.write.model.properties.RunProperties;
import com.tf.write.model.util.AndroidModelActionUtils;
import com.tf.write.model.util.ModelUtils;

import java.awt.Rectangle;

public class EditorGestureHandler extends GestureHandler implements TFScrollView.FlingListener {

    /**
     * Input method service, fetched once in the constructor and used to show, hide and restart the
     * soft keyboard for the editor's root view.
     */
    private InputMethodManager manager;

    /**
     * Registers this handler as a fling listener on the container view found by id, so that view
     * must already exist in the activity's layout. If findViewById returns null, addFlingListener
     * throws a NullPointerException.
     */
    public EditorGestureHandler(WriteEditorActivity activity) {
        super(activity, false);

        this.manager = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        TFScrollView containerView = (TFScrollView) getActivity().findViewById(R.id.write_control_container);
        containerView.addFlingListener(this);
    }

    /**
     * The constructor accepts only a WriteEditorActivity and passes it to the base class, so this
     * cast matches the activity given there.
     */
    public WriteEditorActivity getActivity() {
        return (WriteEditorActivity) super.getActivity();
    }

    /**
     * Must be called before the first down event: onDown, onMove and onUp dereference
     * mTrackerDelegator without a null check whenever no selection end was hit.
     */
    public void setTrackerDelegator(WriteShapeBoundsTracker<IShape> trackerDelegator) {
        this.mTrackerDelegator = trackerDelegator;
    }

    /**
     * Every public gesture callback below hands its event to this listener and passes this handler
     * as the second argument.
     */
    private GestureListener mGTListener = new DefaultEditorGestureListener();

    /**
     * True when the last down hit a selection end or the shape that was already selected.
     * onSingleTapConfirmed then ignores the tap, so the tap neither moves the caret nor opens a
     * menu.
     */
    private boolean mHit;

    private WriteShapeBoundsTracker<IShape> mTrackerDelegator;

    /**
     * Holds the per-gesture decisions. Each method reads or writes the state kept in mGTContext,
     * and the outer handler's helpers show menus and the keyboard.
     */
    private class DefaultEditorGestureListener implements GestureListener {

        /**
         * Scrolling is allowed only in state 0. States 4 and every other non-zero state disallow
         * it, so dragging a selection end, the caret or a shape does not also scroll the view. The
         * state is then stored in mGTContext, where onMove and onUp read it.
         */
        private void setState(int state) {
            switch (state) {
                case 4:
                    disallowScrolling();
                    break;
                case 0:
                    allowScrolling();
                    break;
                default:
                    disallowScrolling();
                    break;
            }
            mGTContext.setState(state);
        }

        public boolean onDown(MotionEvent e, GestureHandler gtHandler) {
            WriteEditorActivity activity = getActivity();

            if (!activity.isEditMode()) {
                return false;
            }

            // Each gesture starts in state 0, which allows scrolling, until a hit test below picks
            // another state.
            setState(0);

            boolean hit = false;
            AndroidDocument doc = getActivity().getDocument();

            Range range = doc.getSelection().current();
            // The selection ends are hit-tested only for selection type 0 with a non-empty range.
            // The start is tested first, so a touch that lies on both ends picks the start (state
            // 1).
            if (doc.getSelectionType() == 0 && range.isSelection()) {
                if (hitTestAtCaretOrHandler(range, true /* start */, e, true)) {
                    setState(1);
                    hit = true;
                } else if (hitTestAtCaretOrHandler(range, false /* end */, e, true)) {
                    setState(2);
                    hit = true;
                }
            }

            // The shape tracker sees the down event only when no selection end was hit.
            if (!hit) {
                mTrackerDelegator.onDown(e);
                IShape shape = mTrackerDelegator.getTarget();
                if (shape != null) {
                    // A touch on the already selected shape counts as a hit. A copy of the event
                    // is kept because the system may recycle e after dispatch; onMove later passes
                    // this copy to the tracker as the start of the drag.
                    if (shape == mGTContext.getSelectedShape()) {
                        // Keep the down event for dragging the already selected shape.
                        mGTContext.setMotionEvent(MotionEvent.obtain(e));

                        hit = true;
                    }
                    // Any shape under the finger, selected or not, switches to state 4. onUp then
                    // compares the shape found at the up point with the one recorded here to
                    // decide whether to select it.
                    setState(4);

                    mGTContext.setSelectedShapeByOnDown(shape);
                } else {
                    mGTContext.setSelectedShapeByOnDown(null);
                }

                // A down that hit no handle and not the selected shape drops the tracker target
                // and the shape selection.
                if (!hit) {
                    mTrackerDelegator.setTarget(null);
                    mGTContext.setSelectedShape(null);
                }
            }

            mHit = hit;

            // The non-short-circuit | makes sure the base onDown always runs, even when this down
            // was already a hit.
            return hit | EditorGestureHandler.super.onDown(e);
        }

        public boolean onMove(MotionEvent event, GestureHandler gtHandler) {
            WriteEditorActivity activity = getActivity();

            final AndroidDocument document = activity.getDocument();
            final AndroidEditorRootView view = activity.getRootView();

            float x = event.getX();
            float y = event.getY();
            boolean ret = false;

            // The state set on down or long press chooses the behaviour: 1 and 2 move a selection
            // end, 4 drags a shape, 3 drags the caret, and any other state falls back to the base
            // handler.
            int state = mGTContext.getState();
            switch (state) {
                case 1:
                case 2: {
                    autoScroll(event);

                    int originalStory;
                    Selection sel = document.getSelection();
                    Range range = sel.current();
                    originalStory = range.getStory();

                    boolean isStateRight = (state == 2);

                    final boolean isStateLeft = (state == 1);

                    // Bottom edge of the line box at the selection mark. When the end is dragged,
                    // the touch point is held at or below this edge.
                    Rectangle rc = view.modelToView(range.getStory(), range.getMark(),
                            range.getMarkBias());

                    int top = (int) rc.getY() + (int) rc.getHeight();

                    // The touch point is shifted up by mSelectionHandlerTouchSlop before
                    // hit-testing, and the result is clamped to 0 when it is passed to
                    // viewToModel.
                    y -= mSelectionHandlerTouchSlop;

                    // When right selection handler, adjust the bottom.
                    if (isStateRight && y < top) {
                        // For example, if the mark's line box spans y 100 to 120, then top is 120.
                        // A shifted y of 110 becomes 120, so the end cannot move onto a line above
                        // the mark's line.
                        y = top;
                    }

                    Range newRange = view.viewToModel(Math.round(x), Math.round(Math.max(0, y)),
                            true);

                    // A hit that falls in another story is ignored, so a selection end cannot
                    // leave the story the selection started in.
                    if (newRange != null && newRange.getStory() == originalStory) {
                        Story story;
                        int position;
                        if (isStateLeft) {
                            position = newRange.getStartOffset();
                        } else {
                            position = newRange.getEndOffset() - 1; // * End
                                                                    // position in
                                                                    // Range is
                                                                    // not
                                                                    // included.
                        }

                        int id = newRange.getStory();
                        story = document.getStory(id);

                        // Looks up the field that contains the new position, if any, so that a
                        // selection end does not stop inside a field.
                        RootFieldPos pos = Field.searchFieldAtCur(position, story);
                        
                        Range resultRange = null;
                        
                        // When the dot lies in a field and is not at that field's result start,
                        // the dot moves to the end of the field result. Otherwise, if the dot
                        // itself lies inside a field, it moves back to the field's start. The
                        // current mark is kept.
                        if (isStateRight) {
                            int dot = newRange.getDot();
                            if (pos != null && pos.getResultStartOffset() != dot) {
                                dot = pos.getResultEndOffset();
                            } else {
                                pos = Field.searchFieldAtCur(dot, story);
                                if (pos != null) {
                                    dot = pos.getStartOffset();
                                }
                            }
                            resultRange = Range.create$(originalStory, range.getMark(), true, dot, false);
                        } else if (isStateLeft) {
                            // The new mark is the field's result start when the position lies in a
                            // field, or else the hit range's mark. The current dot is kept, so
                            // only the start of the selection moves.
                            resultRange = Range.create$(originalStory, pos != null ? pos.getResultStartOffset() : newRange.getMark(), true,
                                            range.getDot(), false);
                        }
                        AndroidModelActionUtils.EditorGestureHandlerOnMove(document, sel, resultRange);
                    }

                    // Reports the move as handled even when the hit test failed or left the story,
                    // so the base handler never scrolls during a drag of a selection end.
                    ret = true;

                    break;
                }

                case 4: {
                    IShape selectedShape = mGTContext.getSelectedShape();
                    if (selectedShape != null) {
                        // The tracker receives the saved down copy and the current event with zero
                        // distances. When state 4 was set for a shape that was not selected yet,
                        // there is no selected shape and the base handler takes the move.
                        ret = mTrackerDelegator.onScroll(
                                mGTContext.getMotionEventSavedWhenOnDown(), event, 0, 0);
                    } else {
                        ret = EditorGestureHandler.super.onMove(event);
                    }

                    break;
                }

                case 3: {
                    autoScroll(event);

                    // The hit point for the caret drag is raised by a quarter of mTouchSlop and
                    // clamped at 0. For example, with mTouchSlop 16 and y 50, nextY is 46.
                    int nextY = Math.max(0, (int) y - mTouchSlop / 4);
                    Range range = view.viewToModel((int) x, nextY, true);
                    if (range == null) {
                        ret = true;
                        break;
                    }

                    int position = range.getStartOffset();
                    int story = range.getStory();

                    Story story2 = document.getStory(story);

                    // When the run at the hit position carries field properties and the position
                    // is exactly the field's result start, the caret is placed at the field's
                    // start instead, so it lands before the whole field.
                    Story.LeafElement leaf = story2.getLeafElement(position);
                    RunProperties rp = document.getPropertiesPool().getRunProperties(
                            leaf.getAttributes());
                    FieldProperties fi = rp.getFieldProperties();

                    if (fi != null) {
                        RootFieldPos pos = Field.searchFieldAtCur(position, story2);
                        if (pos != null && position == pos.getResultStartOffset()) {
                            range = Range.create$(story, pos.getStartOffset(), true, pos.getStartOffset(),
                                    true);
                        }
                    }

                    if (range != null) {
                        Range currentRange = document.getSelection().current();
                        // Moves the selection from the current range to the hit range as a
                        // collapsed caret, so the caret follows the finger.
                        document.select(currentRange, range, false);
                    }

                    ret = true;
                    break;
                }

                default: {
                    ret = EditorGestureHandler.super.onMove(event);
                    break;
                }
            }

            return ret;
        }

        public boolean onSingleTapUp(MotionEvent event, GestureHandler gtHandler) {
            return EditorGestureHandler.super.onSingleTapUp(event);
        }

        public boolean onUp(MotionEvent event, GestureHandler gtHandler) {
            WriteEditorActivity activity = getActivity();

            /* When not in edit mode, do nothing */
            if (!activity.isEditMode()) {
                return true;
            }

            /*
             * Super class behavior
             */
            boolean ret = EditorGestureHandler.super.onUp(event);

            final AndroidEditorRootView view = activity.getRootView();

            // Hit-tests the up point; processForShape and processForDoubleTap both use this range.
            Range range = view.viewToModel((int) event.getX(), (int) event.getY(), false);

            switch (mGTContext.getState()) {
                // A shape gesture is finished in processForShape. The state is not reset in this
                // branch; the next onDown sets it back to 0.
                case 4: {

                    processForShape(event, range);
                    break;
                }
                default:
                    // A double tap takes precedence over releasing a selection end, so the up that
                    // ends a double tap never shows the end's menu.
                    if (mGTContext.onDoubleTapFlow()) {
                        processForDoubleTap(event, range);
                    } else {
                        int state = mGTContext.getState();

                        if (state == 1 ||
                                state == 2) {
                            processForSelectionHandler(event);
                        }
                    }

                    // A non-zero state is cleared only when the base class did not handle the up,
                    // and the up is then reported as handled.
                    if (!ret && getState() != 0) {
                        setState(0);
                        ret = true;
                    }

                    break;
            }
            // The double-tap flag is cleared on each up that reaches this point, so it covers the
            // up of one double tap only.
            mGTContext.setDoubleTapFlow(false);

            return ret;
        }

        public boolean onSingleTapConfirmed(MotionEvent event, GestureHandler gtHandler) {
            // Taps whose down hit a selection end or the selected shape are left to other
            // handling.
            if (mHit) {
                return false;
            }

            WriteEditorActivity activity = getActivity();
            AndroidEditorRootView view = activity.getRootView();

            Editable editable = view.getText();
            Spannable sp;

            // Composing spans are removed before the tap moves the caret. Without editable text
            // the tap is not handled.
            if (editable != null) {
                sp = (Spannable) editable;
                TFInputConnection.removeComposingSpans(sp);
            } else {
                return false;
            }

            /*
             * If not in edit mode, do nothing for single tap.
             */
            if (!activity.isEditMode() || mGTContext.getState() != 0) {
                // A tap that arrives while a handle, caret drag or shape gesture is still active
                // is consumed without moving the caret.
                return true;
            }

            /*
             * Super class behavior
             */
            TFAction.Extras extras = null;

            boolean showContextMenu = false;
            // Calls the base onSingleTapUp, not onSingleTapConfirmed, and its result is returned
            // at the end.
            boolean ret = EditorGestureHandler.super.onSingleTapUp(event);
            AndroidDocument doc = activity.getDocument();

            Range oldRange = doc.getSelection().current();
            Range range = view.viewToModel((int) event.getX(), (int) event.getY(), false);

            if (range != null) {
                int position = range.getStartOffset();
                Story story = doc.getStory(range.getStory());
                
                RootFieldPos pos = Field.searchFieldAtCur(position, story);

                if (pos != null) {
                    // A tap after the field's start and up to its result start puts the caret at
                    // the field's start. For example, with a start of 10 and a result start of 15,
                    // a tap at 12 or 15 goes to 10, while taps at 10 or 16 are left as they are. A
                    // hyperlink toast is shown for a tap anywhere inside a field.
                    if (position > pos.getStartOffset() && position <= pos.getResultStartOffset()) {
                        range = Range.create$(range.getStory(), pos.getStartOffset(), true, pos.getStartOffset(), true);
                    }

                    HyperlinkAction.showHyperlinkToast(activity, range);
                }

                // Compares story, mark, dot and both bias strings, so only a tap on exactly the
                // current caret or selection counts as the same range.
                boolean isSameRange = oldRange.equals(range.getStory(),
                        range.getMark(), range.getMarkBias().toString(),
                        range.getDot(), range.getDotBias().toString());

                // Repeated taps on the same spot toggle the context menu: a tap while the menu is
                // flagged as showing only clears the flag, and the next tap shows it again.
                if (isSameRange) {
                    if (mGTContext.isContextMenuShowing()) {
                        mGTContext.setContextMenuShowing(false);
                    } else {
                        doc.setSelectionType(0);
                        showContextMenu = true;
                    }
                } else {
                    Story tabStory = doc.getStory(range.getStory());
                    Story currentStory = doc.getCurrentStory();

                    boolean tappedRangeIsInHdrFtr = AndroidModelActionUtils.EditorGestureHandlerIsHdrFtrStory(tabStory);

                    // A header or footer is only entered by a tap when the caret is already in one.
                    if (!tappedRangeIsInHdrFtr ||
                            (AndroidModelActionUtils.EditorGestureHandlerIsHdrFtrStory(currentStory) &&
                                    AndroidModelActionUtils.EditorGestureHandlerIsHdrFtrStory(tabStory))) {
                        // A tap that moves the caret clears the menu flag, selects the tapped
                        // range, folds the popup on smaller screens and then maybe shows the
                        // keyboard.
                        mGTContext.setContextMenuShowing(false);

                        doc.setSelectionType(0);
                        doc.select(oldRange, range, false);

                        hideSPopup();

                        showKeyboardOrDoNothing(activity, range, oldRange);
                    }
                }
            } else {
                // A tap that hits no text hides the soft keyboard.
                manager.hideSoftInputFromWindow(view.getWindowToken(), 0);

                if (view.isEnabled()) {
                    view.updateActionbar();
                }
            }
            // With smart zoom on, the zoom action runs, and the non-null extras then stop the
            // context menu below from showing.
            if (view.isSmartZoom()) {
                extras = Zoom.createExtras(view.getZoomFactor(), activity.getDocument());
                activity.getAction(R.id.write_action_zoom).action(extras);
            }

            if (extras == null && showContextMenu) {
                // oldRange is passed here, and it equals the tapped range, since showContextMenu
                // is set only when the two ranges matched.
                showContextMenuOnText(oldRange, 1, true);
            }

            return ret;
        }

        public boolean onDoubleTap(MotionEvent event, GestureHandler gtHandler) {
            // Marks this gesture as a double tap, so the following onUp routes to
            // processForDoubleTap.
            mGTContext.setDoubleTapFlow(true);
            
            return EditorGestureHandler.super.onDoubleTap(event);
        }

        public void onLongPress(MotionEvent event, GestureHandler gtHandler) {

            WriteEditorActivity activity = getActivity();
            if (!activity.isEditMode()) {
                return;
            }

            float x = event.getX();
            float y = event.getY();

            final AndroidEditorRootView view = activity.getRootView();

            // A press that lands on a hyperlink is handed to HyperlinkAction and starts no caret
            // drag.
            Range range = view.viewToModel((int) x, (int) y, false);

            // A long press on a hyperlink is handled by the hyperlink action.
            if (range != null && HyperlinkAction.handleHyperlink(activity, range, view)) {
                return;
            }

            Range select = activity.getDocument().getSelection().current();

            // A caret drag starts only when there is no selection and the press lands on the caret
            // itself. A haptic pulse confirms it, and state 3 makes onMove drag the caret.
            if (select.isSelection()
                    || !hitTestAtCaretOrHandler(select, true /* start */, event, false)) {
                return;
            }
            setState(3);
            activity.getContainerView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }

        private void processForShape(MotionEvent event, Range range) {
            WriteEditorActivity activity = getActivity();
            AndroidEditorRootView view = activity.getRootView();
            AndroidDocument doc = activity.getDocument();

            // The tracker's onUp reports whether shape bounds are being changed. If they are, the
            // tracker's target is used; otherwise the shape is looked up at the up point.
            mGTContext.endGestureOnShape();
            boolean changingBounds = mTrackerDelegator.onUp(event);

            IShape shape = null;
            if (changingBounds) {
                shape = mTrackerDelegator.getTarget();
            } else if (range != null) {
                shape = findShape(range);
            }

            // Acts only when the up lands on the same shape as the down. A release over a
            // different shape or over no shape goes to the branches further down.
            if (shape == mGTContext.getSelectedShapeByOnDown()) {
                // Selecting a shape that is new: the tracker is re-targeted with the up event, the
                // shape is selected in the model, the menu is shown and the keyboard is hidden.
                // Shapes in a header or footer also need their tracker redrawn.
                if (shape != mGTContext.getSelectedShape()) {
                    mTrackerDelegator.onDown(event);
                    
                    Story.Element shapeRun = mTrackerDelegator.getShapeRun();
                    mGTContext.setContextMenuShowing(true);
                    mGTContext.setSelectedShape(shape);

                    AndroidModelActionUtils.EditorGestureHandlerProcessForShape_SelectShape(doc, shape, shapeRun);

                    boolean tappedAtHdrFtr = AndroidModelActionUtils.IsInHdrFtrElement(shapeRun);
                    if (tappedAtHdrFtr) {
                        view.getTrackerView().invalidateTracker();
                    }
                    showContextMenuOnShape(activity, event);
                    manager.hideSoftInputFromWindow(activity.getRootView().getWindowToken(), 0);

                } else if (mTrackerDelegator.isChangeShapeBounds()) {
                    mGTContext.setContextMenuShowing(true);
                    showContextMenuOnShape(activity, event);
                } else if (mGTContext.isContextMenuShowing()) {
                    mGTContext.setContextMenuShowing(false);
                } else {
                    mGTContext.setContextMenuShowing(true);

                    boolean isInline = ModelUtils.isInlineShape(shape);
                    showContextMenuOnShape(activity, event, changingBounds && isInline);
                }

                // On small screens a folded popup action bar is opened again after any tap on a
                // shape.
                unFoldSPopupActionbar();
            } else if (mTrackerDelegator.getTarget() == null) {
                mGTContext.setSelectedShape(null);

                mGTContext.setContextMenuShowing(false);
            } else {
                mGTContext.setContextMenuShowing(true);
                showContextMenuOnShape(activity, event);
            }
        }

        /**
         * Runs only on small screens, and opens the action bar only if it is folded.
         */
        private void unFoldSPopupActionbar() {
            WriteEditorActivity activity = getActivity();
            if (AndroidUtils.isSmallScreen(activity)) {
                ISPopupManager spopupManager = activity.getSPopupManager();
                if (spopupManager.isActionbarFold()) {
                    spopupManager.unFoldActionbar();
                }
            }
        }

        /**
         * Does nothing on large screens. Elsewhere it hides any popup content and folds the action
         * bar, without animation given the false arguments.
         */
        private void hideSPopup() {
            WriteEditorActivity activity = getActivity();
            if (AndroidUtils.isLargeScreen(activity)) {
                return;
            }

            ISPopupManager spopupManager = activity.getSPopupManager();
            if (spopupManager != null) {
                if (spopupManager.isShowSPopupContent()) {
                    spopupManager.hideSPopupContent(false);
                }
                if (!spopupManager.isActionbarFold()) {
                    spopupManager.foldActionbar(false);
                }
            }
        }

        private void processForDoubleTap(MotionEvent event, Range range) {
            // A double tap that hits no text does nothing.
            if (range == null) {
                return;
            }
                
            WriteEditorActivity activity = getActivity();
            AndroidDocument doc = activity.getDocument();
            AndroidEditorRootView view = activity.getRootView();
            
            int state = mGTContext.getState();

            TFAction.Extras extras = null;

            Story story = doc.getStory(range.getStory());

            boolean showContextMenu = false;
            boolean isRangeAdjusted = false;
            boolean isHF = AndroidModelActionUtils.EditorGestureHandlerIsHdrFtrStory(story);

            // A double tap in a header or footer while the caret is not in one moves the caret to
            // offset 0 of that story and may show the keyboard. Setting range to null then skips
            // word selection and the context menu.
            if (isHF && !doc.isCaretOnHeaderFooter()) {
                isRangeAdjusted = true;
                Range newRange = Range.create$(story.getID(), 0, true, 0, true);
                Range oldRange = doc.getSelection().current();
                doc.select(oldRange, newRange, false);

                doc.setSelectionType(0);

                hideSPopup();
                showKeyboardOrDoNothing(activity, newRange, null);

                range = null;
            }

            if (!isRangeAdjusted) {
                Story textstory = activity.getDocument().getStory(range.getStory());
                
                // Inside a field the whole field result is selected; otherwise the word around the
                // hit is selected. getWordRange may give null, in which case nothing is selected.
                RootFieldPos fi = Field.searchFieldAtCur(range.getStartOffset(), textstory);
                
                if (fi != null) {
                    range = Range.create$(
                            range.getStory(),
                            fi.getResultStartOffset(), true,
                            fi.getResultEndOffset(), true);
                } else {
                    range = doc.getWordRange(range);
                }
                if (range != null) {
                    doc.setSelectionType(0);
                    doc.select(range);
                    // No menu is shown here when the gesture came from a selection end (state 1 or
                    // 2).
                    if (state != 2 && state != 1) {
                        showContextMenu = true;
                    }
                }
            }
            if (view.isSmartZoom()) {
                extras = Zoom.createExtras(view.getZoomFactor(), activity.getDocument());
                activity.getAction(R.id.write_action_zoom).action(extras);
            }

            // The menu is shown only when no zoom action ran and a range was actually selected.
            if (extras == null && range != null && showContextMenu) {
                showContextMenuOnText(range, 1, false);
            }
        }

        /**
         * Refreshes the action bar and shows the text menu for the current selection. The state (1
         * or 2) makes getRawY anchor the menu at the mark or at the dot.
         */
        private void processForSelectionHandler(MotionEvent event) {
            WriteEditorActivity activity = getActivity();
            AndroidDocument doc = activity.getDocument();

            int state = mGTContext.getState();

            AndroidEditorRootView view = activity.getRootView();
            view.updateActionbar();

            Range range = doc.getSelection().current();
            showContextMenuOnText(range, state, false);
        }

    } // End of class DefaultEditorGestureListener

    public boolean onDown(MotionEvent event) {
        return mGTListener.onDown(event, this);
    }

    @Override
    public boolean onMove(MotionEvent event) {
        // The previous move position is updated only after the listener has run, so during onMove
        // the fields still hold the prior event's coordinates.
        boolean ret = mGTListener.onMove(event, this);
        mPrevMoveX = event.getX();
        mPrevMoveY = event.getY();
        
        return ret;
    }

    public void onLongPress(MotionEvent event) {
        mGTListener.onLongPress(event, this);
        WriteEditorActivity activity = getActivity();
    
        // After a long press, a menu for the current text selection is offered unless a shape is
        // selected; onUpWithSelection returns early when there is no selection.
        if (!activity.getRootView().getDocument().isShapeSelected()) {
            onUpWithSelection(event);
        }
    }

    public boolean onSingleTapConfirmed(MotionEvent event) {
        return mGTListener.onSingleTapConfirmed(event, this);
    }

    public boolean onSingleTapUp(MotionEvent event) {
        return mGTListener.onSingleTapUp(event, this);
    }

    public boolean onUp(MotionEvent event) {
        return mGTListener.onUp(event, this);
    }

    public boolean onDoubleTap(MotionEvent event) {
        WriteEditorActivity activity = getActivity();
        AndroidEditorRootView view = activity.getRootView();
        AndroidDocument doc = view.getDocument();

        Selection sel = doc.getSelection();
        Range range = sel.current();
        Editable editable = view.getText();

        // A composing span that starts somewhere other than the caret dot is reset and all spans
        // are cleared. A start of -1 means there is no composing span. Input is restarted in every
        // case before the listener runs.
        if (editable instanceof Spannable) {
            Spannable sp = editable;
            int composeStart = TFInputConnection.getComposingSpanStart(sp);
            if (composeStart != -1 && composeStart != range.getDot()) {
                TFInputConnection.setComposingSpans(sp);
                editable.clearSpans();
            }
        }
        manager.restartInput(getActivity().getRootView());

        return mGTListener.onDoubleTap(event, this);
    }

    /**
     * Also called from onFlingEnd with a null event, which is safe because the event is never
     * read. A pending pinch only clears its flag and shows no menu.
     */
    public void onUpWithSelection(MotionEvent event) {

        if (isPinched()) {
            setPinchedState(false);
            return;
        }

        final WriteEditorActivity activity = getActivity();
        final AndroidEditorRootView view = activity.getRootView();
        final AndroidDocument document = view.getDocument();
        final AndroidRootView.SelectionController selectionController = view.getSelectionController();

        if (document == null) {
            return;
        }

        Range range = document.getSelection().current();
        if (range == null || !range.isSelection()) {
            return;
        }

        // With a visible selection end the menu is anchored at it. With no visible end but a shown
        // selection, the menu is placed inside the text, centred when the whole selection is
        // shown.
        int state = getStateAfterScrolled();
        Range currentRange = document.getSelection().current();
        if (state != -1) {
            showContextMenuOnText(currentRange, state, false);
        } else if (selectionController.isShowSelection()) {
            boolean isFullSelection = selectionController.isFullSelection();
            
            showContextMenuInText(currentRange, state, false, isFullSelection);
        }
    }

    /**
     * Prefers the end the user last dragged, as given by mIsLeftHandler, when that end is visible,
     * and otherwise falls back to the other visible end. The result is -1 when neither end is
     * shown.
     */
    private int getStateAfterScrolled() {
    
        WriteEditorActivity activity = getActivity();
        final AndroidEditorRootView view = activity.getRootView();
        final AndroidRootView.SelectionController selController = view.getSelectionController();

        // -1 when no selection handler is shown
        int state = -1;
        if (mIsLeftHandler) {
            if (selController.isShowLeftHandler()) {
                state = 1;
            } else if (selController.isShowRightHandler()) {
                state = 2;
            }
        } else {
            if (selController.isShowRightHandler()) {
                state = 2;
            } else if (selController.isShowLeftHandler()) {
                state = 1;
            }
        }
        return state;
    }

    /**
     * Returns a shape only for a range that is not flexible and whose leaf element holds a shape;
     * otherwise it returns null.
     */
    private IShape findShape(Range range) {
        IShape shape = null;
        if (range != null) {
            if (!range.isFlexible()) {
                AndroidDocument doc = getActivity().getDocument();
                Story.LeafElement shapeRun = ModelUtils.getLeafElement(doc, range);
                if (shapeRun != null) {
                    shape = ModelUtils.getShape(shapeRun);
                }
            }
        }
        return shape;
    }

    /**
     * Horizontally the menu is centred on the screen. The orientation chooses which getScreenSize
     * value is the width: landscape uses index 0 for x and index 1 for height, and portrait uses
     * the reverse.
     */
    private void showContextMenuInText(Range range, int state, boolean checkTable, boolean isFullSelection) {

        WriteEditorActivity activity = getActivity();
        AndroidRootView view = activity.getRootView();
        int execute_context_menu_id;
        int arrowDir = 2;
        int view_x;
        int view_y = getRawY(range, 1);

        // No menu is shown when the mark cannot be mapped to the screen.
        if (view_y == -1) {
            return;
        }
        WriteContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();
        int centerY;
        int screenHeight;

        // Getting Device display size.
        Configuration conf = activity.getResources().getConfiguration();
        float[] scale = AndroidUtils.getScreenSize(activity);
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view_x = (int) (scale[0] / 2f);
            centerY = (int) (scale[1] / 2f);
            screenHeight = (int) (scale[1]);
        } else {
            view_x = (int) (scale[1] / 2f);
            centerY = (int) (scale[0] / 2f);
            screenHeight = (int) (scale[0]);
        }

        if (isFullSelection) {
            view_y = centerY;
        } else {
            int newEndview_y = getRawY(range, 2);

            // For example, with the mark at y 300, the dot at y 900 and a screen height of 1280,
            // the top space is 300 and the bottom space is 380. The menu therefore moves to the
            // dot's y of 900.
            int spaceAtTop = view_y;
            int spaceAtBottom = screenHeight - newEndview_y;

            // Put the menu on the side with more room.
            if (spaceAtTop < spaceAtBottom) {
                view_y = newEndview_y;
            }
        }

        if (contextMenuHandler != null) {
            execute_context_menu_id = getContextMenuIdOnText(range, checkTable);
            
            view_y = reCalcContextMenuY(activity, view_y);
            contextMenuHandler.showContextMenu(execute_context_menu_id, view, arrowDir, view_x,
                    view_y);
            mGTContext.setContextMenuShowing(true);
        }
    }
    
    /**
     * Returns the screen y of the top of the caret box at the mark (state 1) or at the dot (any
     * other state). This is the view's screen y plus the box y, or -1 when modelToView returns
     * null.
     */
    private int getRawY(Range range, int state) {

        WriteEditorActivity activity = getActivity();
        AndroidRootView view = activity.getRootView();
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);
        int result = -1;
        java.awt.Rectangle rc = null;

        // mark (left handler)
        if (1 == state) {
            rc = view.modelToView(range.getStory(), range.getMark(),
                    range.getMarkBias(), true);
        } else { // dot (right handler)
            rc = view.modelToView(range.getStory(), range.getDot(), range
                    .getDotBias(), true);
        }
        if (rc != null) {
            float tmp = (float) rc.getY();
            result = viewLocation[1] + (int) tmp;
        }
        return result;
    }
    
    /**
     * Later checks override earlier ones. Starting from the caret menu, the checks for a
     * selection, for a table (only with checkTable) and for select-all each replace the id. If the
     * clipboard has contents, the same sequence is repeated with other ids, and it replaces every
     * earlier choice.
     */
    protected int getContextMenuIdOnText(Range range, boolean checkTable) {

        boolean isCaret = !range.isSelection();
        int contextMenuId = 22;
        
        WriteEditorActivity activity = getActivity();

        boolean showHyperlinkMenu = HyperlinkAction.isShowHyperlinkMenu(activity);
        
        if (!isCaret) {
            contextMenuId = showHyperlinkMenu ? 1 : 4;
        }

        if (checkTable && isCaretInTable(activity)) {
            contextMenuId = 16534;
        }
        
        if (isSelectAll()) {
            contextMenuId = showHyperlinkMenu ? 100
                    : 598;
        }

        // Exists clipboard?
        if (activity.hasClipboardContents(true)) {
            contextMenuId = 50;
            if (!isCaret) {
                contextMenuId = showHyperlinkMenu ? 2
                        : 8;
            }
            if (checkTable && isCaretInTable(activity)) {
                contextMenuId = 33170;
            }
            if (isSelectAll()) {
                contextMenuId = showHyperlinkMenu ? 296
                        : 1298;
            }
        }
        return contextMenuId;
    }

    
    /**
     * Uses the story of the current range, or the main story when there is none. It returns true
     * when the selection's last range ends exactly at that story's length.
     */
    private boolean isSelectAll() {
        WriteEditorActivity activity = getActivity();

        Range endRange = activity.getDocument().getSelection().current();
        int endStoryID = activity.getDocument().getMainStory();
        if (endRange != null) {
            endStoryID = endRange.getStory();
        }
        Range lastRange = activity.getDocument().getSelection().getLastRange();
        int endPoint = activity.getDocument().getStory(endStoryID).getLength();
        int firstPoint = lastRange.getEndOffset();

        return (endPoint == firstPoint);
    }
    
    private void showContextMenuOnShape(WriteEditorActivity activity, MotionEvent event) {
        showContextMenuOnShape(activity, event, false);
    }

    /**
     * The menu id depends on whether the clipboard has contents. The anchor is the centre of the
     * tracker bounds in screen coordinates. For example, with the view at screen (0, 200) and
     * tracker bounds spanning x 100 to 300 and y 400 to 600, the anchor is (200, 700).
     */
    private void showContextMenuOnShape(WriteEditorActivity activity, MotionEvent event, boolean isShowOldPosition) {

        AndroidRootView view = activity.getRootView();

        WriteContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();

        int contextMenuId = 4132;
        if (activity.hasClipboardContents(false)) {
            contextMenuId = 8264;
        }

        int arrowDir = 2;
        int[] viewLocation = new int[2];
        view.getLocationOnScreen(viewLocation);

        // Anchor the menu at the center of the shape tracker.
        RectF rect = mTrackerDelegator.getShapeTrackerBounds();

        float rectCenterX = (rect.left + rect.right) / 2f;
        float rectCenterY = (rect.top + rect.bottom) / 2f;

        int rawX = (int) (viewLocation[0] + rectCenterX);
        int rawY = (int) (viewLocation[1] + rectCenterY);

        int actionbarHeight = AndroidUtils.getActionbarHeight(activity);
        int notibarHeight = AndroidUtils.getNotificationBarHeight(activity);
        float[] screensize = AndroidUtils.getScreenSize(activity);

        int minX = 0;
        int maxX = (int) screensize[0];
        int minY = actionbarHeight + notibarHeight;
        int maxY = minY + (int) screensize[1];

        // Fall back to the touch point when the shape center is off screen.
        if (rawX >= minX && rawX <= maxX && rawY >= minY && rawY <= maxY) {
            isShowOldPosition = false;
        } else {
            rawX = (int) (viewLocation[0] + event.getX());
            rawY = (int) (viewLocation[1] + event.getY());
        }

        if (isShowOldPosition) {
            contextMenuHandler.showContextMenuOldPosition(contextMenuId, view, rawX, rawY);
        } else {
            contextMenuHandler.showContextMenu(contextMenuId, view, arrowDir, rawX, rawY);
        }
        mGTContext.setContextMenuShowing(true);
    }
    
    /**
     * True when the current range's start offset lies in a table element of its story.
     */
    private boolean isCaretInTable(WriteEditorActivity activity) {

        AndroidDocument doc = activity.getDocument();
        Range range = doc.getSelection().current();
        Story story = doc.getStory(range.getStory());

        return story.getTableElement(range.getStartOffset()) != null;
    }
    
    /**
     * The keyboard is shown only when the view is enabled, no context menu is showing, no shape is
     * selected and the new range differs from the old one. A null old range always counts as
     * different.
     */
    private void showKeyboardOrDoNothing(WriteEditorActivity activity, Range newRange, Range oldRange) {
        boolean isCaretOnSameTappedPoint = false;
        
        if (oldRange == null) {
            isCaretOnSameTappedPoint = false;
        } else {
            isCaretOnSameTappedPoint = newRange.equals(oldRange.getStory(), oldRange.getMark(), oldRange.getMarkBias().toString(), oldRange.getDot(), oldRange.getDotBias().toString());
        }
        
        WriteContextMenuHandler ctmHandler = activity.getContextMenuHandler();
        boolean hasContextMenu = ctmHandler != null && ctmHandler.isShowingCurrentContextMenu();
        boolean hasSelectedShape = mGTContext.getSelectedShape() != null;

        AndroidEditorRootView view = activity.getRootView();

        if (view.isEnabled()) {
            // does not show soft-keyboard when context menu exists
            if (!hasContextMenu && !hasSelectedShape && !isCaretOnSameTappedPoint) {
                manager.showSoftInput(view, 0);
                manager.restartInput(view);
            }
        }
    }

    protected void showContextMenuOnText(Range range, int state, boolean checkTable) {
       
        // Input is restarted before the base class shows the text menu.
        manager.restartInput(getActivity().getRootView());
        super.showContextMenuOnText(range, state, checkTable);
        
    }
    
    @Override
    public void onFlingStart() {
        WriteEditorActivity activity = getActivity();
        WriteContextMenuHandler contextMenuHandler = activity.getContextMenuHandler();
        // A fling that starts while a context menu is showing dismisses it.
        if (contextMenuHandler.isShowingCurrentContextMenu()) {
            contextMenuHandler.dismissContextMenu();
        }
    }

    @Override
    public void onFlingEnd() {
        // After a fling the menu is shown again for any text selection, just as after an up.
        onUpWithSelection(null);
    }
}
