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

    FinderButtonListener(FinderView finder, byte unused) {
        this(finder);
    }
    
    final FinderView finder;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Notifies the finder before dispatching on the button id.
        finder.onButtonClicked();

        if (id == R.id.finderPrev) {
            if (finder.previousListener != null)
                finder.previousListener.onPrevious();
        } else if (id == R.id.finderNext) {
            finder.findNext();
        } else if (id == R.id.finderReplace) {
            finder.replace();
        } else if (id == R.id.finderOptionsButton) {
            // Options popup is built lazily on first click and then toggled.
            if (finder.optionsPopup == null) {
                finder.createOptionsPopup();
            }
            if (finder.optionsPopup.isShowing()) {
                finder.optionsPopup.dismiss();
            } else {
                // Offset aligns the popup right edge with the button, minus the popup background
                // right padding.
                int xoff = -DeviceUtils.getPadding(finder.optionsPopupView).right + finder.optionsButton.getWidth();
                int yoff = finder.resources.getDimensionPixelSize(R.dimen.finder_options_menu_popup_height);
                finder.optionsPopup.showAsDropDown(v, xoff, yoff);
            }

            finder.keywordEdit.editText.clearFocus();
            finder.replaceEdit.editText.clearFocus();

            // hide soft input
            InputMethodManager imm = (InputMethodManager) finder.context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(finder.keywordEdit.editText.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Enter is consumed on both down and up, but only the down runs a search, so one press
        // searches once.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                finder.findNext();
            }
            consumed = true;
        }
        return consumed;
    }
}
