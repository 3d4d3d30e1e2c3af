package com.tf.thinkdroid.common.app;

import android.view.KeyEvent;

/**
 * Base class through which the activity routes key events to subclass handlers.
 */
public abstract class KeyHandler {
	
    private TFActivity mActivity = null;
	
    /**
     * Create!
     * @param activity
     */
    public KeyHandler(TFActivity activity) {
    	this.mActivity = activity;
    }
    
    /**
     * get the owner!
     * @return activity
     */
    public TFActivity getActivity() {
    	return this.mActivity;
    }

    /**
     * This method was redefined for the master. Collect all the key events to handle them together. Override
     * dispatchKeyEvent() method to divert the key event to a subordinate if necessary.
     * 
     * @see android.app.Activity#dispatchKeyEvent(android.view.KeyEvent)
     */
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
    	
    	boolean handled = false;
    	
    	// Only down, up and multiple actions are routed; any other action leaves the event
    	// unhandled, so the result is false.
    	switch (keyEvent.getAction()) {
    	case KeyEvent.ACTION_DOWN:
    		handled = onKeyDown(keyEvent.getKeyCode(), keyEvent);
    		break;
    	case KeyEvent.ACTION_UP:
    		handled = onKeyUp(keyEvent.getKeyCode(), keyEvent);
    		break;
    	case KeyEvent.ACTION_MULTIPLE:
    		// For ACTION_MULTIPLE the repeat count is passed as the number of repeated events.
    		handled = onKeyMultiple(keyEvent.getKeyCode(), keyEvent.getRepeatCount(), keyEvent);
    		break;
    	}
    	
    	return handled;
    }
    
    /**
     * Default implementation of {@link KeyEvent.Callback#onKeyDown(int, KeyEvent)} to handle the key event on
     * down.
     */
    protected abstract boolean onKeyDown(int keyCode, KeyEvent event);
    
    /**
     * Default implementation of {@link KeyEvent.Callback#onKeyUp(int, KeyEvent)} to handle the key event on
     * up.
     */
    protected abstract boolean onKeyUp(int keyCode, KeyEvent event);
    
    /**
     * Default implementation of {@link KeyEvent.Callback#onKeyMultiple(int, int, KeyEvent)} to handle the key
     * event on multiple.
     */
    protected abstract boolean onKeyMultiple(int keyCode, int count, KeyEvent event);
    
}
