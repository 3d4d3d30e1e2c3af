/*
 * Handles key presses for the calc viewer: a fresh press of the search key runs the
 * toggle-formula-bar action on the activity and returns true, while repeats and all other keys
 * return false.
 */
package com.tf.thinkdroid.calc;

import android.util.Log;
import android.view.KeyEvent;

import com.tf.base.DebugFlags;
import com.tf.thinkdroid.common.app.ActivityHandler;

public final class KeyHandler extends ActivityHandler {
    
    public KeyHandler(CalcViewerActivity activity) {
        super(activity);
    }

	@Override
	protected final boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean processed = false;
		if (DebugFlags.isDebug()) {
			Log.d("Calcdroid", "onKeyDown: event=" + event);
		}
	
		switch (keyCode) {
	        case KeyEvent.KEYCODE_SEARCH:
	        	// Repeats from holding the key down are ignored, so the formula bar toggles once
	        	// per press.
	        	if (event.getRepeatCount() == 0) {
					((CalcViewerActivity) activity).executeAction(R.id.action_toggle_formula_bar, null);
	        		processed = true;
	    		}
	    		break;
		    // Every key other than search is reported as not processed.
		    default:
		    	processed = false;
	    }
		return processed;
	}	
}
