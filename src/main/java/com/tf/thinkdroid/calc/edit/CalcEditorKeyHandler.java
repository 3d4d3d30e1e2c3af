/*
 * Routes hardware key events in the spreadsheet editor activity to editor actions and focus
 * changes. handleKeyEvent does nothing until the activity reports everything loaded. It then tries
 * a chain of handlers in a fixed order: Search opens the option menu, then type-ahead into the
 * cell editor, then Alt, Ctrl and Shift shortcuts. The first handler that consumes the key ends
 * processing. Only keys with no modifier left reach the final switch, where arrows and Tab move
 * the cell cursor through the mv_move action or move focus among the formula bar, sheet surface,
 * tab widget and action bar.
 */
package com.tf.thinkdroid.calc.edit;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.drawing.ShapeCollection;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.tab.EditorTabWidget;
import com.tf.thinkdroid.calc.edit.view.EditorBookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.ActivityHandler;
import com.tf.thinkdroid.common.app.TFActivity;
import com.tf.thinkdroid.common.app.ViewAction;
import com.tf.thinkdroid.spopup.v2.TabPopup;
import com.tf.thinkdroid.spopup.v2.item.ListenableItem;

/**
 * Bound to a CalcEditorActivity: the constructor casts the activity it is given, so any other
 * TFActivity subclass throws a ClassCastException.
 */
public final class CalcEditorKeyHandler extends ActivityHandler {
    
    /**
     * The book view, presenter, sheet surface, document and input layout are fetched from the
     * activity on the first key event after loading finishes. They are kept from then on and never
     * re-read.
     */
    private EditorBookView bookView;
    
    private CalcEditorController tabController;
    
    private View sheetView;
    
    private View inputView;
    
    /**
     * Re-read on every key event, because the arrow, Tab and Shift paths compare it with the sheet
     * surface and run focusSearch from it.
     */
    private View focusedView;
    
    private CVDocument documentProvider;
    
    CalcEditorActivity activity;
    
    public CalcEditorKeyHandler(TFActivity activity) {
        super(activity);
        this.activity = (CalcEditorActivity) activity;
    }
    
    /**
     * Looks up the action registered under the id and runs it with the given parameters. Returns
     * false only when the activity has no such action; the move paths below return true whatever
     * this returns.
     */
    private boolean runAction(int id, ActionParams params) {
        ViewAction action = activity.getAction(id);
        if (action == null) {
            return false;
        } else {
            action.action(params);
            return true;
        }
    }
    
    @Override
    protected final boolean handleKeyEvent(int keyCode, KeyEvent event) {
        // Until loading completes, every key is reported unhandled and none of the cached views
        // are fetched.
        if (!activity.allLoaded) {
            return false;
        }

        boolean handled = false;

        if (bookView == null) {
            bookView = activity.getBookView();
        }

        if (tabController == null) {
            tabController = activity.getPresenter();
        }
        
        if (sheetView == null) {
            sheetView = activity.getSurfaceView();
        }

        if (documentProvider == null) {
            documentProvider = activity.getDocument();
        }
        
        if (inputView == null) {
            inputView = activity.findViewById(R.id.input_layout);
        }

        focusedView = activity.getCurrentFocus();
        
        // Type-ahead runs before the shortcut handlers, so a plain or Shift-modified printable key
        // over the focused sheet goes into the cell editor. The Alt, Ctrl and Shift handlers each
        // demand one exact modifier alone, so at most one of them can match a given event.
        if (handleOptionMenu(keyCode, event)) {
            return true;
        }

        if (handleTypeAhead(keyCode, event)) {
            return true;
        }
        
        if (handleAlphabetShortcut(keyCode, event)) {
            return true;
        }
        
        if (handleCtrlShortCut(keyCode, event)) {
            return true;
        }        
        
        if (handleShiftShortCut(keyCode, event)) {
            return true;
        }
        
        // A modifier still held here means no handler matched; such keys are left unhandled rather
        // than treated as plain navigation.
        if (event.isCtrlPressed() || event.isShiftPressed() || event.isAltPressed()) {
            return handled;
        }
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
        case KeyEvent.KEYCODE_DPAD_LEFT:
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            // Up, left or right while the formula edit text has focus in formula-editing mode
            // sends focus back to the sheet surface and stops. Otherwise these keys continue into
            // the down-key logic.
            if (focusedView == activity.editTextView && 
                    activity.isFormulaEditing()) {
                activity.focusSurface();
                return true;
            }
            // fall through
        
        case KeyEvent.KEYCODE_DPAD_DOWN:
            // Only the down key runs this block. Focusability is blocked briefly when the tab
            // popup is enabled, its tab bar index equals the tab bar item's id, and the next view
            // below the focus would be the tab widget. The key then still goes on to the cell-move
            // check below.
            if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && tabController != null) {
                TabPopup tabPopup = tabController.popupController.getTabPopup();
                if (tabPopup != null && tabPopup.isEnabled()) {
                    ListenableItem tabBarItem = 
                            tabPopup.findItemById(R.id.actionbar_spopup_tabbar);
                    
                    if (tabBarItem != null && tabPopup.getTabBarIndex() == tabBarItem.getId()) {
                        EditorTabWidget tabWidget = tabController.getTabWidget();
                        
                        if (focusedView != null && 
                                tabWidget != null && 
                                focusedView.focusSearch(View.FOCUS_DOWN) == tabWidget) {
                            // block the tab widget from taking focus for a moment
                            activity.setTabFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                            activity.getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs 200 ms later so the tab widget's children can take
                                    // focus again.
                                    activity.setTabFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                                }
                            }, 200);
                        }
                    }
                }
            }

            // The cursor moves only when no scribble is active, no shape is selected, and the
            // surface itself, not a child of it, is the focused view. The arrow's key code is
            // passed to mv_move under moveKeyCode.
            if (!activity.scribbleActive && 
                    activity.getSelectedShapes() == null &&
                    sheetView != null && sheetView.hasFocus()) {                
                if (focusedView == sheetView) {
                    ActionParams params = new ActionParams(4);
                    params.put("moveKeyCode", keyCode);
                    runAction(R.id.mv_move, params);
                    return true;
                }
            }
            // Leaving the switch returns false, so an arrow that did not move the cursor is
            // reported unhandled.
            break;
            
        case KeyEvent.KEYCODE_TAB:
            {
                // Tab moves one cell in reading direction through the same mv_move action as the
                // arrows: right on a left-to-right sheet, left on a right-to-left one. It also
                // needs the book view to be showing a cell selection.
                if (!activity.scribbleActive && 
                        activity.getSelectedShapes() == null &&
                        sheetView != null && sheetView.hasFocus() && sheetView == focusedView &&
                        bookView != null && bookView.isCellSelectionVisible()) {
                    CVSheet sheet = documentProvider.getActiveSheet2();
                    ActionParams params = new ActionParams(1);
                    params.put("moveKeyCode", sheet.isRtl() ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT);
                    runAction(R.id.mv_move, params);
                    return true;
                }
                
                // When focus is outside the input layout and forward focus would land on the tab
                // widget, focus goes to the action bar view instead. Without an action bar view
                // the key falls out unhandled.
                if (!inputView.hasFocus()) {
                    EditorTabWidget tabWidget = tabController.getTabWidget();
                    if (focusedView.focusSearch(View.FOCUS_FORWARD) == tabWidget) {
                        View actionBar = activity.getActionbarManager().getActionView();
                        if (actionBar != null) {
                            actionBar.requestFocus();
                            return true;
                        }
                    }
                }
            }
            break;
            
        default:
            // Other plain keys are not handled here.
            return handled;
        }
        
        return false;
        
    }
    
    /**
     * Search opens the option menu through the tfh_key_optionmenu action only on the first press.
     * Auto-repeat events, whose repeat count is above zero, are ignored.
     */
    private boolean handleOptionMenu(int keyCode, KeyEvent event) {
        boolean handled = false;
        
        if (keyCode == KeyEvent.KEYCODE_SEARCH && event.getRepeatCount() == 0) {
            activity.performAction2(R.id.tfh_key_optionmenu, null);
            handled = true;
        }
        
        return handled;
    }
    
    /**
     * Type-over: a printable key pressed without Ctrl or Alt (Shift is allowed) replaces the
     * active cell's editor content with that key's character and shows the editor. This applies
     * only while the sheet surface has focus and no formula is being edited. The ranges rely on
     * the numeric order of the KeyEvent constants: digits, letters through period, space, numpad
     * digits, numpad multiply through dot, and delete through at.
     */
    private boolean handleTypeAhead (int keyCode, KeyEvent event) {
        // type-ahead
        if (!event.isCtrlPressed() && !event.isAltPressed() 
                && ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9 )
                || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_PERIOD)
                || (keyCode == KeyEvent.KEYCODE_SPACE)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_9)
                || (keyCode >= KeyEvent.KEYCODE_NUMPAD_MULTIPLY && keyCode <= KeyEvent.KEYCODE_NUMPAD_DOT)
                || (keyCode >= KeyEvent.KEYCODE_DEL && keyCode <= KeyEvent.KEYCODE_AT))) {
            
            View view = activity.getSurfaceView();
            if (view != null && view.hasFocus()) {
                if (!activity.isFormulaEditing()) {
                    CVSheet sheet = activity.getDocument().getActiveSheet2();
                    if (sheet != null) {
                        Selection2 selection = sheet.getSelection();
                        if (selection != null) {
                            int c = selection.getActiveCol();
                            int r = selection.getActiveRow();
                            
                            {
                                // Decides whether typing is allowed. With no active selection
                                // flags it always is. With active flags it needs flag 16384, and
                                // when flag 1024 is also set the active cell must not be locked.
                                boolean isCheckCondition = false;
                                DocumentFlags selectionFlags = sheet.selectionFlags;
                                if (selectionFlags != null && selectionFlags.isActive()) {
                                    if (selectionFlags.hasFlag(16384)) {
                                        if (selectionFlags.hasFlag(1024)) {
                                            if (sheet.getCell(r, c).isLocked()) {
                                                // locked cell
                                                isCheckCondition = false;
                                            } else {
                                                isCheckCondition = true;
                                            }
                                        } else {
                                            isCheckCondition = true;
                                        }
                                    } else {
                                        isCheckCondition = false;
                                    }
                                } else {
                                    isCheckCondition = true;
                                }
                                
                                if (isCheckCondition == true) {
                                    CalcEditText editText = activity.getCellEditor();
                                    CellEditTextView cellEditTextView = activity.getCellEditor();
                                    
                                    if (editText != null && cellEditTextView != null) {
                                        
                                        // The character comes from the key's Unicode value under
                                        // the event's current meta state. Both editors are cleared
                                        // before the insert, so typing 5 into a cell editor that
                                        // held abc leaves just 5.
                                        String unicode = String.valueOf((char) event.getUnicodeChar());

                                        editText.setText("");
                                        cellEditTextView.setText("");
                                        
                                        if (unicode != null && editText.getEditableText() != null) {
                                            editText.getEditableText().insert(editText.getSelectionStart(), unicode);
                                        }
                                        
                                        // The editor is shown for the selection only when it is
                                        // hidden; a visible editor just receives the new text.
                                        if (cellEditTextView.getVisibility() == View.INVISIBLE) {
                                            activity.showEditorForCell(selection, false);
                                        }
                                        return true;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Alt-only shortcuts: Alt+A focuses the action bar, Alt+D runs tfh_select_shape, and Alt+P
     * runs tfh_visible_headings. Any other Alt key, or a failed precondition, returns false.
     */
    private boolean handleAlphabetShortcut(int keyCode, KeyEvent event) {
        if (!event.isCtrlPressed() && !event.isShiftPressed() && event.isAltPressed()) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_A:
                if (activity.getActionbarManager() != null) {
                    View actionBar = activity.getActionbarManager().getActionView();
                    if (actionBar != null) {
                        actionBar.requestFocus();
                        return true;
                    }
                }
                break;
                
            case KeyEvent.KEYCODE_D:
                ShapeCollection selectedShapes = activity.getSelectedShapes();
                View surfaceView = activity.getSurfaceView();
                // Alt+D is skipped only when the surface lacks focus and no shape is selected;
                // either condition alone is enough to run the action.
                if ((surfaceView == null || !surfaceView.hasFocus()) && selectedShapes == null) {
                    break;
                } else {
                    runAction(R.id.tfh_select_shape, null);
                    return true;
                }
                
            case KeyEvent.KEYCODE_P:
                runAction(R.id.tfh_visible_headings, null);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Ctrl-only shortcut: Page Up and Page Down switch to the adjacent sheet tab, passing true to
     * selectAdjacentTab for Page Up and false for Page Down. The presenter is fetched fresh here
     * instead of taken from the cached field.
     */
    private boolean handleCtrlShortCut(int keyCode, KeyEvent event) {
        if (event.isCtrlPressed() && !event.isShiftPressed() && !event.isAltPressed()) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_PAGE_UP:
                CalcEditorController controller = activity.getPresenter();
                if (controller != null) {
                    EditorTabWidget tabWidget = controller.getTabWidget();
                    if (tabWidget != null) {
                        tabWidget.selectAdjacentTab(keyCode != KeyEvent.KEYCODE_PAGE_DOWN);
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Shift-only shortcuts. Shift with an arrow sends mv_move with both the arrow and a
     * shiftPressed entry, which is always true on this path.
     */
    private boolean handleShiftShortCut(int keyCode, KeyEvent event) {
        if (event.isShiftPressed() && !event.isCtrlPressed() && !event.isAltPressed()) {
            ActionParams params;
            
            switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                ShapeCollection selectedShapes = activity.getSelectedShapes();
                // Shift with an arrow extends the selection only when no scribble is active, no
                // shape is selected, the surface is the focused view and a cell selection is
                // visible.
                if (!activity.scribbleActive && selectedShapes == null &&
                        (sheetView != null && sheetView.hasFocus() && sheetView == focusedView) &&
                        (bookView != null && bookView.isCellSelectionVisible())) {
                    
                    params = new ActionParams(2);
                    params.put("moveKeyCode", keyCode);
                    params.put("shiftPressed", event.isShiftPressed());
                    runAction(R.id.mv_move, params);
                    return true;
                }
                break;
                
            // Shift+Tab mirrors Tab under the same conditions: one cell left on a left-to-right
            // sheet, right on a right-to-left one.
            case KeyEvent.KEYCODE_TAB:
            {
                ShapeCollection shapes = activity.getSelectedShapes();
                if (!activity.scribbleActive && 
                        shapes == null &&
                        sheetView != null && sheetView.hasFocus() && sheetView == focusedView &&
                        bookView != null && bookView.isCellSelectionVisible()) {
                    CVSheet sheet = documentProvider.getActiveSheet2();
                    params = new ActionParams(1);
                    params.put("moveKeyCode", sheet.isRtl() ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
                    runAction(R.id.mv_move, params);
                    return true;
                    
                } else if (!inputView.hasFocus() && 
                        focusedView.focusSearch(View.FOCUS_BACKWARD) == sheetView) {
                    // Otherwise, when focus is outside the input layout and the view before the
                    // focused one is the sheet surface, focus moves to whatever lies backward of
                    // the tab widget.
                    tabController.getTabWidget().focusSearch(View.FOCUS_BACKWARD).requestFocus();
                    return true;
                }
            }
            }
        }
        // Keys that match no case, or fail their conditions, are reported unhandled.
        return false;
    }

}
