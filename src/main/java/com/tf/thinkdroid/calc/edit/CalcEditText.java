/*
 * Serves as the text field for editing cell contents in the spreadsheet editor, reaching the
 * hosting CalcEditorActivity by casting getContext() in most methods. It registers itself as its
 * own focus listener, so gaining or losing focus shows or hides the soft keyboard and updates the
 * formula bar. Key handling intercepts Back and Alt+Enter before the input method, and touch
 * handling routes events according to the input state held in touchHandler. setContents replaces
 * the text on the UI thread, and bringPointIntoView positions the first line itself.
 */
package com.tf.thinkdroid.calc.edit;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.DocumentFlags;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.thinkdroid.calc.edit.view.CommandBarController;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.calcchart.util.CVMutableEvent;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.util.SoftInputCompat;

/**
 * An inherited TextView for navigation in Calc.
 */
public class CalcEditText extends AutoCompleteTextView implements View.OnFocusChangeListener {

    /**
     * Input-method state consulted by key and touch handling; it may be null, and every use checks
     * for that first.
     */
    CalcInputMethodState touchHandler;

    public CalcEditText(Context a) {
        super(a);
        // Each constructor registers this view as its own focus listener, so onFocusChange below
        // runs on every focus change.
        setOnFocusChangeListener(this);
    }

    public CalcEditText(Context a, AttributeSet attr) {
        super(a, attr);
        setOnFocusChangeListener(this);
    }

    public CalcEditText(Context a, AttributeSet attrs, int defStyle) {
        super(a, attrs, defStyle);
        setOnFocusChangeListener(this);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {

        // The context must be a CalcEditorActivity; the cast throws otherwise.
        CalcEditorActivity activity = (CalcEditorActivity) getContext();

        if ((event.getAction()) == KeyEvent.ACTION_DOWN) {

            // we go back to previous view when the back key is pressed.
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // close the input only when the cell edit text exists

                if (activity == null || activity.getCellEditor() == null) {
                    return super.onKeyPreIme(keyCode, event);
                }

                // Back closes the input through touchHandler when a cell editor exists, but the
                // key is not consumed and still goes on to the default handling.
                if (touchHandler != null) {
                    touchHandler.closeInput(false);
                }

                return super.onKeyPreIme(keyCode, event);
            } else if (!event.isCtrlPressed() && !event.isShiftPressed() && event.isAltPressed() && hasFocus() && isEnabled()
                    && keyCode == KeyEvent.KEYCODE_ENTER) {
                // Reached only for Alt+Enter without Ctrl or Shift while the view is focused and
                // enabled; it may run the calc_insert_line_in_cell action.
                CalcEditorActivity activity2 = (CalcEditorActivity) getContext();
                boolean handled = false;
                CVSheet sheet = activity2.getDocument().getActiveSheet2();
                if (sheet != null) {

                    Selection2 selection = sheet.getSelection();
                    if (selection != null) {

                        int col = selection.getActiveCol();
                        int row = selection.getActiveRow();

                        DocumentFlags lockFlags = sheet.selectionModel;

                        // With active lockFlags, the line break is allowed only if flag 16384 is
                        // set and the cell is not both under flag 1024 and locked; for example,
                        // active flags with 16384 set, 1024 set and a locked cell leave handled
                        // false. Without active flags it is always allowed.
                        if (lockFlags != null && lockFlags.isActive()) {
                            if (lockFlags.hasFlag(16384)) {
                                if (!(lockFlags.hasFlag(1024) && sheet.getCellFormatAt(row, col).isLocked())) {
                                    activity2.performAction(R.id.calc_insert_line_in_cell, null);
                                    handled = true;
                                }
                            }
                        } else {
                            activity2.performAction(R.id.calc_insert_line_in_cell, null);
                            handled = true;
                        }
                    }
                }

                // don't run the core's behavior
                if (handled == true) {
                    // Consuming the event keeps the text view from also acting on Enter.
                    return true;
                }
            }
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        CalcEditorActivity activity = (CalcEditorActivity) getContext();
        // Without a document or an active sheet, every touch is refused.
        if (activity == null || activity.getDocument() == null) {
            return false;
        }
        CVSheet sheet = activity.getDocument().getActiveSheet2();
        if (sheet == null) {
            return false;
        }

        try {
            CommandBarController commandBar = activity.getFormulaBarState();
            // While the formula bar controller is active and the active cell is locked, touches
            // are refused.
            if (commandBar != null && commandBar.isActive() && sheet.getCellFormatFor(sheet.getActiveCellData()).isLocked()) {
                return false;
            }

            // An up event within 500 ms of its down counts as a tap and goes straight to the text
            // view, before any input-state checks.
            if ((event.getAction() == MotionEvent.ACTION_UP) && (event.getEventTime() - event.getDownTime() < 500)) {
                // A short tap goes to the text view.
            	return super.dispatchTouchEvent(event);
            }
            
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                // On down the text view handles the event first; then, if no shape is selected,
                // the activity is editable and the sheet's base kind is not 2, descendants may
                // take focus and, when no input session is open, editStarted is fired with the
                // active sheet's selection.
                boolean handled = super.dispatchTouchEvent(event);
                
                boolean hasShape =  (activity.getSelectedShapes() != null && activity.getSelectedShapes().getShapeCount() > 0);
                if(!hasShape && activity.isEditable() && (sheet.getBaseKind() != 2)){
                    CalcEditorActivity act = (CalcEditorActivity)getContext();
                    act.setDescendantFocus(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
                    
                    BookView _bookView = act.getBookView();
                    CalcEditorInputHandler inputHandler = act.getInputHelper();
                    if(_bookView != null && inputHandler != null) {
                        CalcInputMethodState inputState = inputHandler.getInputState();
                        if(inputState == null || inputState.isClosed()) {
                            act.propertyChange(CVMutableEvent.obtain (this, "editStarted", null, _bookView.getActiveSheet().getSelection ()));
                        }
                    }
                }
                
                // The input helper's selection range is reset on every down, whether or not
                // editing started.
                CalcEditorInputHandler helper = activity.getInputHelper();
                if(helper != null) {
                    helper.resetSelectionRange();
                }
                return handled;
            } else {
                // Remaining events (moves, slow ups, cancels) depend on touchHandler: none or idle
                // passes through, closed refuses, committed or formula editing passes through, and
                // otherwise an up is dropped while the input method is changing state.
                if (touchHandler == null) {
                    return super.dispatchTouchEvent(event);
                }

                if (touchHandler.isClosed()) {
                    return false;
                }

                if (touchHandler.isIdle()) {
                    return super.dispatchTouchEvent(event);
                }

                if (touchHandler.isCommitted() || touchHandler.isFormulaEditing()) {
                    boolean handled = super.dispatchTouchEvent(event);
                    return handled;
                }

                // we cannot handle some events a moment when the input method is
                // opening or closing
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    return false;
                }
            }
        } catch (NullPointerException npe) {
            // A NullPointerException anywhere above falls back to the default handling.
            return super.dispatchTouchEvent(event);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        Context context = getContext();
        // Losing focus hides the keyboard for this window and gaining it shows the keyboard
        // through a compatibility helper; the formula bar is updated in both cases.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!hasFocus) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        } else {
        	// show the input method
            SoftInputCompat.showSoftInputCompat(imm, this, 0, null);
        }

        CalcEditorActivity act = (CalcEditorActivity) context;
        act.updateFormulaBar();
    }

    @Override
    public boolean bringPointIntoView(int offset) {
        // The first offset is scrolled by hand; other offsets use the default behavior.
        boolean changed = false;
        // Only offset 0 with a laid-out text is positioned by hand; any other offset, or a null
        // layout, uses the default scrolling.
        if (offset == 0) {
            Layout layout = this.getLayout();
            if (layout != null) {
                int line = layout.getLineForOffset(offset);
                int lineHeight = layout.getLineBottom(line) - layout.getLineTop(line);
                // vspace is the height left for text inside the compound paddings.
                int vspace = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();

                int textTop;
                if (lineHeight < vspace) {
                    int topPadding = -layout.getTopPadding();
                    // If the first line plus the negated layout top padding fits, the view scrolls
                    // to 0; otherwise the line is centred and pulled back so the view's bottom
                    // does not pass the next line's top. For vspace 100, lineHeight 40, topPadding
                    // 70 and a next line top of 40: textTop is 30, then 130 > 110, so it drops by
                    // 20 to 10.
                    if (lineHeight + topPadding < vspace) {
                        textTop = 0;
                    } else {
                        // center the line, but not below the top of the next line
                        textTop = (vspace - lineHeight) / 2;
                        line++;
                        int lineTop = layout.getLineTop(line);
                        if (vspace + textTop > lineTop + topPadding) {
                            textTop -= vspace + textTop - (lineTop + topPadding);
                        }
                    }
                } else {
                    // A line taller than the space is aligned by its top instead of being centred.
                    textTop = -layout.getTopPadding();
                }

                // The view scrolls only when the position changes, and the return value reports
                // whether it did.
                if (this.getScrollY() != textTop) {
                    this.scrollTo(0, textTop);
                    changed = true;
                }
                return changed;
            }
        }
        changed = super.bringPointIntoView(offset);

        return changed;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // result stays false if dispatch throws a NullPointerException, so the key is then
        // reported as unhandled.
        boolean result = false;
        
        try {
            final CalcEditorActivity activity = (CalcEditorActivity) getContext();
            if(activity != null) {
                int keyCode = event.getKeyCode();
                // Back never reaches the default handling; it is reported as handled exactly when
                // the keyboard is visible.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return activity.keyboardVisible;
                }
                
                // Any other key resets the input helper's selection range before the text view
                // processes it.
                CalcEditorInputHandler inputHandler = activity.getInputHelper();
                if(inputHandler != null) {
                    inputHandler.resetSelectionRange();
                }
            }
            result = super.dispatchKeyEvent(event);
        } catch(NullPointerException e) {
            // ignored
        }

        return result;
    }

    @Override
    public void onEditorAction(int actionCode) {
        // Done runs the activity's enter-key action with empty params, and the default editor
        // action still runs afterwards.
        if (actionCode == EditorInfo.IME_ACTION_DONE) {
            // We run action('enter key') when the user pressed the done key.
            CalcEditorActivity clia = (CalcEditorActivity) getContext();
            ActionParams ap = new ActionParams();
            clia.getAction(R.id.calc_enter_key).action(ap);
        }
        super.onEditorAction(actionCode);
    }

    /**
     * Set a text to the cell editing view.
     * 
     * @param text - New text.
     */
    public void setContents(final CharSequence text) {
        // Null clears the text at once, on the calling thread.
        if (text == null) {
            getEditableText().clear();
        } else {
            // The text is replaced only when it differs from the current contents; the comparison
            // calls equals on text with a String argument, so it matches when text is a String
            // with the same characters.
            if (false == text.equals(this.getText().subSequence(0, this.length()).toString())) {
                final CalcEditorActivity activity = (CalcEditorActivity) getContext();
                // runOnUiThread runs the update at once on the UI thread and otherwise queues it,
                // so a call from another thread may return before the new text is set.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        setText(text);
                    }
                });
            }
        }
    }
}
