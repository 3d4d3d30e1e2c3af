/*
 * Reads one key code from the action parameters and turns it into a single scroll call on the
 * activity's BookView, covering the four arrows, Home, Page Up and Page Down; any other key leaves
 * the view where it is.
 */
package com.tf.thinkdroid.calc.action;

import android.view.KeyEvent;

import com.tf.thinkdroid.calc.CalcActionBase;
import com.tf.thinkdroid.calc.view.BookView;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.common.app.TFActivity;

/**
 * ScrollKeyAction scrolls by the pressed keys.
 */
public final class ScrollKeyAction extends CalcActionBase {
    
    /**
     * Create a new instance.
     */
    public ScrollKeyAction(TFActivity context, int actionId) {
        // The base class always gets this fixed id; the actionId argument is ignored.
        super(context, 2131493446);
    }
    
    /** {@inheritDoc} */
    @Override
    protected final void doIt(ActionParams params) {
        // Without params there is no key code to read, so nothing scrolls.
        if (params == null) {
            return;
        }
        
        // params must carry an Integer "scrollKeyCode"; other keys are ignored.
        int keyCode = (Integer)params.get("scrollKeyCode");
        BookView rv = getCalcActivity().getBookView();
        
        // Each handled key makes exactly one BookView call and then leaves the switch.
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                rv.scrollLeftCol();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                rv.scrollUp();
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                rv.scrollRight();
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                rv.scrollDown();
                break;
            case KeyEvent.KEYCODE_MOVE_HOME:
                // Home only resets the row; the column position is kept.
                rv.scrollToRow(0);
                break;
            // The page keys move by a whole page, not one row like the up and down arrows.
            case KeyEvent.KEYCODE_PAGE_UP:
                rv.scrollPageUp();
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                rv.scrollPageDown();
                break;
            default:
                break;
        }
    }
}
