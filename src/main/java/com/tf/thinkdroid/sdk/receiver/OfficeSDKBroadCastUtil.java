package com.tf.thinkdroid.sdk.receiver;

import android.content.Context;
import android.content.Intent;

/**
 *
 * this is broadcast informations
 *
 */
public class OfficeSDKBroadCastUtil {
	
	/**
	 * Application call activity CREATE 
	 */
    public static final String INTENT_ACTION_ACTIVITY_ON_CREATE		= "com.lordedor.office.sdk.intent.action.activity.CREATE";
    
    /**
     * Application call activity PAUSE
     */
    public static final String INTENT_ACTION_ACTIVITY_ON_PAUSE		= "com.lordedor.office.sdk.intent.action.activity.PAUSE";
    
    /**
     * Application call activity RESUME
     */
    public static final String INTENT_ACTION_ACTIVITY_ON_RESUME		= "com.lordedor.office.sdk.intent.action.activity.RESUME";
	
    
    /**
     * send broadcast when Activity onCreate
     * @param context
     */
	public static void onCreate(Context context){
		Intent intent		= new Intent(INTENT_ACTION_ACTIVITY_ON_CREATE);
		intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}

	/**
     * send broadcast when Activity onPause
     * @param context
     */
	public static void onPause(Context context){
		Intent intent		= new Intent(INTENT_ACTION_ACTIVITY_ON_PAUSE);
		intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
     * send broadcast when Activity onResume
     * @param context
     */
	public static void onResume(Context context){
		Intent intent		= new Intent(INTENT_ACTION_ACTIVITY_ON_RESUME);
		intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}
	
	/**
     * send broadcast when save is error
     * @param context
     */
	public static void onSaveError(Context context){
		Intent intent	= new Intent("com.lordedor.office.sdk.intent.action.FILE_SAVE_ERROR");
		intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());
		context.sendBroadcast(intent);
	}
    
	  /**
     * send broadcast when under saving
     * @param context
     */
	public static void onSaveing(Context context){
    	Intent intent	= new Intent("com.lordedor.office.sdk.intent.action.FILE_SAVE_START");
    	intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());
    	context.sendBroadcast(intent);
    }
	
	
	/**
     * send broadcast when complete saving as each files
     * @param context
     */
	public static void onSaved(Context context, String originPath, String savePath){
    	Intent intent	= new Intent("com.lordedor.office.sdk.intent.action.FILE_SAVE_FINISH");
    	intent.putExtra("com.lordedor.office.sdk.extra.key.PACKAGE_NAME", context.getPackageName());
    	intent.putExtra("com.lordedor.office.sdk.extra.key.ORIGIN_FILE_PATH", originPath);
    	intent.putExtra("com.lordedor.office.sdk.extra.key.FILE_PATH", savePath);
    	context.sendBroadcast(intent);
    }
	
}
