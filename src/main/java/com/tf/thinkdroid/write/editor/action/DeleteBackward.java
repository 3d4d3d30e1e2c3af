/*
 * Deletes like a typed delete key by dispatching a KEYCODE_DEL down event and then an up event to
 * the activity, flagged as soft-keyboard input. Nothing happens outside edit mode.
 */
package com.tf.thinkdroid.write.editor.action;

import android.os.SystemClock;
import android.view.KeyEvent;

import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.write.editor.WriteEditorActivity;

public class DeleteBackward extends WriteEditModeAction {

    public DeleteBackward(WriteEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(TFAction.Extras extras) {
    	if(getActivity().isEditMode()) {
	    	long eventTime = SystemClock.uptimeMillis();
	    	
	    	KeyEvent down = new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
	    	getActivity().dispatchKeyEvent(down);
	    	
	    	// The up event takes a fresh event time but reuses the down time of the press, so the
	    	// pair forms a single key press.
	    	KeyEvent up = new KeyEvent(SystemClock.uptimeMillis(), eventTime, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
	    	getActivity().dispatchKeyEvent(up);
    	}
    }
}
