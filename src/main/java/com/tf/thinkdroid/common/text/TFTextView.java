package com.tf.thinkdroid.common.text;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.InputType;
import android.text.ParcelableSpan;
import android.text.Selection;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.BaseKeyListener;
import android.text.method.DateKeyListener;
import android.text.method.DateTimeKeyListener;
import android.text.method.DialerKeyListener;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.text.method.TextKeyListener;
import android.text.method.TimeKeyListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedText;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.SoftInputCompat;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * 텍스트 입력 관련한 이벤트 및 InputConnection을 지원하는 View
 */
public abstract class TFTextView extends View {
    
    private Editable.Factory editableFactory =
        Editable.Factory.getInstance();
    private Spannable.Factory spannableFactory =
        Spannable.Factory.getInstance();

    /**
     * Holds TextWatcher objects; a non-empty list makes applyText create an Editable.
     */
    public ArrayList textWatchers = null;

    private CharArrayText mCharArrayText = null;
    private CharSequence text;
    private BufferType bufferType = BufferType.NORMAL;
    
    KeyListener keyListener;

    private KeyHandler keyHandler;

    private SelectionSpanWatcher selectionWatcher;
    
    /**
     * Input type reported in onCreateInputConnection; 0 when no key listener is set.
     */
    public int inputType = 0;
    
    public TFTextView(Context context) {
        super(context);
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    /**
     * EditorInfo 옵션 관리 객체
     */
    protected EditorInfoOptions imeOptionsState;
    //////////////////////////////////////////////////////////////////////////////////////////
    

    //Extract state
    //////////////////////////////////////////////////////////////////////////////////////////
    protected ExtractState extractState;
    
    /**
     * Returns the extract position kept in the extract state, or 0 if there is none.
     */
    public final int getExtractPosition() {
        return extractState != null ? extractState.extractPosition : 0;
    }
    //////////////////////////////////////////////////////////////////////////////////////////
    

    /**
     * Returns the text that is displayed. If the buffer type is {@link BufferType#EDITABLE}
     * or a key listener is set, it can be cast to {@link Editable}.
     *
     * @return the text that is displayed.
     */
    public CharSequence getText2() {
        return text;
    }

    /**
     * Returns the displayed text as {@link Editable}, or null if it is not editable.
     */
    /** The text of the view (as {@link #getText2()}). */
    public CharSequence getText() {
        return getText2();
    }

    /** Whether the view's text is editable when none has been set; a plain view's is not. */
    protected boolean getDefaultEditable() {
        return false;
    }

    public final Editable getEditable() {
        return text instanceof Editable ? (Editable) text : null;
    }

    /**
     * Sets the {@link KeyListener} that controls keypad input.
     */
    public void setKeyListener(KeyListener input){
        // The field must be assigned first, because the next lines read keyListener, not the
        // parameter. Assigning it also turns non-editable text into an Editable.
        setKeyListenerInternal(input);
        
        if (input != null) {
            // A listener class without a getInputType implementation at run time throws
            // IncompatibleClassChangeError; plain text is then assumed.
            try {
                inputType =  keyListener.getInputType();
            } catch (IncompatibleClassChangeError e) {
                inputType = InputType.TYPE_CLASS_TEXT;
            }
            final int klass = (inputType & EditorInfo.TYPE_MASK_CLASS);
            // Text input is made multi-line so enter inserts a newline; onCreateInputConnection
            // then sets IME_FLAG_NO_ENTER_ACTION for it.
            if (klass == EditorInfo.TYPE_CLASS_TEXT) {
                inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            }
        } else {
            inputType = 0;
        }
        
        InputMethodManager imm = getInputMethodManager();
        if (imm != null) {
            // Restarting input makes the input method call onCreateInputConnection again and pick
            // up the new inputType.
            imm.restartInput(this);
        }
    }
    
    private void setKeyListenerInternal(KeyListener input) {
        keyListener = input;
        // Re-applying the text wraps it in an Editable, because keyListener is now non-null.
        if (keyListener != null && !(text instanceof Editable)) {
            setText(text);
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final Configuration configuration 
        = getContext().getResources().getConfiguration();
        // The soft keyboard is shown only on a finger lift, and only while this editor is enabled
        // and focused and the hardware keyboard is hidden.
        if (onCheckIsTextEditor() && 
            isEnabled() && isFocused() && 
            event.getAction() == MotionEvent.ACTION_UP &&
            configuration.hardKeyboardHidden == 
            Configuration.KEYBOARDHIDDEN_YES
            ) {
            final InputMethodManager mgr = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            SoftInputCompat.showSoftInputCompat(mgr, this, 0, null);
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any non-zero result (handled by the listener, by the handler, or fully) consumes the
        // key.
        return handlePreKey(keyCode, event, null) == 0 ? 
            super.onKeyDown(keyCode, event) : true;
    }
    
    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount,
            KeyEvent event) {
        // handlePreKey gets a down copy of the event, plus the original as the extra event, so
        // onKeyOther gets the first chance to take the whole repeat.
        final KeyEvent down = KeyEvent.changeAction(event, KeyEvent.ACTION_DOWN);
        final int handled = handlePreKey(keyCode, down, event);
        if (handled == 0) {
            return super.onKeyMultiple(keyCode, repeatCount, event);
        } else if (handled == -1) {
            return true;
        }

        repeatCount--;
        final KeyEvent up = KeyEvent.changeAction(event, KeyEvent.ACTION_UP);
        // We are going to dispatch the remaining events to the input
        // handler; however, until we do that, we need to have the editable
        // handle the first up as well.
        if (handled == 1) {
            keyListener.onKeyUp(this, (Editable) text, keyCode, up);
        }
        while (--repeatCount > 0) {
            if (handled == 1) {
                keyListener.onKeyDown(this, (Editable) text, keyCode, down);
                keyListener.onKeyUp(this, (Editable) text, keyCode, up);
            }
        }
        return true;
    }
    
    
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (!isEnabled()) {
            return super.onKeyUp(keyCode, event);
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER:
            if (keyHandler != null && text instanceof Editable && onCheckIsTextEditor()) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(this, 0);
            }
            return super.onKeyUp(keyCode, event);

        case KeyEvent.KEYCODE_ENTER:
            if (imeOptionsState != null && imeOptionsState.editorActionHandler != null) {
                // The action handler is asked again on key up only when it accepted the matching
                // key down. The flag is cleared first, so an up without that down skips this step.
                if (imeOptionsState.enterDown) {
                    imeOptionsState.enterDown = false;
                    if (imeOptionsState.editorActionHandler.handleEditorAction()) {
                        return true;
                    }
                }
            }

            if ((event.getFlags() & KeyEvent.FLAG_EDITOR_ACTION) != 0) {
                // An enter key coming from an editor action moves the focus
                // to the next view, or hides the soft input if there is none.
                View v = focusSearch(FOCUS_DOWN);

                if (v != null) {
                    if (!v.requestFocus(FOCUS_DOWN)) {
                        throw new IllegalStateException(
                                "focus search returned a view " +
                                "that wasn't able to take focus!");
                    }

                    // The key is handled; focus has moved to the next view.
                    super.onKeyUp(keyCode, event);
                    return true;
                }
                final InputMethodManager imm = getInputMethodManager();
                if (imm != null) {
                    imm.hideSoftInputFromWindow(this.getWindowToken(), 0);
                }
                return super.onKeyUp(keyCode, event);
            }
            break;
        default:
            break;
        }

        // The cast holds whenever keyListener is set, because applyText always wraps the text in
        // an Editable when a listener exists.
        if (keyListener != null && keyListener.onKeyUp(this, (Editable) text, keyCode, event)) {
            return true;
        }

        // The key handler gets the up only when the listener did not consume it.
        if (keyHandler != null && keyHandler.onKeyUp()) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }
    
    

    private InputMethodManager getInputMethodManager() {
        final InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm;
    }
    
    /**
     * Return code for onKey*() etc. to indicate that the event should not
     * be handled any further.
     */
    private static final int KEY_EVENT_HANDLED = -1;

    /**
     * Return code for onKey*() etc. to indicate that the event was not handled
     * and should go through the normal handling.
     */
    private static final int KEY_EVENT_NOT_HANDLED = 0;

    /**
     * Return code to indicate that the key listener handled the key down.
     */
    private static final int KEY_DOWN_HANDLED_BY_KEY_LISTENER = 1;

    /**
     * Return code to indicate that the key handler handled the key down.
     */
    private static final int KEY_DOWN_HANDLED_BY_KEY_HANDLER = 2;

    /**
     * 키 이벤트가 처리되었는지를 결정하기 위해서 인터나르 메소드를 핸들링 한다
     */
    private int handlePreKey(int keyCode, KeyEvent event, KeyEvent extraNotHandlingEvent) {
        // A disabled view handles nothing here, so the callers fall back to the default View
        // handling.
        if (!isEnabled()) {
            return KEY_EVENT_NOT_HANDLED;
        }
        switch (keyCode) {
        case KeyEvent.KEYCODE_ENTER:
            // Alt+Enter skips the editor action path and goes straight to the key listener.
            if ((event.getMetaState()&KeyEvent.META_ALT_ON) == 0) {
                if (imeOptionsState != null && imeOptionsState.editorActionHandler != null
                        && imeOptionsState.editorActionHandler.handleEditorAction()) {
                    // onKeyUp will generally get called, so we
                    // perform the default when the the key gets up.
                    imeOptionsState.enterDown = true;
                    return KEY_EVENT_HANDLED;
                }
                // An enter flagged as an editor action (see sendEnterKey) is consumed on key down;
                // onKeyUp then moves the focus or hides the soft input.
                if ((event.getFlags()&KeyEvent.FLAG_EDITOR_ACTION) != 0) {
                    return KEY_EVENT_HANDLED;
                }
            }
            break;
        default:
            break;
        }
        
        if (keyListener != null) {
            boolean doDown = true;
            if (extraNotHandlingEvent != null) {
                try {
                    // Wrapping the listener call in a batch means its edits reach the input method
                    // as a single extracted-text update.
                    beginBatchEdit();
                    if (keyListener.onKeyOther(this, (Editable)text, extraNotHandlingEvent)) {
                        return KEY_EVENT_HANDLED;
                    }
                    // onKeyOther declined the repeat, so the down copy is not sent to onKeyDown
                    // either; the key handler still gets its turn.
                    doDown = false;
                } catch (AbstractMethodError e) {
                    // the listener does not implement onKeyOther; fall back to onKeyDown
                } finally {
                    endBatchEdit();
                }
            }
            if (doDown) {
                beginBatchEdit();
                if (keyListener.onKeyDown(this, (Editable)text, keyCode, event)) {
                    endBatchEdit();
                    return KEY_DOWN_HANDLED_BY_KEY_LISTENER;
                }
                endBatchEdit();
            }
        }
        if (keyHandler != null) {
            // Repeated events go to onKeyOther first; onKeyDown is used only
            // when there is no extra event or onKeyOther is not implemented.
            boolean baseHandler = true;

            if (extraNotHandlingEvent != null) {
                try {
                    if (keyHandler.onKeyOther()) {
                        return KEY_EVENT_HANDLED;
                    }
                    baseHandler = false;
                } catch (AbstractMethodError e) {
                    // the handler does not implement onKeyOther; fall back to onKeyDown
                }
            }

            if (baseHandler && keyHandler.onKeyDown()) {
                return KEY_DOWN_HANDLED_BY_KEY_HANDLER;
            }
        }

        return KEY_EVENT_NOT_HANDLED;
    }
    
    /**
     * Sets the factory used to create editable text and applies it to the current text.
     */
    public final void setEditableFactory(Editable.Factory factory) {
        editableFactory = factory;
        // Re-applying the current text makes it use the new factory right away.
        setText(text);
    }

    /**
     * Sets the factory used to create spannable text and applies it to the current text.
     */
    public final void setSpannableFactory(Spannable.Factory factory) {
        spannableFactory = factory;
        setText(text);
    }

    /**
     * Sets the text from a string resource, keeping the current buffer type.
     */
    public final void setText(int resid) {
        setText(getContext().getResources().getText(resid));
    }

    /**
     * Sets the text that this view is to display, keeping the current buffer type.
     */
    public final void setText(CharSequence text) {
        setText(text, bufferType);
    }

    /**
     * Sets the text from a string resource with the given buffer type.
     *
     * @see #setText(CharSequence, BufferType)
     */
    public final void setText(int resid, BufferType type) {
        setText(getContext().getResources().getText(resid), type);
    }

    /**
     * Sets the text that this view is to display and also sets whether it is stored
     * in a styleable/spannable buffer and whether it is editable.
     */
    public void setText(CharSequence text, BufferType type) {
        applyText(text, type, true, 0);
        
        // The CharArrayText object is kept for reuse; its chars are dropped unless it is still displayed.
        if (mCharArrayText != null && this.text != mCharArrayText)
            mCharArrayText.setChars(null);
    }
    
    public final void setText(final char[] text, final int start, final int length) {
        int oldLen = 0;

        if (start < 0 || length < 0 || start + length > text.length)
            throw new IndexOutOfBoundsException(start + ", " + length);

        if (this.text != null) {
            oldLen = this.text.length();
            // beforeTextChanged is fired here because applyText is called with setText false;
            // oldLen is passed so onTextChanged reports the replaced range.
            notifyBeforeTextChanged(this.text, 0, oldLen, length);
        } else {
            notifyBeforeTextChanged("", 0, 0, length);
        }

        if (mCharArrayText == null) {
            mCharArrayText = new CharArrayText(text, start, length);
        } else {
            mCharArrayText.chars = text;
            mCharArrayText.start = start;
            mCharArrayText.length = length;
        }

        applyText(mCharArrayText, bufferType, false, oldLen);
    }

    private void applyText(CharSequence text, BufferType type,
            boolean setText, int oldlen) {

        // A null text is treated as empty.
        if (text == null) {
            text = "";
        }

        if (setText) {
            if (this.text != null) {
                oldlen = this.text.length();
                notifyBeforeTextChanged(this.text, 0, oldlen, text.length());
            } else {
                notifyBeforeTextChanged("", 0, 0, text.length());
            }
        }

        boolean needEditableForNotification = false;

        // A non-empty watcher list forces an Editable, because afterTextChanged below casts the
        // text to Editable.
        if (textWatchers != null && textWatchers.size() > 0) {
            needEditableForNotification = true;
        }

        // Order of precedence: EDITABLE, a key listener or any text watcher gives an Editable;
        // SPANNABLE or a key handler gives a Spannable; otherwise the text becomes immutable,
        // except a CharArrayText, which is kept as is. bufferType stores the requested type, not
        // the resulting one.
        if (type == BufferType.EDITABLE || keyListener != null || needEditableForNotification) {
            Editable t = editableFactory.newEditable(text);
            text = t;
            
            InputMethodManager imm = getInputMethodManager();
            if (imm != null) {
                // Each time editable text is set, the input method restarts so it resets its view
                // of the content.
                imm.restartInput(this);
            }
            
        } else if (type == BufferType.SPANNABLE || keyHandler != null) {
            text = spannableFactory.newSpannable(text);
        } else if (!(text instanceof CharArrayText)) {
            text = TextUtils.stringOrSpannedString(text);
        }

        this.bufferType = type;
        this.text = text;

        int n = text.length();
        if (text instanceof Spannable) {
            Spannable sp = (Spannable) text;

            // Remove any watchers that might have come
            // from other views.
            final SelectionSpanWatcher[] watchers = sp.getSpans(0, sp.length(), SelectionSpanWatcher.class);
            final int len = watchers.length;
            for (int i = 0; i < len; i++) {
                sp.removeSpan(watchers[i]);
            }

            if (selectionWatcher == null) {
                selectionWatcher = new SelectionSpanWatcher(this);
            }

            // The watcher spans the whole text and is inclusive at both ends, so it also sees
            // insertions at either edge. A priority of 100 makes it notified before spans with a
            // lower priority.
            sp.setSpan(selectionWatcher, 0, n, Spanned.SPAN_INCLUSIVE_INCLUSIVE | (100 << Spanned.SPAN_PRIORITY_SHIFT));

            if (keyListener != null) {
                // The key listener is set as a span, so listeners that are span watchers receive
                // change callbacks from this buffer.
                sp.setSpan(keyListener, 0, text.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }

        // Reports the whole text as replaced. For example, replacing "abc" with "hello" gives
        // start 0, before 3, after 5.
        notifyTextChanged(text, 0, oldlen, n);

        if (needEditableForNotification) {
            notifyAfterTextChanged((Editable) text);
        }
    }
    
    /**
     * The count is read once, so a watcher added during a callback is not called in the same
     * round.
     */
    final void notifyBeforeTextChanged(CharSequence text, int start, int before, int after) {
        if (textWatchers != null) {
            final ArrayList list = textWatchers;
            int count = list.size();
            for (int i = 0; i < count; i++) {
                ((TextWatcher)list.get(i)).beforeTextChanged(text, start, before, after);
            }
        }
    }

    private void notifyTextChanged(CharSequence text, int start, int before, int after){
        if (textWatchers != null) {
            final ArrayList list = textWatchers;
            final int count = list.size();
            for (int i = 0; i < count; i++) {
                ((TextWatcher)list.get(i)).onTextChanged(text, start, before, after);
            }
        }
    }

    final void notifyAfterTextChanged(Editable text) {
        if (textWatchers != null) {
            final ArrayList list = textWatchers;
            final int count = list.size();
            for (int i = 0; i < count; i++) {
                ((TextWatcher)list.get(i)).afterTextChanged(text);
            }
        }
    }
    
    /**
     * Merges each edit into one pending range for the input method: changedStart keeps the
     * smallest start, changedEnd the largest old end (start + before), and changedDelta sums the
     * length changes. For example, edits (start 2, before 1, after 3) then (5, 0, 2) give start 2,
     * end 5 and delta 4. This relies on beginBatchEdit resetting changedStart to -1.
     */
    final void onTextChangedInternal(CharSequence text, int start, int before, int after){

        if (extractState != null) {
            extractState.contentChanged = true;
            if (extractState.changedStart < 0) {
                extractState.changedStart = start;
                extractState.changedEnd = start + before;
            } else {
                if (extractState.changedStart > start) {
                    extractState.changedStart = start;
                }
                if (extractState.changedEnd < (start + before)) {
                    extractState.changedEnd = start + before;
                }
            }
            extractState.changedDelta += (after - before);
        }

        // Update text watchers
        notifyTextChanged(text, start, before, after);
    }

    /**
     * If provided, this ExtractedTextRequest will be used by the
     * input method to receive updated text from the text view.
     * Use null to disable updated text.
     */
    public void setExtracting(ExtractedTextRequest req) {
        // Has no effect until onCreateInputConnection has created the extract state.
        if (extractState != null) {
            extractState.extractedTextRequest = req;
        }
    }

    /**
     * Called when the outermost batch edit begins through {@link #beginBatchEdit()}.
     */
    public void onBeginBatchEdit() {
        // Intentionally empty
    }

    /**
     * Called when the outermost batch edit ends through {@link #endBatchEdit()}.
     */
    public void onEndBatchEdit() {
        // Intentionally empty
    }

    /**
     * Begin a batch of edit operations.  This is for IME to tell the widgets that I will sending several edit operations together.
     */
    public final void beginBatchEdit() {
        // Only the outermost begin resets the tracking; nested begins just raise the count. If
        // content changed outside any batch, the range is widened to the whole text so that
        // pending change is still reported.
        if (extractState != null) {
            extractState.batchEditNesting++;
            if (extractState.batchEditNesting == 1) {
                extractState.cursorChanged = false;
                extractState.changedDelta = 0;
                if (extractState.contentChanged) {
                    extractState.changedStart = 0;
                    extractState.changedEnd = text.length();
                } else {
                    extractState.changedStart = -1;
                    extractState.changedEnd = -1;
                    extractState.contentChanged = false;
                }
                onBeginBatchEdit();
            }
        }
    }

    /**
     * Ends a batch of edit operations started with {@link #beginBatchEdit()}.
     */
    public final void endBatchEdit() {
        if (extractState != null) {
            extractState.batchEditNesting--;
            // Only the outermost end calls onEndBatchEdit and sends the extracted text, so edits
            // made inside nested batches reach the input method once.
            if (extractState.batchEditNesting == 0) {
                onEndBatchEdit();
                if (extractState.contentChanged || extractState.selectionModeChanged) {
                    updateExtractedText();
                }
            }
        }
    }
    /**
     * This is a helper function that sends the given text back to the input method.
     * This is used to update the input method if the contents of the TextView changes while the TextView 
     * is providing text for the input method.
     * @return true if the update was sent, false otherwise (because the TextView is not currently sending text to the input method).
     */
    private boolean updateExtractedText() {
        if (extractState == null) {
            return false;
        }
        final boolean contentChanged = extractState.contentChanged;
        if (!contentChanged && !extractState.selectionModeChanged) {
            return false;
        }
        // Both flags are cleared even when no request or input method is present, so changes made
        // while nothing listens are not resent later.
        extractState.contentChanged = false;
        extractState.selectionModeChanged = false;
        final ExtractedTextRequest req = extractState.extractedTextRequest;
        if (req != null) {
            final InputMethodManager imm = getInputMethodManager();
            if (imm != null) {
                // Reached only for a selection-mode change with nothing recorded; -2 keeps this
                // case apart from the -1 that beginBatchEdit uses for an empty range.
                if (extractState.changedStart < 0
                        && !contentChanged) {
                    extractState.changedStart = -2;
                }
                if (populateExtractedText(req, extractState.extractedText)) {
                    imm.updateExtractedText(this, req.token, extractState.extractedText);
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * Sends an enter key down/up pair marked as an editor action through the view's handler,
     * unless the editor action handler has already handled the action.
     */
    public final void sendEnterKey(int keyCode) {
        // The editor action handler gets the first chance. Otherwise an enter down/up pair flagged
        // FLAG_EDITOR_ACTION is posted; nothing is sent while the view has no handler.
        EditorInfoOptions options = imeOptionsState;
        if (options == null || options.editorActionHandler == null
                || !options.editorActionHandler.handleEditorAction()) {
            Handler handler = getHandler();
            if (handler != null) {
                long when = SystemClock.uptimeMillis();
                final int flags = KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE
                        | KeyEvent.FLAG_EDITOR_ACTION;
                // 1011: message code under which the handler dispatches the key event
                handler.sendMessage(handler.obtainMessage(
                        1011,
                        new KeyEvent(when, when, KeyEvent.ACTION_DOWN,
                                KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, flags)));
                // The up event reuses the down time `when`, so the pair reads as a single press.
                handler.sendMessage(handler.obtainMessage(
                        1011,
                        new KeyEvent(SystemClock.uptimeMillis(), when, KeyEvent.ACTION_UP,
                                KeyEvent.KEYCODE_ENTER, 0, 0, 0, 0, flags)));
            }
        }
    }

    /**
     * Whether the given key should be intercepted. The default returns false.
     */
    public boolean shouldInterceptKey(int keyCode) {
        return false;
    }
    
    /** Where the selection of the text starts (or the caret is), -1 without one. */
    public int getSelectionStart() {
        return Selection.getSelectionStart(getText2());
    }

    public int getSelectionEnd() {
        return Selection.getSelectionEnd(getText2());
    }

    public Editable getEditableText() {
        return getEditable();
    }

    public boolean hasSelection(){
        // False when start and end are equal, including when there is no selection at all.
        return Selection.getSelectionStart(this.getText2()) != Selection.getSelectionEnd(this.getText2());
    }
    
    @Override
    public void onDraw(Canvas canvas){
        // Input-method updates run only outside batch edits; inside a batch, endBatchEdit sends
        // them. When an extracted-text update is sent, the selection update is skipped for this
        // call.
        if (extractState != null && extractState.batchEditNesting == 0) {
            int selectionStart = Selection.getSelectionStart(text);
            int selectionEnd = Selection.getSelectionEnd(text);

            final InputMethodManager imm = getInputMethodManager();

            if (imm != null){

                if (imm.isActive(this)) {
                    if (extractState.contentChanged  || extractState.selectionModeChanged) {
                        if (updateExtractedText()) {
                            return;
                        }
                    }
                    int composingStart = -1;
                    int composingEnd = -1;

                    if (text instanceof Spannable) {
                        final Spannable sp = (Spannable) text;
                        composingStart = ComposingSpanUtils.getComposingSpanStart(sp);
                        composingEnd = ComposingSpanUtils.getComposingSpanEnd(sp);
                    }
                    
                    // Composing bounds stay -1 when the text is not Spannable.
                    imm.updateSelection(this, selectionStart, selectionEnd, composingStart, composingEnd);
                }
            }
        }
    };
    
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection ic = null;
        
        if (onCheckIsTextEditor() && isEnabled()) {
            
            // The extract state is created on the first input connection; until then, batch edits
            // and extract tracking do nothing.
            if(extractState == null)
                extractState = new ExtractState();

            outAttrs.inputType = inputType;
            if (imeOptionsState != null) {
                outAttrs.imeOptions = imeOptionsState.imeOptions;
                outAttrs.privateImeOptions = imeOptionsState.privateImeOptions;
                outAttrs.actionLabel = imeOptionsState.actionLabel;
                outAttrs.actionId = imeOptionsState.actionId;
                outAttrs.extras = imeOptionsState.extras;
            } else {
                outAttrs.imeOptions = EditorInfo.IME_NULL;
            }
            if ((outAttrs.imeOptions&EditorInfo.IME_MASK_ACTION) == EditorInfo.IME_ACTION_UNSPECIFIED){
                if (focusSearch(FOCUS_DOWN) != null) {
                    // An action has not been set, but the enter key will move to the next focusable element, so
                    // it's not quite like a done button.
                    outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
                } else {
                    // An action has not been set, and there is no focusable element to move to, so let's treat it like a Done button.
                    outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
                }
                // Keeps the enter key from triggering the chosen action.
                outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
            }
            

            if ((outAttrs.inputType & EditorInfo.TYPE_MASK_CLASS)
                    == EditorInfo.TYPE_CLASS_TEXT) {
                // A multi-line text field also gets IME_FLAG_NO_ENTER_ACTION, so enter inserts a
                // newline.
                if ((outAttrs.inputType & EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) 
                        == EditorInfo.TYPE_TEXT_FLAG_MULTI_LINE) {
                    outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION;
                }
            }
            
            try{
                // The flag is looked up by reflection at run time. If the lookup fails, the flag
                // is left out and the failure is only logged.
                final Field noFullscreenFlagField = EditorInfo.class.getField("IME_FLAG_NO_FULLSCREEN");
                outAttrs.imeOptions |= noFullscreenFlagField.getInt(null);
            } catch(Exception e){
                Log.w("TFTextView", e);
            }


            // A connection is returned only for Editable text; inputConnection keeps the last one
            // created.
            if (this.text instanceof Editable) {
                ic = new ComposingSpanUtils(this);

                outAttrs.initialSelStart = Selection.getSelectionStart(this.text);
                outAttrs.initialSelEnd = Selection.getSelectionEnd(this.text);
                outAttrs.initialCapsMode = 
                    ic.getCursorCapsMode(inputType);
                
                this.inputConnection = ic;
            }
        }
        
        return ic;
    }
    
    public boolean isInputLocked(){
        return false;
    }
    
    /** The input type given to the input method (see setInputType). */
    public int getInputType() {
        return inputType;
    }

    /** The IME options given to the input method; IME_NULL when none were set. */
    public int getImeOptions() {
        return imeOptionsState != null ? imeOptionsState.imeOptions : EditorInfo.IME_NULL;
    }

    public void setImeOptions(int imeOptions) {
        if (imeOptionsState == null) {
            imeOptionsState = new EditorInfoOptions();
        }
        imeOptionsState.imeOptions = imeOptions;
    }
    
    public void setInputType(int type) {
        BaseKeyListener input;
        
        // The input class picks the listener. For text, capitalisation takes characters over words
        // over sentences.
        switch (type&InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_TEXT:
                TextKeyListener.Capitalize cap = TextKeyListener.Capitalize.NONE;
                if ((type&InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS) != 0) {
                    cap = TextKeyListener.Capitalize.CHARACTERS;
                } else {
                    if ((type&InputType.TYPE_TEXT_FLAG_CAP_WORDS) != 0) {
                        cap = TextKeyListener.Capitalize.WORDS;
                    } else if ((type&InputType.TYPE_TEXT_FLAG_CAP_SENTENCES) != 0) {
                        cap = TextKeyListener.Capitalize.SENTENCES;
                    }
                }
                input = TextKeyListener.getInstance((type &
                        InputType.TYPE_TEXT_FLAG_AUTO_CORRECT) != 0, cap);
                break;

            case InputType.TYPE_CLASS_NUMBER:
                input = DigitsKeyListener.getInstance((type &
                        InputType.TYPE_NUMBER_FLAG_SIGNED) != 0, (type &
                        InputType.TYPE_NUMBER_FLAG_DECIMAL) != 0);
                break;

            case InputType.TYPE_CLASS_DATETIME:
                switch (type & InputType.TYPE_MASK_VARIATION) {
                    case InputType.TYPE_DATETIME_VARIATION_DATE:
                        input = DateKeyListener.getInstance();
                        break;
                    case InputType.TYPE_DATETIME_VARIATION_TIME:
                        input = TimeKeyListener.getInstance();
                        break;
                    default:
                        input = DateTimeKeyListener.getInstance();
                        break;
                }
                break;

            case InputType.TYPE_CLASS_PHONE:
                input = DialerKeyListener.getInstance();
                break;

            default:
                input = TextKeyListener.getInstance();
                break;
        }
        
        this.inputType = type;
        // The internal setter is used so the given type is kept, rather than replaced by the
        // listener's own type as setKeyListener does.
        setKeyListenerInternal(input);
        
        InputMethodManager imm = getInputMethodManager();
        if (imm != null) {
            imm.restartInput(this);
        }
    }
    

    final void onSpanChangedInternal(Spanned buf,
            Object what, int s, int e, int st, int en) {

        int selectionStart = -1, selectionEnd = -1;
        boolean selection = false;

        ExtractState state = extractState;

        // For selection spans, e is the new position. Only changes not flagged SPAN_INTERMEDIATE
        // mark the content as changed, so intermediate steps do not each trigger an update.
        if (what == Selection.SELECTION_END) {
            selectionEnd = e;
            selection = true;

        } else if (what == Selection.SELECTION_START) {
            selectionStart = e;
            selection = true;
        }

        if (selection) {
            if (state != null
                    && (buf.getSpanFlags(what) & Spanned.SPAN_INTERMEDIATE) == 0) {
                if (selectionStart < 0) {
                    selectionStart = Selection.getSelectionStart(buf);
                }

                if (selectionEnd < 0) {
                    selectionEnd = Selection.getSelectionEnd(buf);
                }

                state.contentChanged = true;
            }
        }

        // A selecting meta tracker toggles selectionModeChanged, so the selecting state is sent to
        // the input method.
        if (MetaKeyKeyListener.isMetaTracker(buf, what)) {
            if (state != null && MetaKeyKeyListener.isSelectingMetaTracker(buf, what)) {
                state.selectionModeChanged = true;
            }

            if (Selection.getSelectionStart(buf) >= 0) {
                if(state != null && state.batchEditNesting != 0){
                    state.cursorChanged = true;
                }
            }
        }

        // Applies only while an extract request exists. During a batch, a style span change pulls
        // changedStart down to the smallest of its old and new bounds; outside a batch, it marks
        // the content as changed.
        if (what instanceof ParcelableSpan) {
            if (state != null) {
                if (state.extractedTextRequest != null) {
                    if (state.batchEditNesting != 0) {
                        if (s >= 0) {
                            if (state.changedStart > s) {
                                state.changedStart = s;
                            }
                            if (state.changedStart > st) {
                                state.changedStart = st;
                            }
                        }
                        if (e >= 0) {
                            if (state.changedStart > e) {
                                state.changedStart = e;
                            }
                            if (state.changedStart > en) {
                                state.changedStart = en;
                            }
                        }

                    } else {
                        state.contentChanged = true;
                    }
                }
            }
        }
    }
    
    /*************************************************************************************************/
    private boolean commitComposing = false;
    
    /**
     * Only stored here.
     */
    public void setCommitComposing(boolean b) {
        commitComposing = b;
    }
    
    public InputConnection inputConnection = null;
    
    /**
     * Fills in a ExtractedText object with the contents of the text view as requested by the particular request parameters.
     */
    public final boolean populateExtractedText(ExtractedTextRequest request, ExtractedText outText) {
        // The whole text is always sent: partial offsets of -1 and startOffset 0. Styles are kept
        // only with GET_TEXT_WITH_STYLES; otherwise a plain string is sent. Returns false only
        // when the text is null.
        boolean contentChanged = false;
        final CharSequence content = text;
        if (content != null) {
            final int end = content.length();
            outText.partialEndOffset = -1;
            outText.partialStartOffset = -1;
            if ((request.flags & InputConnection.GET_TEXT_WITH_STYLES) != 0) {
                outText.text = content.subSequence(0, end);
            } else {
                outText.text = TextUtils.substring(content, 0, end);
            }
            outText.flags = 0;
            if (MetaKeyKeyListener.getMetaState(text, 65536) != 0) {
                outText.flags |= ExtractedText.FLAG_SELECTING;
            }
            outText.startOffset = 0;
            outText.selectionStart = Selection.getSelectionStart(content);
            outText.selectionEnd = Selection.getSelectionEnd(content);
            contentChanged = true;
        }
        return contentChanged;
    }

    /**
     * Whether the text is kept as it is, as a Spannable, or as an Editable.
     */
    public enum BufferType {
        NORMAL, SPANNABLE, EDITABLE
    }

    /**
     * Handles keys that the key listener leaves; each method answers whether the key was taken.
     */
    public interface KeyHandler {
        boolean onKeyDown();

        boolean onKeyUp();

        boolean onKeyOther();
    }

    /**
     * Runs the action of the editor (the enter key of the input method).
     */
    public interface EditorActionHandler {
        boolean handleEditorAction();
    }

    /**
     * The EditorInfo options handed to the input method.
     */
    public static class EditorInfoOptions {
        int imeOptions = EditorInfo.IME_NULL;
        String privateImeOptions;
        CharSequence actionLabel;
        int actionId;
        android.os.Bundle extras;
        EditorActionHandler editorActionHandler;
        boolean enterDown;
    }

    /**
     * What is pending for the input method's extracted text.
     */
    public static class ExtractState {
        ExtractedTextRequest extractedTextRequest;
        final ExtractedText extractedText = new ExtractedText();
        int batchEditNesting;
        boolean contentChanged;
        boolean selectionModeChanged;
        boolean cursorChanged;
        int changedStart = -1;
        int changedEnd = -1;
        int changedDelta;
        int extractPosition;
    }

    /**
     * A char array shown as text without copying it.
     */
    static final class CharArrayText implements CharSequence, android.text.GetChars {
        char[] chars;
        int start;
        int length;

        CharArrayText(char[] chars, int start, int length) {
            this.chars = chars;
            this.start = start;
            this.length = length;
        }

        void setChars(char[] chars) {
            this.chars = chars;
        }

        public int length() {
            return length;
        }

        public char charAt(int off) {
            return chars[off + start];
        }

        public CharSequence subSequence(int s, int e) {
            return new String(chars, start + s, e - s);
        }

        public void getChars(int s, int e, char[] dst, int dstOff) {
            System.arraycopy(chars, start + s, dst, dstOff, e - s);
        }

        @Override
        public String toString() {
            return new String(chars, start, length);
        }
    }

    /**
     * Tells the view of the changes of its text and of the selection spans in it.
     */
    static final class SelectionSpanWatcher implements TextWatcher, android.text.SpanWatcher {
        private final TFTextView view;

        SelectionSpanWatcher(TFTextView view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int before, int after) {
            view.notifyBeforeTextChanged(s, start, before, after);
        }

        public void onTextChanged(CharSequence s, int start, int before, int after) {
            view.onTextChangedInternal(s, start, before, after);
        }

        public void afterTextChanged(Editable s) {
            view.notifyAfterTextChanged(s);
        }

        public void onSpanAdded(Spannable buf, Object what, int s, int e) {
            view.onSpanChangedInternal(buf, what, -1, s, -1, e);
        }

        public void onSpanRemoved(Spannable buf, Object what, int s, int e) {
            view.onSpanChangedInternal(buf, what, s, -1, e, -1);
        }

        public void onSpanChanged(Spannable buf, Object what, int s, int e, int st, int en) {
            view.onSpanChangedInternal(buf, what, s, st, e, en);
        }
    }
}
