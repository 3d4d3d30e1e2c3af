package com.tf.thinkdroid.common.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * This is an utility class about process related informations.
 */
public final class ProcessUtils {
	private static String packagePrefix = "com.tf.thinkdroid";
	
	/**
	 * get the information whether any office apps are running or not.
	 * @returns ture is any office apps are running.
	 */
	public static boolean isOfficeRunning(Context context){
		boolean isOfficeRunning;
		// Checking "txt" first also kills that process if it is running, and it is reported as not
		// running.
		isOfficeRunning = isProcessRunning(context, "txt");
		if(!isOfficeRunning)
			isOfficeRunning = isProcessRunning(context, "calc");
		if(!isOfficeRunning)
			isOfficeRunning = isProcessRunning(context, "show");
		if(!isOfficeRunning)
			isOfficeRunning = isProcessRunning(context, "write");
		
		return isOfficeRunning;
	}
	
	/**
	 * get the information whether a viewer process is running or not.
	 * @return ture is the specified viewer process is running.
	 */
	  public static boolean isProcessRunning(Context context, String filter){
		    String process = filter.toLowerCase();
		    // Filters are expanded to process suffixes, e.g. "calc" becomes "calcdroid"; "tfp" is
		    // used as is.
		    if(!process.equals("tfp"))
		    	process += "droid";
		    
		    boolean isProcessRunning = false;
		    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		    for(ActivityManager.RunningAppProcessInfo procInfo : procList){
		      // Only processes whose names contain the package prefix are considered; the part
		      // after the last colon is compared.
		      if(procInfo.processName.contains(packagePrefix)) {
		        int index = procInfo.processName.lastIndexOf(":");
		        String procName = procInfo.processName.substring(index + 1);
		        if(procName.equals(process)){		        
		          isProcessRunning = true;
		          if(filter.toLowerCase().equals("txt")){// the txt process is killed and reported as not running
		        	  // getProcessPid returns 0 when the process has already gone.
		        	  android.os.Process.killProcess(getProcessPid(context, procInfo.processName));		        	  
		        	  isProcessRunning = false; 
		          }
		          break;
		        }
		      }
		    }
		    
		    return isProcessRunning;
	  }
	  
	  private static int getProcessPid(Context context, String procName){
		    int pid = 0;
		    ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		    List<ActivityManager.RunningAppProcessInfo> procList = am.getRunningAppProcesses();
		    for(ActivityManager.RunningAppProcessInfo procInfo : procList){
		      if(procInfo.processName.equals(procName)) {
		        pid = procInfo.pid;
		        break;
		      }
		    }
		    
		    return pid;
	  }

}
