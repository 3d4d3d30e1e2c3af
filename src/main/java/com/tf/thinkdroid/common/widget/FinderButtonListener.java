/*
 * Handles clicks on the finder's previous, next, replace and options buttons, and Enter key
 * presses, by calling into the FinderView it holds. The options button creates the popup on first
 * use and toggles it. It then clears focus from both edit fields and hides the soft keyboard.
 */
package com.tf.thinkdroid.common.widget;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tf.thinkdroid.common.util.DeviceUtils;

/**
 * The listener to control {@link FinderView}'s buttons.
 *
 */
final class FinderButtonListener implements View.OnClickListener, View.OnKeyListener {

    private FinderButtonListener(FinderView finder) {
        this.finder = finder;
    }

    /**
     * The byte argument is ignored; this only delegates to the private constructor.
     */
    FinderButtonListener(FinderView finder, byte unused) {
        this(finder);
    }
    
    final FinderView finder;

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.findview_prev_btn) {
            // The previous button does nothing unless a previous listener is registered.
            if (finder.previousListener != null)
                finder.previousListener.onPrevious();
        } else if (id == R.id.findview_next_btn) {
            finder.notifyNext();
        } else if (id == R.id.findview_replace_btn) {
            finder.toggleReplace();
        } else if (id == R.id.findview_option_btn) {
            if (finder.popup == null) {
                finder.createPopup();
            }
            if (finder.popup.isShowing()) {
                finder.popup.dismiss();
            } else {
                // Shifts the drop-down right by the options button width, less the popup content's
                // right padding. The vertical offset comes from a dimension resource.
                int xoff = -finder.popup.getContentView().getPaddingRight() + finder.optionsButton.getWidth();
                int yoff = finder.resources.getDimensionPixelSize(R.dimen.finder_options_menu_popup_height);
                finder.popup.showAsDropDown(v, xoff, yoff);
            }

            finder.findEditText.editText.clearFocus();
            finder.replaceEditText.editText.clearFocus();

            // hide soft input
            InputMethodManager imm = (InputMethodManager) finder.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(finder.findEditText.editText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Enter is consumed on both down and up, but only the down advances, so one press
            // moves to the next match once.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finder.notifyNext();
            }
            consumed = true;
        }
        return consumed;
    }
}
