/*
 * Hands three activity lifecycle broadcasts (create, resume, pause) to the listener on
 * OfficeSDKAPI's static mSdkInterface, passing the intent extras along, such as the package name
 * that OfficeSDKBroadCastUtil adds. Actions are matched ignoring case, and any other action is
 * ignored.
 */
package com.tf.thinkdroid.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tf.thinkdroid.sdk.OfficeSDKAPI;

/**
 * for receive broadcast
 * 
 *
 */
public class OfficeSDKBroadCastReceiver extends BroadcastReceiver {
	private final static String TAG = "OfficeSDKBroadCastReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		String action	= intent.getAction();
		// A broadcast without an action is dropped before logging, so the comparisons below never
		// see null.
		if (action == null){
			return;
		}
		Log.e(TAG, "onReceive() : action = " + action);
		
		// The bundle is null when the sender attached no extras, and it is passed on unchanged.
		Bundle bundle	= intent.getExtras();
		if (action.equalsIgnoreCase(OfficeSDKBroadCastUtil.INTENT_ACTION_ACTIVITY_ON_CREATE)){	// call onCreate of ActivityEventListener
			// Either the static interface or its listener may not be set yet, and then the event
			// is silently skipped.
			if (null != OfficeSDKAPI.mSdkInterface && null != OfficeSDKAPI.mSdkInterface.mActivityEvent){
				OfficeSDKAPI.mSdkInterface.mActivityEvent.onCreate(bundle);
			}
		}else if (action.equalsIgnoreCase(OfficeSDKBroadCastUtil.INTENT_ACTION_ACTIVITY_ON_RESUME)){ // call onResume of ActivityEventListener
			if (null != OfficeSDKAPI.mSdkInterface && null != OfficeSDKAPI.mSdkInterface.mActivityEvent){
				OfficeSDKAPI.mSdkInterface.mActivityEvent.onResume(bundle);
			}
		}else if (action.equalsIgnoreCase(OfficeSDKBroadCastUtil.INTENT_ACTION_ACTIVITY_ON_PAUSE)){ // call onPause of ActivityEventListener
			if (null != OfficeSDKAPI.mSdkInterface && null != OfficeSDKAPI.mSdkInterface.mActivityEvent){
				OfficeSDKAPI.mSdkInterface.mActivityEvent.onPause(bundle);
			}
		}
	}

}
