/*
 * Base dialog fragment that opens and closes the soft keyboard for the text field a subclass
 * returns from getFocusableEditText. mShowKeyboardOnResume is a one-shot flag: showSoftKeyboard
 * posts a show request only while it is set and then clears it, onPause clears it while hiding the
 * keyboard, and checkAndShowKeyboard sets it again when the orientation has not changed. Depending
 * on DeviceCompat's cached flag, the keyboard is requested from onStart or from onResume. In the
 * onResume case it is also requested on an ACTION_USER_PRESENT broadcast, through a receiver
 * registered in onResume and unregistered in onPause.
 */
package com.tf.thinkdroid.manager.dialog;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.tf.thinkdroid.bridge.wrapper.DeviceCompat;
import com.tf.thinkdroid.common.util.SoftInputCompat;

/**
 * Dialog Fragment
 */
public class TFDialogFragment extends DialogFragment {

	/**
	 * Subclasses set this in their constructors so that the first start shows the keyboard.
	 */
	protected boolean mShowKeyboardOnResume;
	/**
	 * Starts at 0, so the first check never sets the flag again and relies on the constructor's
	 * value.
	 */
	private int mOldOrientation;
	protected LockScreenReceiver mLockScreenReceiver;

	public EditText getFocusableEditText() {
		return null;
	}
	
	final void checkAndShowKeyboard(){
		Configuration config = getActivity().getResources().getConfiguration();
		int orientation = config.orientation;
		
		// Example: the dialog is shown in portrait, paused, then resumed in portrait; the
		// orientations match, the flag is set again and the keyboard reappears after 500 ms. After
		// a rotation they differ and the keyboard stays hidden.
		if(mOldOrientation == orientation)
			mShowKeyboardOnResume = true;
		mOldOrientation = orientation;
		
		showSoftKeyboard(true);
	}
	
	@Override
	public void onDestroyView() {
	    // For a retained fragment, clearing the dismiss message stops the dialog's teardown during
	    // a configuration change from dismissing the fragment.
	    if (getDialog() != null && getRetainInstance())
	        getDialog().setDismissMessage(null);
	    super.onDestroyView();
	}
	
    @Override
    public void onPause() {
    	if(mLockScreenReceiver != null){
    		getActivity().unregisterReceiver(mLockScreenReceiver);
        	mLockScreenReceiver = null;
    	}
        Activity a = getActivity();
        
        EditText e = getFocusableEditText();
        if (a != null && e != null) {
            // Cleared first, so the result callback below, which calls showSoftKeyboard, posts
            // nothing.
            mShowKeyboardOnResume = false;
            InputMethodManager inputManager = (InputMethodManager) a.
            		getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(e.getWindowToken(), 0, new ResultReceiver(new Handler()) {
            	@Override
            	protected void onReceiveResult(int resultCode, Bundle resultData) {
            		// prevent app crash when call showSoftInput after onPause()
            		showSoftKeyboard(false);
            	}
            });
        }
        super.onPause();
    }
    
    public void showSoftKeyboard(boolean isDelayed) {
    	if(mShowKeyboardOnResume && getFocusableEditText() != null) {
    		Handler handler = new Handler(); 
    		
    		Runnable showSoftKeyboard= new Runnable() {
    			public void run() {
    				Activity a = getActivity();
    				EditText e = getFocusableEditText();
    				if (a != null && e != null) {
    					e.requestFocus();
    					InputMethodManager inputManager = (InputMethodManager) a.getSystemService(Activity.INPUT_METHOD_SERVICE);
    					SoftInputCompat.showSoftInputCompat(inputManager, e, 0, null);
    				}
    			}
    		};
    		
    		// Calls from checkAndShowKeyboard and the unlock broadcast wait 500 ms; the call from
    		// the hide callback waits none.
    		handler.postDelayed(showSoftKeyboard, isDelayed ? 500 : 0);
    		mShowKeyboardOnResume = false;
    	}
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	EditText e = getFocusableEditText();
    	if(e != null){
    		if(DeviceCompat.getCachedFlag()){
    			checkAndShowKeyboard();
    		}
    		
    		// A receiver is registered on each resume that has a text field and released in
    		// onPause, so this fragment holds at most one at a time.
    		mLockScreenReceiver = new LockScreenReceiver();
        	IntentFilter intf = new IntentFilter(Intent.ACTION_USER_PRESENT);
        	getActivity().registerReceiver(mLockScreenReceiver, intf);
    	}
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	if(getFocusableEditText() != null){
    		if(!DeviceCompat.getCachedFlag()){
    			checkAndShowKeyboard();
    		}
    	}
    }
    
    private class LockScreenReceiver extends BroadcastReceiver {
    		
  		@Override
  		  public void onReceive(Context context, Intent intent) 
	  		  {
  			// Ignored unless DeviceCompat's cached flag is set, matching the onResume path that
  			// registered the receiver.
  			if(DeviceCompat.getCachedFlag()){
	  			String action = intent.getAction();
	  			if (action.equals(Intent.ACTION_USER_PRESENT)) {
	  				showSoftKeyboard(true);
	  			}
  			}
  		  }

    }
	
}
