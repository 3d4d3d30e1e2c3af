/*
 * Schedules auto-save callbacks through AlarmManager for two independent modes, AUTO_SAVE_ALWAYS
 * and AUTO_SAVE_IDLE_TIME, and keeps a separate receiver and listener field for each.
 * registerIdleTimer installs a BroadcastReceiver filtered on the listener's action, stores the
 * listener, and arms a one-shot RTC_WAKEUP alarm set to now plus the listener's timeout.
 * rescheduleIdleTimer re-arms that alarm from a given last action time, and deRegisterIdleTimer
 * cancels the alarm and unregisters the receiver. When a broadcast matching the action arrives,
 * the receiver calls the listener's onTimeout. The term methods read the user's preference for
 * each mode.
 */
package com.tf.thinkdroid.write.ni.edit;

import android.app.AlarmManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;

import com.tf.thinkdroid.common.app.ActionTimeoutListener;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class AutoSaveHandler {
	private AbstractWriteActivity context;
	private AlarmManager	alarmMgr;
	private BroadcastReceiver idleTimeAutoSaveReceiver;
	private BroadcastReceiver alwaysAutoSaveReceiver;
	private ActionTimeoutListener iIdleHandler;
	private ActionTimeoutListener aIdleHandler;
	/**
	 * Mode selectors: any other value falls through to the idle-time preference in the two term
	 * methods and is ignored by the register, reschedule and deregister methods.
	 */
	public final static int AUTO_SAVE_ALWAYS = 0;
	public final static int AUTO_SAVE_IDLE_TIME = 1;
	
	public AutoSaveHandler(AbstractWriteActivity activity){
		this.context = activity;
		alarmMgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
	}
	
	/**
	 * Does nothing if that mode has no receiver, so repeated calls are harmless. The alarm is
	 * cancelled before the receiver is removed, and an IllegalArgumentException from unregistering
	 * is only printed.
	 */
	public void deRegisterIdleTimer(int type){
		if(type == AUTO_SAVE_IDLE_TIME){
			if(idleTimeAutoSaveReceiver != null){
				alarmMgr.cancel(iIdleHandler.getPendingIntent());
				try{
					context.unregisterReceiver(idleTimeAutoSaveReceiver);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				idleTimeAutoSaveReceiver = null;
			}
		}else if(type == AUTO_SAVE_ALWAYS){
			if(alwaysAutoSaveReceiver != null){
				alarmMgr.cancel(aIdleHandler.getPendingIntent());
				try{
					context.unregisterReceiver(alwaysAutoSaveReceiver);
				}catch(IllegalArgumentException e){
					e.printStackTrace();
				}
				alwaysAutoSaveReceiver = null;
			}
		}
	}
	
	/**
	 * Returns milliseconds. The always-mode preference is taken as minutes and the idle-time one
	 * as seconds: the always default of 1 gives 1*60*1000 = 60000, and the idle default of 5 gives
	 * 5000.
	 */
	public int getAutoSaveTerm(int type){
		int autoSaveTerm;
		
		switch(type){
			case AUTO_SAVE_ALWAYS:
				autoSaveTerm = PreferenceManager.getDefaultSharedPreferences(context).getInt("write_pref_key_always_auto_save", 1);
				break;
				
			case AUTO_SAVE_IDLE_TIME:
			default:
				autoSaveTerm = PreferenceManager.getDefaultSharedPreferences(context).getInt("write_pref_key_idle_time_auto_save", 5);
				break;
				
		}
		
		return (type==AUTO_SAVE_ALWAYS ? autoSaveTerm*60: autoSaveTerm)*1000;
	}
	
	/**
	 * Uses the same preference lookups as getAutoSaveTerm; a stored 0 turns the mode off.
	 */
	public boolean isAutoSaveEnabled(int type){
		int autoSaveTerm;
		
		switch(type){
			case AUTO_SAVE_ALWAYS:
				autoSaveTerm = PreferenceManager.getDefaultSharedPreferences(context).getInt("write_pref_key_always_auto_save", 1);
				break;
				
			case AUTO_SAVE_IDLE_TIME:
			default:
				autoSaveTerm = PreferenceManager.getDefaultSharedPreferences(context).getInt("write_pref_key_idle_time_auto_save", 5);
				break;
				
		}
		
		return autoSaveTerm == 0 ? false:true;
	}
	
	/**
	 * Re-registering a mode first tears down its old receiver and alarm, so each mode has at most
	 * one receiver registered through this handler.
	 */
	public void registerIdleTimer(final ActionTimeoutListener iIdleHandler, int type){
		if(type == AUTO_SAVE_IDLE_TIME){
			if(idleTimeAutoSaveReceiver != null){
				deRegisterIdleTimer(type);
			}	
			
			idleTimeAutoSaveReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					iIdleHandler.onTimeout(context);
				}
			};
			
			this.iIdleHandler = iIdleHandler;
			
			if(idleTimeAutoSaveReceiver != null){
				context.registerReceiver(idleTimeAutoSaveReceiver, new IntentFilter(iIdleHandler.getAction()));
			}
			// Arms the first alarm from now. The delay comes from the listener's getIdleTimeout,
			// not from getAutoSaveTerm.
			rescheduleIdleTimer(System.currentTimeMillis(),type);
		}else if(type == AUTO_SAVE_ALWAYS){
			if(alwaysAutoSaveReceiver != null){
				deRegisterIdleTimer(type);
			}	
			
			alwaysAutoSaveReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					iIdleHandler.onTimeout(context);
				}
			};
			
			aIdleHandler = iIdleHandler;
			
			if(alwaysAutoSaveReceiver != null){
				context.registerReceiver(alwaysAutoSaveReceiver, new IntentFilter(iIdleHandler.getAction()));
			}
			rescheduleIdleTimer(System.currentTimeMillis(),type);			
			
		}
	}
	
	/**
	 * AlarmManager.set with the same PendingIntent replaces the pending alarm, so calling this on
	 * each user action pushes the deadline forward: an action at time T with a 5000 ms timeout
	 * moves the alarm to T+5000. If the mode has no listener, or the timeout is zero or less, any
	 * existing alarm is left untouched.
	 */
	public void rescheduleIdleTimer(long lastActionTime,int type) {
		if(type == AUTO_SAVE_IDLE_TIME){
			if (iIdleHandler != null) {
				if(iIdleHandler.getIdleTimeout()>0){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, lastActionTime + iIdleHandler.getIdleTimeout(), iIdleHandler.getPendingIntent());
				}
			}
		}else if (type == AUTO_SAVE_ALWAYS){
			if (aIdleHandler != null) {
				if(aIdleHandler.getIdleTimeout()>0){
					alarmMgr.set(AlarmManager.RTC_WAKEUP, lastActionTime + aIdleHandler.getIdleTimeout(), aIdleHandler.getPendingIntent());
				}
			}

		}
	}

}
