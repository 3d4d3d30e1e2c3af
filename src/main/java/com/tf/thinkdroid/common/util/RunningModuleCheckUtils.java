/*
 * Inspects the process list from ActivityManager to find this app's module processes and their
 * pids. A module process is one whose name contains TFM_PACKAGE_PATH and whose part after the last
 * colon is the module name plus droid. Checking modules has a side effect: a running txt process
 * is killed, using getRunningProcessIDByName for its pid, rather than reported. The other methods
 * only read the list and match full process names exactly.
 */
package com.tf.thinkdroid.common.util;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Process;

import java.util.List;

public class RunningModuleCheckUtils {
    private static String TFM_PACKAGE_PATH = "com.tf.thinkdroid";   
    /**
     * 모듈 중 한가지라도 떠있는 상황 체크
     */
    public static boolean isModuleRunning(Context context) {
        // Checks txt, calc, show and write in that order and stops at the first true. The txt
        // check never returns true, so every call runs it first and kills a running txt process;
        // only calc, show or write can make the result true.
        boolean isRunning = false;
        
        if (!isRunning) isRunning = isModuleRunning(context, "txt");        
        if (!isRunning) isRunning = isModuleRunning(context, "calc");
        if (!isRunning) isRunning = isModuleRunning(context, "show");
        if (!isRunning) isRunning = isModuleRunning(context, "write");
        
        return isRunning;
    }
    
    /**
     * Builds the target name from the lowercased module, adding droid except for tfp, so Calc
     * becomes calcdroid and tfp stays tfp. The first match ends the scan, and no match returns
     * false.
     */
    private static boolean isModuleRunning(Context context, String moduleName) {
        boolean isRunning = false;
        
        String module = moduleName.toLowerCase();
        String targetProcess = module;
        
        if (!module.equals("tfp")) {
            targetProcess += "droid";
        }

        ActivityManager activity_manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE );
        List<RunningAppProcessInfo> app_list = activity_manager.getRunningAppProcesses();
        for( RunningAppProcessInfo iter : app_list ){    
            if (iter.processName.contains(TFM_PACKAGE_PATH)) {
                // A name without a colon gives index -1 and so the whole name, which would then
                // have to equal the target by itself.
                int process_index = iter.processName.lastIndexOf(":");
                String process = iter.processName.substring(process_index + 1);
                if (process.equals(targetProcess) ) {
                    // a running txt module is killed instead of being reported
                    if (module.equals("txt")) {
                        // The full process name is looked up again to get its pid, which means a
                        // second scan of the process list.
                        Process.killProcess(getRunningProcessIDByName(context, iter.processName));
                    } else {
                        isRunning = true;
                    }
                    break;
                }           
            }   
        } 
        
        return isRunning;
    }

    /**
     * True only for an exact match with the full process name, including any colon suffix.
     */
    public static boolean isProcessRunning(Context context, String processFullName) {
        ActivityManager activity_manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE );
        List<RunningAppProcessInfo> app_list = activity_manager.getRunningAppProcesses();
        
        for (RunningAppProcessInfo iter : app_list) {     
            if (iter.processName.equals(processFullName)) {
                return true;
            }   
        }
        return false;
    }

    
    /**
     * Returns the pid of the first exact name match, or 0 when nothing matches.
     */
    public static int getRunningProcessIDByName(Context context, String processName) {
        ActivityManager activity_manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE );
        List<RunningAppProcessInfo> app_list = activity_manager.getRunningAppProcesses();
        
        for (RunningAppProcessInfo iter : app_list) {     
            if (iter.processName.equals(processName)) {
                int processID = iter.pid;
                return processID;
            }   
        }
        return 0;
    }

    /**
     * Matches the bare package name, so it finds the main process and not processes named with a
     * colon suffix; returns 0 when that process is absent.
     */
    public static int getRunningProcessID(Context context) {
        ActivityManager activity_manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE );
        List<RunningAppProcessInfo> app_list = activity_manager.getRunningAppProcesses();
        
        for (RunningAppProcessInfo iter : app_list) {     
            if (iter.processName.equals( context.getPackageName() )) {
                int processID = iter.pid;
                return processID;
            }   
        }
        return 0;
    }
}
