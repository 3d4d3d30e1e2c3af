/*
 * Spreadsheet sheet-tab strip for the editor: it adds to the base tab widget a drawn new-sheet
 * handle, long-press drag reordering, double-tap renaming through an inline editor, and
 * menu-driven add, insert, delete, hide and unhide. Touches reach it through the gesture
 * callbacks. onDown marks the handle. onLongPress starts a drag, onScroll moves a copied tab and a
 * floating drop indicator, and the up event in onTouchEvent commits the move into allTabs and
 * visibleTabs. Renaming shows a view registered at slot 2 of the EditorTabLayout and checks the
 * typed name in the TextWatcher callbacks. For right-to-left sheets, x positions are mirrored
 * against the widget width.
 */
package com.tf.thinkdroid.calc.edit.tab;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.tf.thinkdroid.calc.edit.CalcEditorActivity;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.calc.view.tab.TabDataSource;
import com.tf.thinkdroid.calc.view.tab.TabItem;
import com.tf.thinkdroid.calc.view.tab.TabStyle;
import com.tf.thinkdroid.calc.view.tab.TabWidget;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.SoftInputCompat;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Acts as the TextWatcher of its own rename field and as the multi-choice listener of the unhide
 * dialog; the handle drawer, drop indicator, popup and rename views are created in initialize, not
 * in the constructor.
 */
public class EditorTabWidget extends TabWidget implements android.content.DialogInterface.OnMultiChoiceClickListener, TextWatcher{
    /**
	 * Copy of the selected tab that is drawn while it is dragged.
	 */
    private TabItem dragTab;

    /**
	 * 시트 삽입 핸들의 경계를 관리
	 */
    private TabBackgroundDrawer selectionHandle;

    /**
	 * 시트 삽입 핸들의 너비
	 */
    private int handleWidth;
    /**
     * Drop indicator drawn inside popupWindow; its xOffset is the boundary x that the up event
     * turns into the target index.
     */
    private TabDropHandle indicatorView;
    /**
	 * True while a sheet is being renamed.
	 */
    public boolean editing = false;
    /**
     * Set by a long press outside the handle and cleared by every onDown; while true, scrolls move
     * the drag copy, flings are refused and the up event moves the tab.
     */
    private boolean dragging;

    /**
     * Last x seen during a drag, reused by scrollTabs to reposition the indicator when edge
     * auto-scroll moves the tabs without a new touch event.
     */
    private int lastTouchX;

    /**
	 * Whether the dragged tab copy is drawn.
	 */
    private boolean showDragTab;

    /**
	 * 시트의 이름 바꾸기 도구
	 */
    public EditText nameEditor;

    /**
	 * 이름 바꾸기 할떄 쓴다.
	 */
    private View okButton;

    /**
	 * 이름 바꾸기 할떄 쓴다.
	 */
    private View cancelButton;

    /**
	 * Floating window showing the drop indicator while a tab is dragged.
	 */
    private PopupWindow popupWindow;

    /**
     * Clears the tab bar selection; getMaxFirstIndex posts it after the zoom-controls timeout and
     * removeHideCallbacks withdraws it.
     */
    private Runnable hideRunnable;

    /**
     * Set in onSingleTapUp when the tapped tab was already the selected one; onSingleTapConfirmed
     * opens the tab action only when it is true.
     */
    private boolean wasActiveOnTap;

    /**
     * False only while selectTab hands a changed selection to the base class; onDoubleTap starts
     * renaming only when it is true.
     */
    private boolean tabSwitchEnabled;

    /**
	 * Whether the new-sheet handle is drawn.
	 */
    private boolean drawNewTab = true;


    /**
     * Bar that hosts the rename view at slot 2; created in initialize.
     */
    EditorTabLayout tabBar;

    /**
     * The constructor's context cast to the editor activity, so this widget can only be built with
     * that activity as its context.
     */
    CalcEditorActivity activity;

    /**
     * Down events prepare focus and modes before gesture handling; up events finish a drag or
     * schedule the bar to close; every event is then passed on to the base class.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            EditorBookView v = activity.getEditorBookView();
            // Only on a touch into an unlocked, unfocused widget outside formula selection mode:
            // formula input is cancelled with keepFocus set, the input selection is reset and the
            // widget takes focus.
            if (!activity.isDocumentLocked() && !hasFocus() && v.formulaSelectionMode == false) {
                ActionParams params = new ActionParams(2);
                params.put("keepFocus", Boolean.TRUE);
                activity.getAction(R.id.tfcom_formula_cancel).action(params);
                activity.getInputHelper().resetSelectionRange();
                requestFocus();
                v.setFormulaSelectionMode(false);
            }
            // Auto-fill mode is turned off by any touch on the tabs, focused or not.
            if (v.autoFillMode) {
                v.setAutoFillMode(false);
            }

        } else if (action == MotionEvent.ACTION_UP) {
            // Ends a drag: stops edge auto-scroll, hides the indicator popup and converts the
            // indicator position into an insertion index.
            if (dragging) {
                touchHandler.stopScrolling();
                popupWindow.dismiss();

                // This index counts positions in currentTabs; when hidden sheets are not listed it
                // must be mapped into allTabs positions.
                int index = this.getTabIndexAt(indicatorView.xOffset);

                if (!showHiddenSheets) {
                    // Example: allTabs [A,h,B,C] with h hidden and visibleTabs [A,B,C]; a drop at
                    // index 3 becomes indexOf(C)+1 = 4, and a drop at index 1 becomes indexOf(B) =
                    // 2.
                    if (index >= visibleTabs.size()) {
                        index = allTabs.indexOf(visibleTabs.get (visibleTabs.size() - 1)) + 1;

                    } else {
                        index = allTabs.indexOf(visibleTabs.get (index));
                    }
                }

                TabItem selectedTab = this.selectedTab;
                final int fromIndex = allTabs.indexOf(selectedTab);
                // Highest valid position in allTabs, used to clamp the target.
                final int nItemCount = allTabs.size() - 1;

                // A null tabManager allows any move; otherwise the data source may veto it.
                if (fromIndex != index && (tabManager == null || tabManager.canMoveTab(fromIndex, index))) {
                    // Removing the tab first shifts later positions left by one. Example: allTabs
                    // [A,B,C,D], dragging A to index 3 (before D) gives index 2 and the result
                    // [B,C,A,D].
                    if (fromIndex < index) {
                        index--;
                    }

                    // Clamp for drops past the end. Example: 4 tabs, from 0, drop index 5 becomes
                    // 4 after the shift, then 3, which is the end of the list once the tab is
                    // removed.
                    if (index > nItemCount) {
                        index = nItemCount;
                    }
                    allTabs.remove(fromIndex);
                    allTabs.add(index, selectedTab);

                    // A tab without the active flag is listed in visibleTabs, so it must also be
                    // moved there to match its new place in allTabs.
                    if (!selectedTab.active) {
                        visibleTabs.remove(selectedTab);
                        int visibleIndex;

                        if (index < allTabs.size()) {
                            visibleIndex = -1;

                            // Walks back from the new position to the nearest earlier tab without
                            // the active flag; the moved tab goes just after that tab in
                            // visibleTabs.
                            for (int i = index - 1; i >= 0; i--) {
                                TabItem tab = allTabs.get(i);

                                if (tab.active) {
                                    continue;
                                }
                                visibleIndex = visibleTabs.indexOf(tab) + 1;
                                break;
                            }

                            // No listed tab precedes the new position, so the tab goes to the
                            // front of visibleTabs.
                            if (visibleIndex == -1) {
                                visibleIndex = 0;
                            }
                        } else {
                            visibleIndex = visibleTabs.size();
                        }
                        visibleTabs.add(visibleIndex, selectedTab);
                    }
                    // Clearing the field makes selectTab see a changed selection, so it ends
                    // editing, hides the keyboard and reselects the moved tab.
                    this.selectedTab = null;
                    this.selectTab(selectedTab);
                    this.scrollToTab(selectedTab);
                    // The listener receives the tab's new position in allTabs.
                    selectionListener.onStateChanged(true, allTabs.indexOf(selectedTab));
                    if (activity.getDocument().modified) {
                        activity.refreshSheetView();
                    }

                } else {
                    // The move was rejected or the position is unchanged; only the pressed look
                    // set by onLongPress is undone.
                    selectedTab.pressed = false;
                    invalidate();
                }
                // Stops onDraw from painting the drag copy.
                showDragTab = false;

            } else {
                // A plain scroll with the bar shown restarts the delayed hideRunnable so the bar
                // closes after the timeout.
                if (scrolled && tabBar.getVisibility() == View.VISIBLE) {
                    getMaxFirstIndex();
                }
            }
            // Removes the handle highlight that onDown sets.
            if (selectionHandle.selected) {
                selectionHandle.setSelected(false);
                invalidate();
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onLongPress(MotionEvent ev) {
        // Long presses are ignored until the activity reports that everything is loaded.
        if (activity.allLoaded == false) return;
        super.onLongPress(ev);
        // On the new-sheet handle a long press only redraws; elsewhere it closes the bar, enters
        // drag mode, places the indicator at the press x and marks the selected tab, which is the
        // one moved on release, as pressed.
        if (selectionHandle.containsPoint((int) ev.getX(), (int) ev.getY())){
            invalidate();
        }else{
            cancelEditing();
            dragging = true;
            updateIndicator((int) ev.getX(), true);
            // Shows the indicator popup anchored below this widget; onSizeChanged keeps it as wide
            // as the widget.
            popupWindow.showAsDropDown(this);
            selectedTab.pressed = true;
            invalidate();
        }
    }

	/*
	 * This method is defined by GestureDetector.OnGestureListener and should be
	 * invoked when the user moves his finger until selected text. It is
	 * overriden to show scroll indicator. The x position is checked and is
	 * appropriately used to show the scroll indicator. Caches the look and feel
	 * of the selected tab to another tab(cached) which is used for scrolling
	 * it. It is made available in onDraw to be scrolled.
	 */


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // While dragging, the drag handles edge auto-scroll, the drop indicator and the moving
        // copy, and the base scroll is skipped.
        if (dragging) {
            int currentX = (int) e2.getX();
            int dir = touchHandler.edgeDirection(currentX);
            boolean onEdge = (dir != 0);
            // Auto-scroll is restarted or stopped only if it is not already running toward the
            // edge being touched, so holding a finger at an edge does not restart it on every move
            // event.
            if (!(touchHandler.scrolling &&
                  ((dir == -1 && touchHandler.direction < 0) ||
                          (dir == +1 && touchHandler.direction > 0)))) {
                if (onEdge) {
                    touchHandler.startScrolling(dir);
                } else {
                    touchHandler.stopScrolling();
                }
            }
            // Off the edges the indicator may scroll its tab into view; at an edge the auto-scroll
            // drives the tabs instead.
            updateIndicator(currentX, !onEdge);
            // Total displacement since the down event, not the per-event distanceX, because the
            // copy is repositioned from the selected tab's bounds each time.
            float addDistX = e1.getX() - e2.getX();
            lastTouchX = currentX;

            // update only if at-least one tab is visible
            if (this.getTabIndexAt(lastTouchX) < currentTabs.size()) {

                TabItem selectedTab = this.selectedTab;
                // The one dragTab instance is refreshed from the selected tab on every move rather
                // than allocating a new item.
                TabItem cachedTab = dragTab;
                cachedTab.style = selectedTab.style;
                cachedTab.setBounds(selectedTab.bounds);
                cachedTab.setTitle(selectedTab.title);
                cachedTab.pressed = selectedTab.pressed;
                cachedTab.textPaint = selectedTab.textPaint;
                cachedTab.fontMetrics = selectedTab.fontMetrics;
                cachedTab.pressedFontMetrics = selectedTab.pressedFontMetrics;
                cachedTab.alternate = true;
                dragTab = cachedTab;
                Rect tempRect = dragTab.bounds;
                // Example: a finger moving from x=100 to x=160 gives addDistX=-60, shifting the
                // copy 60 px right of the selected tab.
                tempRect.left -= Math.round(addDistX);
                tempRect.right -= Math.round(addDistX);
                // Keeps the copy between the left edges of the first and last shown tabs; in
                // right-to-left order the comparisons flip because the first tab lies to the
                // right.
                if (!activity.getDocument().getActiveSheet2().isRightToLeft()) {
                    if (currentTabs.get(0).bounds.left > tempRect.left) {
                        tempRect = currentTabs.get(0).bounds;
                    } else if (currentTabs.get(currentTabs.size() - 1).bounds.left < tempRect.left) {
                        tempRect = currentTabs.get(currentTabs.size() - 1).bounds;
                    }
                } else {
                    if (currentTabs.get(0).bounds.left < tempRect.left) {
                        tempRect = currentTabs.get(0).bounds;
                    } else if (currentTabs.get(currentTabs.size() - 1).bounds.left > tempRect.left) {
                        tempRect = currentTabs.get(currentTabs.size() - 1).bounds;
                    }
                }
                dragTab.setBounds(tempRect);
                showDragTab = true;
                invalidate();
            }
        } else {
            super.onScroll(e1, e2, distanceX, distanceY);
        }

        // to remove the selection rectangle in the 'new sheet add' button.
        if ((!enableEdit || !drawNewTab) || !selectionHandle.containsPoint((int) e2.getX(), (int) e2.getY())) {
            if (selectionHandle.selected == true){
                selectionHandle.setSelected(false);
                invalidate();
            }
        }
        // Scroll events are always consumed.
        return true;
    }

    /**
     * Snaps the indicator to the tab boundary nearest the touch x and may scroll that tab into
     * view.
     */
    private void updateIndicator(int rawX, boolean trackX) {
        lastTouchX = rawX;
        final int index = this.getTabIndexAt(lastTouchX);
        // When the x maps past the shown tabs, the indicator keeps its old position.
        if (index < currentTabs.size()) { // if any tab is visible
            int left = this.getTabOffset(index);
            // Width of one tab step, the same step getContentWidth and updateMaxOffset use.
            int tabWidth = this.tabWidth - metrics.tabPaddingTop;

            int x = rawX; // position following the drag
            // x is mirrored into the same left-based frame as left, and left is mirrored back
            // after the snap, before it is stored for drawing.
            if (activity.getDocument().getActiveSheet2().isRightToLeft()) {
                x = getWidth() - (x + 0);
            }

            // Past the middle of a tab, the boundary after it is used. Example: left 200, step
            // 120, x 270: 70 > 60, so left becomes 320.
            if ((x - left) > (tabWidth >> 1)) {
                left += tabWidth;
            }

            // scroll the tab into view when the indicator lies outside the widget
            if (trackX && (left < 0 || left > this.getWidth())) {
                scrollToTab(currentTabs.get(index));
            }

            if (activity.getDocument().getActiveSheet2().isRightToLeft()) {
                left = getWidth() - (left + 0);
            }

            // The indicator is redrawn only when its offset changes.
            if (indicatorView.xOffset != left) {
                indicatorView.xOffset = left;
                indicatorView.invalidate();
            }
        }
    }

    /*
	 * This method is defined by GestureDetector.OnGestureListener and should be
	 * invoked when the user presses a finger on screen until not selected text.
	 * It is overriden to activate New sheet button. The x position is checked
	 * and is appropriately used to add a new sheet.
	 */


    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // The tap is ignored right after a fling, but the handle highlight is still cleared below.
        if (!wasFlinging) {
            wasActiveOnTap = false;

        // A tap outside the handle, or while editing or the handle is disabled, selects the tapped
        // tab and records whether it was already selected.
        if ( (!enableEdit || !drawNewTab) ||
             !(selectionHandle.containsPoint((int) e.getX(), (int) e.getY()))) {
                int tabIndex = getTabIndexAt((int) e.getX());
                // Taps that isTabEnabled rejects are consumed with no selection change and without
                // clearing the handle highlight.
                if (!isTabEnabled(tabIndex)) {
                    return true;
                }

                TabItem clickedTab = currentTabs.get(tabIndex);
                if (clickedTab != null && selectedTab == clickedTab) {
                    wasActiveOnTap = true;
                } else {
                    wasActiveOnTap = false;
                }

                selectVisibleTab(tabIndex);
            } else {

                // add new sheet
                int index = allTabs.size();
                // Appends a new sheet at the end of allTabs and draws it compact.
                addTabAt(index, null, null, false);
                final TabItem newTab = allTabs.get(index);
                newTab.setCompact(true);
                // refreshLayout runs from the activity handler after this event, so it scrolls the
                // handle into view using the updated tab bounds.
                activity.getHandler().post(new Runnable() {
                    public void run() {
                        refreshLayout();
                    }
                });
                selectionListener.onStateChanged(true, allTabs.indexOf(newTab));
                // Broadcasts a sheetListModified event for the document so other views can react
                // to the new sheet.
                activity.propertyChange(CVMutableEvent.create(activity.getDocument(), "sheetListModified", null, null));
            }
        }

        if (selectionHandle.selected) {
            selectionHandle.setSelected(false);
            invalidate();
        }

        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent event) {
        // While scribbling, single taps are left unhandled.
        if( activity.scribbleActive)
            return false;
        int rawX = (int)event.getX();

        if (activity.getDocument().getActiveSheet2().isRightToLeft()) {
            rawX = this.getWidth() - (rawX + 0);
        }

        // Taps on the handle are consumed here because onSingleTapUp already handled adding the
        // sheet.
        if (selectionHandle.containsPoint(rawX, (int) event.getY())) {
            return true;

        } else {
            if (selectionHandle.selected) {
                selectionHandle.setSelected(false);
                invalidate();
            }
            // A confirmed tap on the tab that was already selected opens the presenter's tab
            // action, given the tap position and state flags.
            if (enableEdit == true && wasActiveOnTap) {
                int tabIndex = getTabIndexAt((int) event.getX());
                if (tabIndex < currentTabs.size()) {
                    TabItem clickedTab = currentTabs.get(tabIndex);
                    if (clickedTab != null) {
                        if (selectedTab == clickedTab) {
                            boolean existHidden = false;
                            int nHidden = 0;

                            // Counts tabs with the active flag, which the hide command sets, so
                            // these are the hidden sheets.
                            int nCount = allTabs.size();
                            for (int i = 0; i < nCount; i++) {
                                TabItem tab = allTabs.get(i);

                                if (tab.active) {
                                    nHidden++;
                                    existHidden = true;
                                }
                            }
                            // When hidden sheets are listed, currentTabs is taken to include them,
                            // so they are subtracted. Example: 4 listed tabs, 1 hidden, gives 3,
                            // and existOneTab is false.
                            int nRealVisible = showHiddenSheets ? (currentTabs.size() - nHidden) : currentTabs.size();
                            boolean existOneTab = (nRealVisible == 1);

                            ActionParams params = new ActionParams();
                            params.put("pressedX", (int) event.getX());
                            params.put("pressedY", (int) event.getY());
                            params.put("existHidden", existHidden);
                            params.put("isTabHidden", clickedTab.active);
                            params.put("existOneTab", existOneTab);

                            activity.getPresenter().performAction(16, params);
                        }
                    }
                }
            }
        }

        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Opens the inline rename bar for the given name and brings up the keyboard; editing stays
     * true until endEditing.
     */
    final void startRenaming(String tabName) {
        editing = true;

        activity.getPresenter().dismissPopups();

        // A pending hideRunnable would clear the bar selection and close the rename view just
        // shown.
        removeHideCallbacks();

        final EditText nameField = nameEditor;
        // Both buttons start enabled; setText below fires onTextChanged, which sets both buttons
        // again for the new text.
        setViewEnabled(okButton, true);
        setViewEnabled(cancelButton, true);
        nameField.setText(tabName);
        nameField.selectAll();

        // Show the rename tab
        int pos = 2;
        EditorTabLayout tabBar = this.tabBar;
        // Slot 2 holds the rename view animator from initialize; nothing is shown if there is no
        // animator there or its view reference is empty.
        TabItemAnimator animator = (TabItemAnimator) tabBar.animators.get(pos);
        View view = animator != null ? (View) animator.viewRef.get() : null;
        if (view != null) {
            // If another slot of the bar is selected, it is closed before the rename view slides
            // in; if the rename slot is already selected, nothing changes.
            if (tabBar.hasSelection()) {
                if (tabBar.isSelected(pos) == false) {
                    tabBar.clearSelection();
                    animator.setVisibility(View.VISIBLE, animator.showAnimation);
                    tabBar.selectedIndex = pos;
                    ((CalcEditorActivity) tabBar.getContext()).refreshActionBar();
                }
            } else {
                animator.setVisibility(View.VISIBLE, animator.showAnimation);
                tabBar.selectedIndex = pos;
                ((CalcEditorActivity) tabBar.getContext()).refreshActionBar();
            }
        }
        nameField.requestFocus();

        final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is toggled at once; the delayed check below forces it shown or hides it,
        // depending on the state one second later.
        imm.toggleSoftInputFromWindow(getWindowToken(), 0, 0);

        activity.getHandler().postDelayed(new Runnable() {
            public void run() {
                // The check runs 1000 ms later, so renaming may have ended or focus moved
                // meanwhile; then the keyboard is hidden instead.
                if (editing && nameField.hasFocus()) {
                    SoftInputCompat.showSoftInputCompat(imm, nameField, InputMethodManager.SHOW_FORCED, null);
                } else {
                    hideKeyboard();
                }
            }
        }, 1000);

        activity.onPreSearch();
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // While scribbling, double taps are left unhandled.
        if( activity.scribbleActive)
            return false;
        boolean result = false;
        // Renaming needs edit mode, an unlocked document and a tap that isTabEnabled accepts; the
        // tab renamed is the selected one, not necessarily the one tapped.
        if (enableEdit && !activity.isDocumentLocked() && isTabEnabled(getTabIndexAt((int) e.getX()))) {
            if (tabSwitchEnabled && selectedTab != null) {
                startRenaming(selectedTab.title);
            }
        }
        // The base double-tap handling runs whether or not renaming started.
        result = super.onDoubleTap(e);
        return result;
    }

    @Override
    public final void drawBackground(Canvas canvas, int baseline) {
        // Draws the new-sheet handle just past the last tab, at baseline, handleWidth wide and
        // tabHeight tall; its bounds are also what the hit tests use.
        if (drawNewTab) {
            selectionHandle.bounds.set(0, 0, 0, 0);

            // With no document, the handle is placed as for left-to-right.
            if (activity.getDocument() != null && activity.getDocument() != null &&
                    activity.getDocument().getActiveSheet2().isRightToLeft()) {
                // Mirrored: the handle ends at width - baseline and extends leftwards. Example:
                // width 800, baseline 500, handleWidth 60 spans 240 to 300.
                final int pos = getWidth() - (baseline + 0);

                selectionHandle.updatePath(pos - handleWidth, 0, pos, tabHeight);

            } else {
                selectionHandle.updatePath(baseline, 0, baseline + handleWidth, tabHeight);

            }
            selectionHandle.draw (canvas);
        }
    }

    public final void selectAdjacentTab (boolean leftDirection) {
        // Nothing happens with fewer than two shown tabs or no selection; the direction follows
        // list order, not screen side.
        if (selectedTab != null && (currentTabs != null && currentTabs.size() > 1)) {
            int index = currentTabs.indexOf(selectedTab);

            // At either end no move is made; if the selected tab is not in currentTabs (index -1),
            // moving right selects the first tab.
            if ((leftDirection && index > 0) || (!leftDirection && index < (currentTabs.size() - 1))) {
                if (!leftDirection) {
                    index++;
                } else {
                    index--;
                }
                if (index >= 0 && currentTabs.size() > index) {
                    selectVisibleTab(index);
                }
            }
        }
    }

    /**
	 * Scrolls so that the new-sheet handle is fully in the visible range.
	 *
	 * @return true if scrolling was needed else false
	 *
	 */
    protected final boolean refreshLayout() {
        // The check runs on the handle bounds plus one tab step, after stopping any running fling.
        boolean modified = false;
        flingRunnable.stopFling();

        final int width = getWidth();
        final int minWidth = tabWidth - metrics.tabPaddingTop;

        final Rect rect = selectionHandle.bounds;
        if (rect.left < 0 || (rect.right + minWidth) > width) { // new tab is partially hidden

            int delta = 0;
            // Example: width 800, handle right 780, step 120 gives delta 100, scrolling so the
            // handle and one more step fit.
            if ((rect.right + minWidth) > width) { // scroll right
                delta = rect.right + minWidth - width;

            } else if (rect.left < 0) { // scroll left
                delta = rect.left;
            }
            if (delta != 0) {
                // In right-to-left mode the fling always uses -width, whatever the delta.
                if (!activity.getDocument().getActiveSheet2().isRightToLeft()) {
                    flingRunnable.fling(delta, 300);
                } else {
                    flingRunnable.fling(-width, 300);
                }
                modified = true;
            }
        }
        return modified;
    }

    /**
     * Runs the sheet menu commands; delete and unhide run through dialogs, the others act at once.
     */
    public final void handleMenuAction(int resId) {
        // Adds a sheet right after the selected tab in allTabs; if the selected tab is not shown,
        // the sheet goes to position 0 with no scroll or listener call.
        if (resId == R.id.tfcom_sheet_add) {
            int index = currentTabs.indexOf(selectedTab);
            if (index >= 0) {
                int realIndex = allTabs.indexOf(selectedTab);

                int newIndex = realIndex + 1;
                addTabAt(newIndex, null, null, false);

                final TabItem newTab = allTabs.get(newIndex);
                newTab.setCompact(true);
                TabItem tabToFocus;
                // With at least two tabs shown and the selected tab at or before the first shown
                // position, the scroll stays on the selected tab; otherwise it moves to the new
                // sheet.
                if (visibleCount >= 2 && firstVisibleIndex >= index) {
                    tabToFocus = selectedTab;
                } else {
                    tabToFocus = newTab;
                }
                scrollToTab(tabToFocus);

                selectionListener.onStateChanged(true, allTabs.indexOf(newTab));
            } else {
                addTabAt(0, null, null, false);
                invalidate();
            }

        } else if (resId == R.id.tfcom_sheet_insert) {
            // Same as add but through insertTabAt and with no visibility check; if the selected
            // tab is not in allTabs, realIndex is -1 and the sheet goes to position 0.
            int index = currentTabs.indexOf(selectedTab);
            int realIndex = allTabs.indexOf(selectedTab);

            int newIndex = realIndex + 1;
            insertTabAt(newIndex, null, null, false);

            final TabItem newTab = allTabs.get(newIndex);
            newTab.setCompact(true);
            TabItem tabToFocus;
            if (visibleCount >= 2 && firstVisibleIndex >= index) {
                tabToFocus = selectedTab;
            } else {
                tabToFocus = newTab;
            }
            scrollToTab(tabToFocus);

            selectionListener.onStateChanged(true, allTabs.indexOf(newTab));

        } else if (resId == R.id.tfcom_sheet_delete) {
            // Deletion needs a confirmation dialog and only a selected tab that is shown.
            int index = currentTabs.indexOf(selectedTab);
            if (index >= 0) {

                AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());

                builder.setTitle(R.string.sheet_delete_title);
                builder.setMessage(R.string.sheet_delete_message);
                builder.setPositiveButton(2131165391,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Captures, before removal, whether the new-sheet handle (not the
                            // selected tab) overlaps the widget.
                            final boolean isSelectionVisibleBefore = isSelectionVisible();
                            removeTab(selectedTab);
                            // After removal: if the now selected tab is not last and the handle
                            // was off screen, scroll to that tab; otherwise bring the handle into
                            // view.
                            activity.getHandler().post(new Runnable(){
                                public void run(){
                                    int nCurrTabIndex = currentTabs.indexOf(selectedTab);
                                    if (nCurrTabIndex != currentTabs.size() - 1 && !isSelectionVisibleBefore){
                                        scrollToTab(selectedTab);
                                    } else {
                                        refreshLayout();
                                    }
                                }
                            });
                            selectionListener.onStateChanged(true, allTabs.indexOf(selectedTab));
                         }
                    });

                builder.setNegativeButton (2131165392,
                    new DialogInterface.OnClickListener () {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });

                AlertDialog dialog = builder.create();

                dialog.show();
            }

        } else if (resId == R.id.tfcom_sheet_hide) {
            if (!selectedTab.active) {
                final boolean isSelectionVisibleBefore = isSelectionVisible();
                selectedTab.setActive(true);
                int index = allTabs.indexOf(selectedTab);
                visibleTabs.remove(selectedTab);
                // -1 marks the cached first index as stale after the list shrinks.
                cachedMaxFirstIndex = -1;
                int width = getWidth();
                updateVisibleTabCount();
                clampScrollPosition(false);
                invalidate();
                // When hidden sheets are not listed, the selection moves to the shown tab at the
                // selected visible index.
                if (!showHiddenSheets) {
                    selectVisibleTab(getSelectedVisibleIndex());
                }

                tabManager.isTabSelectable(index);
                // Same follow-up scroll as for delete, based on handle visibility before hiding.
                activity.getHandler().post(new Runnable(){
                    public void run(){
                        int nCurrTabIndex = currentTabs.indexOf(selectedTab);
                        if (nCurrTabIndex != currentTabs.size() - 1 && !isSelectionVisibleBefore){
                            scrollToTab(selectedTab);
                        } else {
                            refreshLayout();
                        }
                    }
                });
            }

        } else if (resId == R.id.tfcom_sheet_unhide) {
            // Collects every tab with the active flag to offer them in a multi-choice dialog, all
            // unchecked at first.
            AbstractList<TabItem> list = allTabs;
            ArrayList<TabItem> hiddenTabs = new ArrayList<TabItem>();
            final int count = list.size();
            for (int i = 0; i < count; i++) {
                TabItem item = list.get(i);
                if (item.active) {
                    hiddenTabs.add(item);
                }
            }

            if (hiddenTabs.size() != 0) {
                final String[] allItems = new String[hiddenTabs.size()];
                int i = 0;
                for (TabItem tab : hiddenTabs) {
                    allItems[i++] = tab.title;
                }
                final boolean[] items = new boolean[allItems.length];

                final ArrayList<TabItem> chosen = hiddenTabs;

                AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
                builder.setTitle(R.string.sheet_show_hidden_title);
                // The dialog writes each checkbox state into items, which the positive button
                // reads.
                builder.setMultiChoiceItems(allItems, items, this);
                builder.setPositiveButton(2131165393, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        TabItem select = null;

                        // Shows each checked tab; the first checked tab is selected unless the
                        // current selection is among them. Example: checked [X, Y] with Y selected
                        // selects Y.
                        for (int i = 0, limit = items.length; i < limit; i++) {
                            if (items[i]) {
                                TabItem tab = chosen.get(i);
                                showHiddenTab(tab);
                                if (select == null || tab.equals(selectedTab)) {
                                    select = tab;
                                }
                            }
                        }

                        updateVisibleTabCount();
                        resetMaxFirstIndex();

                        updateVisibleTabCount();
                        clampScrollPosition(false);
                        invalidate();
                        if (select != null) {
                            selectTab(select);
                            // If the selected tab ends up last, the handle is brought into view;
                            // otherwise the view scrolls to the tab.
                            activity.getHandler().post(new Runnable(){
                                public void run(){
                                    final int nCurrTabIndex = currentTabs.indexOf(selectedTab);
                                    if (nCurrTabIndex == currentTabs.size() - 1) {
                                        refreshLayout();
                                    } else {
                                        scrollToTab(selectedTab);
                                    }
                                }
                            });
                        }
                    }
                });
                builder.setNegativeButton(2131165394, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create();
                builder.show();
            }
        }
        // Runs after every command; for delete and unhide it runs when the dialog opens, before
        // the user answers.
        activity.getPresenter().updateActionBarState();
    }

    /**
     * Tells whether the new-sheet handle overlaps the widget, after stopping any fling.
     */
    final boolean isSelectionVisible() {
        flingRunnable.stopFling();
        final int width = getWidth();

        final Rect rect = selectionHandle.bounds;
        if (!activity.getDocument().getActiveSheet2().isRightToLeft()) {
            // Example, left to right: width 800, handle 780..840 is visible; -60..0 also counts,
            // since right >= 0.
            return rect.right >= 0 && rect.left < width;
        } else {
            // In right-to-left mode only the handle's right edge is tested, and it must lie
            // strictly inside (0, width).
            return rect.right > 0 && rect.right < width;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps the rename buttons in step with the text: an empty name disables both.
        if (s.length() != 0) {
            // Names are cut to 31 characters; the delete fires this callback again for the
            // shortened text.
            if (s.length() > 31) {
                Editable editable = nameEditor.getEditableText();
                editable.delete(31, s
                        .length());
            }
            String title = nameEditor.getText().toString();
            boolean nameExist = false;
            // Duplicate check ignores case and skips the selected tab, so its current name stays
            // valid. Example: "sheet1" clashes with an existing "SHEET1".
            for (TabItem tab : allTabs) {
                if (tab != selectedTab
                        && tab.title.toLowerCase().equals(title.toLowerCase())) {
                    nameExist = true;
                    break;
                }
            }

            // For a duplicate, only cancel stays enabled; a name of only blanks disables both
            // buttons.
            if (nameExist) {
                setViewEnabled(okButton, false);
                setViewEnabled(cancelButton, true);

            } else if (title.trim().length() == 0) {
                setViewEnabled(okButton, false);
                setViewEnabled(cancelButton, false);

            } else {
                setViewEnabled(okButton, true);
                setViewEnabled(cancelButton, true);

            }

        } else {
            setViewEnabled(okButton, false);
            setViewEnabled(cancelButton, false);
        }
    }

    /**
     * Disabled views are also dimmed to 45% opacity so the state is visible.
     */
    private void setViewEnabled (View view, boolean enabled){
        view.setEnabled(enabled);
        if (enabled)
        {
            view.setAlpha(1.0f);
        }
        else
        {
            view.setAlpha(0.45f);
        }
    }

    /** Characters a sheet name may not hold anywhere. */
    private static final char[] RESTRICTED_CHARS = { ':', '\\', '/', '?', '*', '[', ']' };

    /** Characters a sheet name may not start with. */
    private static final char[] EXTRA_RESTRICTED_CHARS = { '\'' };

    /** Whether the character at the one-based position may not stand in a sheet name. */
    static boolean isInvalidChar(int position, char ch) {
        // Passes the position as the type, so only position 1 also rejects the apostrophe.
        // Example: (1,'\'') is true, (2,'\'') is false, and ':' is invalid at any position.
        return isRestrictedChar(position, ch);
    }

    // the extra characters are only checked when type is 1
    static boolean isRestrictedChar(int type, char ch) {
        // Returns at once on a match in the extra set; otherwise scans the main set.
        boolean found = false;
        if (type == 1) {
            for (int k = 0; k < EXTRA_RESTRICTED_CHARS.length; k++) {
                if (EXTRA_RESTRICTED_CHARS[k] == ch) {
                    return true;
                }
            }
        }
        for (int k = 0; k < RESTRICTED_CHARS.length; k++) {
            if (RESTRICTED_CHARS[k] == ch) {
                found = true;
                break;
            }
        }
        return found;
    }

    public EditorTabWidget(Context context) {
        super(context);

        // Throws ClassCastException if the context is not the editor activity.
        activity = (CalcEditorActivity) context;

        // The one drag copy is created here and refreshed from the selected tab on each drag move.
        dragTab = new TabItem(metrics, "", null, false, false);
        showDragTab = false;
    }

    @Override
    public final void initialize(Context context) {
        // The base setup runs first; everything below depends on the metrics it establishes.
        super.initialize(context);

        // createMetrics is final and returns EditorTabPaints, so this cast matches.
        selectionHandle = new TabBackgroundDrawer((EditorTabPaints) metrics);
        handleWidth = getResources().getDimensionPixelSize(R.dimen.editor_tabbar_selected_width);
        indicatorView = new TabDropHandle(context);
        popupWindow = new PopupWindow(indicatorView);
        // Style 0 disables the popup's window animations, so the indicator appears and hides at
        // once.
        popupWindow.setAnimationStyle(0);
        popupWindow.setHeight(indicatorView.getMinHeight());

        // Inflated with no root, so the view has no parent and the check below always adds it to
        // the bar here.
        View content = LayoutInflater.from(context).inflate(R.layout.tab_add_numbered_layout, null);
        final ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        content.setLayoutParams(layoutParams);

        RenameSheetListener listener = new RenameSheetListener(this, this);

        tabBar = new EditorTabLayout(context);
        hideRunnable = new Runnable() {

            public void run() {
                tabBar.clearSelection();
            }
        };
        EditText nameEditor = this.nameEditor = (EditText) content.findViewById(R.id.tfcom_rename_value);
        nameEditor.setOnFocusChangeListener(listener);
        nameEditor.setOnKeyListener(listener);
        // This widget is the text watcher that enables or disables the rename buttons.
        nameEditor.addTextChangedListener(this);
        okButton = content.findViewById(R.id.tfcom_ok);
        okButton.setOnClickListener(listener);
        cancelButton = content.findViewById(R.id.tfcom_cancel);
        cancelButton.setOnClickListener(listener);
        AlphaAnimation showAlpha = new AlphaAnimation(0, 1);
        AlphaAnimation hideAlpha = new AlphaAnimation(1, 0);
        // The show slide starts one view height above and ends in place; the hide slide does the
        // reverse; both run 300 ms together with the fades.
        TranslateAnimation showTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        TranslateAnimation hideTranslate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        int duration = 300;
        showAlpha.setDuration(duration);
        hideAlpha.setDuration(duration);
        showTranslate.setDuration(duration);
        hideTranslate.setDuration(duration);
        final AnimationSet showAnimation = new AnimationSet(true);
        final AnimationSet hideAnimation = new AnimationSet(true);
        showAnimation.addAnimation(showAlpha);
        showAnimation.addAnimation(showTranslate);
        hideAnimation.addAnimation(hideAlpha);
        hideAnimation.addAnimation(hideTranslate);
        EditorTabLayout tabBar = this.tabBar;

        ViewParent parent = content.getParent();
        if (parent == null || parent != tabBar) {
            tabBar.addView(content);
        }
        // Registers the rename view at slot 2, the slot startRenaming and onFocusChanged use.
        tabBar.animators.put(2, new TabItemAnimator(content, showAnimation, hideAnimation));
        // Hidden until startRenaming shows it through the animator.
        content.setVisibility(View.GONE);
        tabSwitchEnabled = true;
        // Focus moving down from the tabs goes to the tab bar.
        setNextFocusDownId(tabBar.getId());
    }

    /**
     * Withdraws any pending hide and closes the bar; unlike endEditing it leaves the editing flag
     * as it is.
     */
    private void cancelEditing() {
        removeHideCallbacks();
        tabBar.clearSelection();
    }

    private void removeHideCallbacks() {
        getHandler().removeCallbacks(hideRunnable);
    }

    @Override
    public final TabStyle createMetrics() {
        return new EditorTabPaints(getContext());
    }

    /**
     * Rounds the width up to whole tab steps and adds the handle width, regardless of tab count.
     * Example: width 500, step 120 gives offset 600 and a maximum of 100 + handleWidth.
     */
    @Override
    public final void updateMaxOffset() {
        int offset = 0;

        final int right = this.getWidth();
        final int minWidth = tabWidth - metrics.tabPaddingTop;

        while (offset < right) {
            offset += minWidth;
        }
        maxScrollOffset = offset + handleWidth - right;
    }

    @Override
    public final int getContentWidth() {
        // Example: 5 tabs, step 120 and handle 60 give a content width of 660.
        return currentTabs.size() * (tabWidth - metrics.tabPaddingTop) + handleWidth;
    }

    final void getMaxFirstIndex () {
        // Restarts the delayed bar clear: any pending run is withdrawn before hideRunnable is
        // posted again after the zoom-controls timeout.
        this.removeHideCallbacks();
        final int delay = (int) ViewConfiguration.getZoomControlsTimeout();

        postDelayed(hideRunnable, delay);
    }

    @Override
    protected void onFocusChanged(boolean hasFocus, int direction,
            Rect previouslyFocusedRect) {
        // Losing focus scrolls back to the selected tab and closes the bar, unless the rename slot
        // is open.
        if (!hasFocus) {
            // keep the tab bar open while the rename tab is shown
            if (!tabBar.isSelected(2)){
                scrollToTab(selectedTab);
                cancelEditing();
            }
        }
        super.onFocusChanged(hasFocus, direction, previouslyFocusedRect);
    }

    // hide keyboard
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when the input method is active, and only then tells the activity that search
        // input closed.
        if (imm.isActive()){
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
            activity.onSearchClosed();
        }
    }

    public final void endEditing() {
        // Called on every selection change; clears the flag that the delayed keyboard check in
        // startRenaming reads.
        editing = false;
        tabBar.clearSelection();
        activity.getPresenter().dismissPopups();
    }

    @Override
    public void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight) {
        super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);

        // Keeps the drop-indicator popup as wide as the widget.
        popupWindow.setWidth(newWidth);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every new gesture starts outside drag mode; only onLongPress turns it on.
        dragging = false;

        if ( (!enableEdit || !drawNewTab) ||
            (!selectionHandle.containsPoint((int) e.getX(), (int) e.getY()))) {
        } else {
            // setSelected is for drawing, that there are '+' sheet if user
            // touch '+'
            selectionHandle.setSelected(true);
            invalidate();
        }
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {
        // While dragging, flings are refused so lifting the finger cannot start a fling.
        return dragging ? false : super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void setEnableEdit(boolean enable) {
        // Calls made before initialize has created selectionHandle are dropped, leaving the base
        // edit flag unchanged.
        if (selectionHandle != null) {
            super.setEnableEdit(enable);
        }
    }

    @Override
    public final void scrollTabs (int delta, boolean finished) {
        // In right-to-left mode the base class gets the delta negated, so the same gesture scrolls
        // in the mirrored direction.
        if (activity.getDocument().getActiveSheet2().isRightToLeft()) {
            super.scrollTabs(-delta, finished);
        } else {
            super.scrollTabs(delta, finished);
        }
        // During a drag the indicator is recomputed for the last touch x, without tracking, since
        // the tabs moved under a still finger.
        if (dragging) {
            updateIndicator(lastTouchX, false);
        }
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drag copy is painted after the base drawing so it sits on top of the tabs.
        if (showDragTab) {
            dragTab.draw(canvas);
        }
        this.setContentDescription(activity.getResources().getString(R.string.search_sheet_selector));
    }

    public void setDrawNewTab(boolean draw) {
        // Also turns the handle hit tests in onDown, onScroll and onSingleTapUp on or off.
        drawNewTab = draw;
        invalidate();
    }

    @Override
    public final void selectTab(TabItem tab) {
        // A null tab or a different tab counts as a change: renaming ends and the keyboard is
        // hidden before the base selection runs.
        boolean changedSelection = tab == null || tab != selectedTab;
        if (changedSelection) {
            endEditing();
            hideKeyboard();
            tabSwitchEnabled = false;
        }
        super.selectTab(tab);

        Runnable refreshing = new Runnable(){
            public void run(){
                activity.refreshActionBar();
            }
        };
        // runOnUiThread runs at once when already on the UI thread and otherwise queues the
        // refresh.
        activity.runOnUiThread(refreshing);

        if (changedSelection) {
            tabSwitchEnabled = true;
        }
    }

    /**
     * Without a data source, or when it refuses the title, the tab keeps its old title; the index
     * passed is the tab's position in currentTabs.
     */
    final void renameSelectedTab (String text) {
        final TabDataSource tabManager = this.getTabManager();
        if (tabManager != null) {
            if (tabManager.setTabTitle(currentTabs.indexOf(selectedTab), text)) {
                selectedTab.setTitle(text);
            }
        }
    }
}
