/*
 * Responds to edits in one of the finder's two edit fields, chosen by the view id given at
 * construction. It updates button states, the clear button's alpha and the path text, then passes
 * the new text to the keyword listener. Enter is handled as in FinderButtonListener: it advances
 * on key down and is consumed on both down and up.
 */
package com.tf.thinkdroid.common.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

/**
 * The {@link TextWatcher} for {@link FinderView}'s {@link EditText}
 *
 */
final class FinderTextWatcher implements TextWatcher, View.OnKeyListener {
    
    /**
     * Compared against the find and replace field ids. Any other id leaves only the replace-button
     * rule active.
     */
    private int viewId = 0;
    
    private FinderTextWatcher(FinderView finder, int viewId) {
        this.finder = finder;
        this.viewId = viewId;
    }

    FinderTextWatcher(FinderView finder, int viewId, byte unused) {
        this(finder, viewId);
    }
    
    final FinderView finder;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        /* change Previous, Next button state from keyword edit view's text. */
        if (viewId == R.id.findview_find_textview) {
            // Previous and next are enabled only while the keyword is non-empty. Each button is
            // touched only when its listener is set.
            if (finder.previousListener != null)
                finder.previousButton.setEnabled(s.length() > 0);
            if (finder.nextListener != null)
                finder.nextButton.setEnabled(s.length() > 0);

            /* change keyword edit view's close button state */
            finder.findEditText.setCloseButtonAlpha(s.length() > 0);
            // Any keyword edit hides the path text.
            finder.pathText.setVisibility(View.INVISIBLE);
        }

        /* change replace edit view's close button state from its text. */
        if (viewId == R.id.findview_replace_textview && finder.isReplaceVisible()) {
            finder.replaceEditText.setCloseButtonAlpha(s.length() > 0);
        }

        /* disable Replace button while the keyword is empty. */
        if (finder.isReplaceVisible() && finder.findEditText.getText().length() <= 0) {
            finder.replaceButton.setEnabled(false);
        }

        // s is the field's text after the edit, so the listener receives the new keyword.
        if (viewId == R.id.findview_find_textview) {
            if (finder.keywordListener != null)
                finder.keywordListener.onKeywordChange(s);
        } else if (viewId == R.id.findview_replace_textview) {
            if (finder.keywordListener != null)
                finder.keywordListener.onReplaceKeywordChange(s);
        }
    }
    
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finder.notifyNext();
            }
            consumed = true;
        }
        return consumed;
    }
}
