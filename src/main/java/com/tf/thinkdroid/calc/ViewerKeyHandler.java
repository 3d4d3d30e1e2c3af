/*
 * Handles keys for the spreadsheet viewer. Only the first press of the search key is consumed, and
 * it runs the activity's find action. Every other key-down, every multiple-key event and every
 * key-up returns false, which leaves the event unhandled.
 */
package com.tf.thinkdroid.calc;

import android.view.KeyEvent;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.app.KeyHandler;

/**
 * Handles key events for Spreadsheet Viewer.
 */
public class ViewerKeyHandler extends KeyHandler {
    /**
     * A constructor.
     */
    public ViewerKeyHandler(CalcViewerActivity context) {
        super(context);
    }

    /*
     * @see com.tf.thinkdroid.common.app.KeyHandler#onKeyDown(int, android.view.KeyEvent)
     */
    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                // A repeat count of 0 marks the initial press. Repeats from a held key fall
                // through to false, so holding the key does not run find again and again.
                if (event.getRepeatCount() == 0) {
                    ((CalcViewerActivity)getActivity()).doAction(R.id.calc_menu_find, null);
                    return true;
                }
                break;
        }
        return false;
    }

    /*
     * @see com.tf.thinkdroid.common.app.KeyHandler#onKeyMultiple(int, int, android.view.KeyEvent)
     */
    protected boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return false;
    }

    /*
     * @see com.tf.thinkdroid.common.app.KeyHandler#onKeyUp(int, android.view.KeyEvent)
     */
    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }
}
