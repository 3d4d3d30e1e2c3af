/*
 * Edit field for a comment's text with two modes. Mode 1 is display: no key listener or movement
 * method, no keyboard, no focus. Mode 2 is editing: typing is enabled, the field takes focus with
 * the cursor at the end, and the soft keyboard is requested. Each mode change informs the
 * activity's state manager and an optional listener. In edit mode, Back either hides a keyboard
 * that seems to be showing or returns to display mode. When the clipboard holds the copy
 * provider's text, paste briefly swaps in a version with vertical tabs turned into newlines, then
 * restores the original clip.
 */
package com.tf.thinkdroid.show.comment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.text.Editable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.method.TextKeyListener;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.provider.CopyProvider;
import com.tf.thinkdroid.common.util.SoftInputCompat;
import com.tf.thinkdroid.common.widget.TFCommonEditText;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowBaseController;

/**
 * An EditText that shows and edits the text of a comment. <br/> 
 *
 */
public class ShowCommentEditText extends TFCommonEditText {

    /**
     * Starts at 0, so the setMode(1) call from initView counts as a change and runs the
     * display-mode setup.
     */
    private int mode;
    /**
     * Set false on entering mode 2 and true by any text change during mode 2, so it tells whether
     * this editing session altered the text.
     */
    boolean textEdited;

    private CommentPositionListener modeListener;

    private boolean factoryPending = true;
    private boolean pasteDisabled = true;

    private void initView() {
        // display mode
        setMode(1);

        if (this.pasteDisabled) {
            this.pasteDisabled = false;
        }
        
        if (factoryPending) {
            // Every Editable this view creates becomes a NoUnderlineSpannableBuilder wrapping the
            // source text.
            setEditableFactory(new Editable.Factory() {
                @Override
                public Editable newEditable(CharSequence source) {
                    return new NoUnderlineSpannableBuilder(source);
                }
            });
            factoryPending = false;
        }
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back is intercepted only in edit mode; in display mode this returns false and Back is
        // handled normally.
        if (isEditMode()) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    boolean hide = false;
                    Activity act = (Activity) getContext();
                    int mode = act.getWindow().getAttributes().softInputMode;
                    int state = mode & WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE;
                    int adjust = mode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST;
                    
                    if (DebugFlags.isEnabled())
                        Log.d("ShowCommentUtils", "[soft input] state: " + state + ", adjust: " + adjust);
                    
                    if ((adjust & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) != 0 && 
                            (adjust & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING) != 0) { 
                        hide = false;
                    } else {
                        // guess from the content height whether the soft input is showing
                        View root = act.getWindow().getDecorView();
                        View content = act.findViewById(android.R.id.content);
                        int rootHeight = root.getHeight();
                        int contentHeight = content.getHeight();
                        
                        // The keyboard counts as showing when the content is less than three
                        // quarters of the window height. For example, a root of 1920 gives a limit
                        // of 1440: content 1200 tall hides the keyboard, while content 1800 tall
                        // leaves edit mode.
                        if (rootHeight > 0 && contentHeight > 0 && contentHeight < Math.round(rootHeight * 0.75)) {
                            hide = true;
                        }
                    }
                    
                    if (hide) {
                        setSoftInputShown(false);
                    } else {
                        setMode(1);
                    }
                }
                // Both the press and the release of Back are consumed in edit mode, but only the
                // release acts, so one press does one thing.
                return true;
            }
        }
        return false;
    }

    /**
     * shows or hides software keyboard when the commentEditText is showed.
     * @param show true to show the soft input window, false to hide it.
     * @return the result
     */
    private boolean setSoftInputShown(boolean show) {
        // Returns false when no input method manager is available, and showKeyboard treats that as
        // a failed show.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            if (DebugFlags.isEnabled())
                Log.d("ShowCommentEditText", "is active: " + imm.isActive(this));
            
            if (show) {
                return SoftInputCompat.showSoftInputCompat(imm, this, 0, null);
            } else {
                // Hiding goes through the window token, so it works whether or not this view still
                // holds focus.
                return imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
        
        return false;
    }

    /**
     * Returns true only when the first clip item has a URI with the copy provider's content type,
     * and the first row of its query has mime_type "text". A query error is logged and counts as
     * false, and a cursor that was opened is closed in every case.
     */
    private boolean hasCopiedText(ClipboardManager cm) {
        ClipData clipData = cm.getPrimaryClip();

        if (clipData != null) {
            ClipData.Item item = clipData.getItemAt(0);
            Uri uri = item.getUri();

            if (uri != null) {
                ContentResolver cr = getContext().getContentResolver();

                if ("vnd.seltatec.cursor.item/vnd.tf.thinkdroid.copy".equals(cr.getType(uri))) {
                    Cursor c = cr.query(uri, CopyProvider.PROJECTION, null, null, null);

                    if (c != null) {
                        try {
                            if (c.moveToFirst() && "text".equals(c.getString(c.getColumnIndex("mime_type")))) {
                                return true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            c.close();
                        }
                    }
                }
            }
        }

        return false;
    }
    
    private boolean isFocusBlocked() {
        ViewGroup currentParent;
        // Walks up through ViewGroup parents. An ancestor set to FOCUS_BLOCK_DESCENDANTS keeps
        // requestFocus from succeeding. The result is only written to the debug log.
        for (ViewParent parent = this.getParent(); parent instanceof ViewGroup; parent = currentParent.getParent()) {
            currentParent = (ViewGroup) parent;
            
            if (currentParent.getDescendantFocusability() == ViewGroup.FOCUS_BLOCK_DESCENDANTS) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        ClipData backup = null;

        // Paste takes this path only while pasteDisabled is false, which initView sets.
        if (android.R.id.paste == id && !this.pasteDisabled) {
            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);

            if (hasCopiedText(cm)) {
                ClipData old = cm.getPrimaryClip();

                if (old != null) {
                    CharSequence text = old.getItemAt(0).coerceToText(getContext());
                    StringBuilder fixedText = new StringBuilder();

                    for (int i = 0, length = text.length(); i < length; i++) {
                        char c = text.charAt(i);

                        if (DebugFlags.isEnabled())
                            Log.d("ShowCommentEditText", "char: " + c + "(0x" + Integer.toHexString(c) + ")");

                        // A vertical tab becomes a newline, so text with a tab between "a" and "b"
                        // pastes as two lines.
                        if (c == 0x000B) {
                            fixedText.append('\n');
                        } else {
                            fixedText.append(c);
                        }
                    }

                    // Keeps the original clip so it can be put back once the paste is done.
                    backup = old;
                    old = ClipData.newPlainText("TemporaryClipForPasteAction", fixedText);
                } else {
                    old = null;
                }

                if (old != null) {
                    cm.setPrimaryClip(old);
                }
            }

            // The base paste reads the substituted clip, which was placed on the clipboard just
            // above.
            boolean result = super.onTextContextMenuItem(id);

            if (backup != null) {
                // Restoring after the paste leaves the clipboard holding what it held before.
                cm.setPrimaryClip(backup);
            }

            return result;
        }

        return super.onTextContextMenuItem(id);
    }

    public ShowCommentEditText(final Context context) {
        this(context, null);
    }

    public ShowCommentEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ShowCommentEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
    
    @Override
    protected MovementMethod getDefaultMovementMethod() {
        // No movement method by default, so the cursor keys do nothing until mode 2 installs one.
        return null;
    }

    @Override
    protected boolean getDefaultEditable() {
        // Not editable by default; typing becomes possible only through the key listener that mode
        // 2 sets.
        return false;
    }

    public final boolean isEditMode() {
        return mode == 2;
    }

    public final void showKeyboard() {
       // When the first request fails, one retry runs 500 ms later and its result is ignored.
       if (!setSoftInputShown(true)) {
           // try once more a little later
           postDelayed(new Runnable() {
               public void run() {
                   setSoftInputShown(true);
               }
           }, 500);
       }
    }
    
    @Override
    protected void onTextChanged(CharSequence str, int start, int before,
            int count) {
        // Text changes in display mode, such as loading the comment text, do not mark the field as
        // edited.
        if (isEditMode()) {
            if (DebugFlags.isEnabled())
                Log.d("ShowCommentEditText", "CharSequence(type): " + str.getClass().getSimpleName() + 
                        ", length: " + str.length() + ", start: " + start + ", before: " + before + ", after: " + count);
            textEdited = true;
        }
    }
    
    public void setMode(final int tmpMode) {
        // Asking for the current mode changes nothing; only the debug log below runs.
        if (mode != tmpMode) {
            final int oldMode = mode;
            this.mode = tmpMode;

            // Both branches tell this controller the slide changed: true when entering display
            // mode, false when entering edit mode.
            ShowBaseController controller = ((ShowActivity)getContext()).getStateManager();
            
            switch (tmpMode) {
                case 1: {
                        // display mode
                        setKeyListener(null);
                        setMovementMethod(null);
                        
                        // The keyboard is hidden before focus is cleared, so display mode is left
                        // with no input attached.
                        setSoftInputShown(false);
                        clearFocus();
    
                        controller.onSlideChanged(true);
                        break;
                    }
                case 2: {
                        // edit mode
                        textEdited = false;
                        setKeyListener(TextKeyListener.getInstance());
                        setMovementMethod(ArrowKeyMovementMethod.getInstance());
                        
                        // Must be set before requestFocus, because a view that is not focusable in
                        // touch mode cannot take focus while the device is in touch mode.
                        setFocusableInTouchMode(true);
                        //set cursor to the end of text.
                        setSelection(getText().length());
                        
                        boolean takeFocused =  requestFocus();
                        if (DebugFlags.isEnabled()) {
                            Log.d("ShowCommentEditText", 
                                    "" + 
                                    "isFocusable: " + isFocusable() + 
                                    ", visibility: " + getVisibility() + 
                                    ", is in touch mode: " + isInTouchMode() + 
                                    ", is focusable in touch mode: " + isFocusableInTouchMode() + 
                                    ", is blocked: " + isFocusBlocked() + 
                                    ", takeFocused: " + takeFocused);
                        }
    
                        // Asked after focus is requested, since the keyboard is shown for this
                        // view.
                        showKeyboard();
                        controller.onSlideChanged(false);
                        break;
                    }
            }

            if (modeListener != null) {
                // Called after the new mode's setup. For example, entering edit mode from display
                // passes 1 and 2.
                modeListener.onOffsetChanged(oldMode, tmpMode);
            }
        }
        
        if (DebugFlags.isEnabled())
            Log.d("ShowCommentEditText", "Input Type: 0x" + Integer.toHexString(getInputType()) + 
                ", IME Options: 0x" + Integer.toHexString(getImeOptions()));
    }

    public void setOnModeChangeListener(CommentPositionListener listener) {
        this.modeListener = listener;
    }
}
