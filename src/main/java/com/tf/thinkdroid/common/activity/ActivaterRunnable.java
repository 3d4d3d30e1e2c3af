/*
 * Performs device activation on a worker thread. It gathers build values and a hardware id, asks
 * Registrator for a serial key, stores the key in the private "license" file, and reports an
 * outcome code through finishActivation. The ActivationActivity is told the run has begun before
 * anything else. Its isInterupted flag is checked between steps, so an interrupted run returns
 * without reporting anything. Codes used here are 0 for success, 1 for a "-10" error, 2 for a
 * missing hardware id or a "9" error, and 3 for any other error.
 */
package com.tf.thinkdroid.common.activity;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.tf.base.BuildConst;
import com.tf.thinkdroid.manager.registration.Registrator;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ActivaterRunnable implements Runnable {

	private final ActivationActivity activationActivity;
	
	ActivaterRunnable(ActivationActivity actionActivity) {
		super();
		activationActivity = actionActivity;
	}

	public void run() {

		activationActivity.startActivation();
		
		String brand = Build.BRAND;
		Log.i(activationActivity.getPackageName(), "brand : " + brand);

	    String model;
		// A configured volume-license model name replaces the device's own model value sent for
		// registration.
		if (BuildConst.VOLUME_LICENSE_MODEL == null) {
	        model = Build.MODEL;
	    } else {
	    	model = BuildConst.VOLUME_LICENSE_MODEL;
	    }
		
		Log.i(activationActivity.getPackageName(), "model : " + model);
	    
	    String board = Build.BOARD;
		Log.i(activationActivity.getPackageName(), "board : " + board);

		String version = "10";
		Log.i(activationActivity.getPackageName(), "version : " + version);

		String hwidType = "ADID";
		Log.i(activationActivity.getPackageName(), "hwidType : " + hwidType);

		String hwid = null;
		
		if(hwidType.equals("IMEI")) {
			TelephonyManager tm = (TelephonyManager)activationActivity.getSystemService(Context.TELEPHONY_SERVICE);
			hwid = tm.getDeviceId();
		} else if(hwidType.equals("WIFI")) {
			WifiManager wm = (WifiManager)activationActivity.getSystemService(Context.WIFI_SERVICE);
			hwid = wm.getConnectionInfo().getMacAddress();
		} else if(hwidType.equals("ADID")) {
			// The Android ID from secure settings serves as the hardware id for the "ADID" type.
			hwid = Secure.getString(activationActivity.getContentResolver(), Secure.ANDROID_ID);
		} else if(hwidType.endsWith("NONE")) {
			hwid = "";
		} 
		
		Log.i(activationActivity.getPackageName(), "hwid : " + hwid);

		if (activationActivity.isInterupted) {
			return;
		}
		
		if (hwid == null) {
			activationActivity.finishActivation(2);
			return;
		}
		
		if (activationActivity.isInterupted) {
			return;
		}
		
		String serialKey;
		
		try {
			serialKey = Registrator.registerAndGetSerialKey(brand, model, board, version, hwidType, hwid);
		} catch (Exception e) {
			Log.e("TFM_ACTIVATION", e.getMessage());
			
			String msg = e.getMessage();
			
			// The exception message carries the registration result and is compared as text to
			// choose the outcome code.
			if (msg.equals("-10")) {
				activationActivity.finishActivation(1);
			} else if(msg.equals("9")) {
				activationActivity.finishActivation(2);
			} else {
				activationActivity.finishActivation(3);
			}
			return;
		}
		
		if (activationActivity.isInterupted) {
			return;
		}
		
		if (serialKey == null 
			|| serialKey.equals("")) {
			return;
		}
		
		try {
			// MODE_PRIVATE replaces any earlier license file; write errors are only logged before
			// the final interruption check.
			FileOutputStream fos = activationActivity.openFileOutput("license", Context.MODE_PRIVATE);
			fos.write(serialKey.getBytes());
			fos.close();
		} catch (FileNotFoundException e) {
			Log.e("TFM_ACTIVATION", e.getMessage());
		} catch (IOException e) {
			Log.e("TFM_ACTIVATION", e.getMessage());
		}
		
		if (activationActivity.isInterupted) {
			return;
		}
		
		activationActivity.finishActivation(0);
	}
}
