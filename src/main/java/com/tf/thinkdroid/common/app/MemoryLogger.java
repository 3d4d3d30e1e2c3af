/*
 * Logs this app's memory figures to logcat under the tag "TFO MemInfo" every ten seconds, once
 * printMemoryStatus starts it. Each timer tick writes three reports in turn: system-wide available
 * memory, the PSS breakdown of the app's process, and the native heap counters from Debug. The
 * process report finds its pid by scanning running processes for a name that ends in one of four
 * suffixes, and keeps that pid in a static field. Failures in the first two reports are caught and
 * printed, so one bad tick does not stop the timer.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.os.Debug;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MemoryLogger {
    
    private static final String PROCESS_NAME = ":tfdroid";
    private static final String PROCESS_NAME_CALC = ":calcdroid";
    private static final String PROCESS_NAME_SHOW = ":showdroid";
    private static final String PROCESS_NAME_WRITE = ":writedroid";

    private static final int INVALID_PID = -1; 
    private static final int KB = 1024;

    /**
     * Cached pid of the matching process. It stays INVALID_PID until getProcessId finds a match,
     * so a lookup that finds nothing is retried on every tick.
     */
    private static int mPid = INVALID_PID;

    public static void printMemoryStatus(final Activity activity) {
        TimerTask task = new TimerTask() {
            public void run() {
                printMemoryInfo(activity);
                printCurrentProcessMemoryInfo(activity);
                printNativeMemoryStatus();
            }
        };
        Timer timer = new Timer();

        // The task runs at once and then every 10,000 ms on this Timer's own thread, so calling
        // this twice starts two independent timers.
        timer.scheduleAtFixedRate(task, 0 , 1000 * 10);

    }
   
    private static void printMemoryInfo(Activity activity) {
        try {
            ActivityManager am = 
                    (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);

            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(memInfo);

            String tag = "TFO MemInfo";
            Log.i(tag, "########print MemoryInfo#######");
            Log.i(tag, "Maximum Native Heap Size: " + memInfo.availMem / 1024 / 1024 + " MB");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    private static void printCurrentProcessMemoryInfo(Activity activity) {
        try {
            ActivityManager am = 
                    (ActivityManager) activity.getSystemService(Activity.ACTIVITY_SERVICE);

            Debug.MemoryInfo pmemInfo = getCurrentProcessMemoryInfo(am);
            // Debug.MemoryInfo gives PSS in kilobytes, so dividing by KB yields whole megabytes,
            // truncated; for example 52,000 KB logs as 50MB.
            String message = "Total: " + (pmemInfo.getTotalPss() / KB) 
                    + "MB, Dalvik: " + (pmemInfo.dalvikPss / KB) 
                    + "MB, Native: " + (pmemInfo.nativePss / KB) 
                    + "MB, Other: " + (pmemInfo.otherPss / KB) + "MB";

            String tag = "TFO MemInfo";
            Log.i(tag, "###### print CurrentProcessMemoryInfo #####");
            Log.i(tag, message);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    private static Debug.MemoryInfo getCurrentProcessMemoryInfo(final ActivityManager am){
        
        Debug.MemoryInfo memInfo = null;
        try {
            int[] pids = new int[1];
            pids[0] = getProcessId(am);
            
            // Only one pid is requested, so element 0 is the only result; any failure is caught
            // and leaves memInfo null.
            memInfo = am.getProcessMemoryInfo(pids)[0];
        } catch (Throwable t) {
            t.printStackTrace();
        }
        
        return memInfo;
    }
    
    public static void printNativeMemoryStatus() {
        // Debug reports these native heap sizes in bytes, so dividing by KB logs them in
        // kilobytes.
        String message = "Native Heap Size: " + (Debug.getNativeHeapSize()) / KB
                + "KB, Native Alloc Size: " + (Debug.getNativeHeapAllocatedSize()) / KB 
                + "KB, Native Free Size: " + (Debug.getNativeHeapFreeSize()) / KB + "KB"; 
        

        String tag = "TFO MemInfo";
        Log.i(tag, "###### printNativeMemoryStatus #####");
        Log.i(tag, message);
    }
    
    private static int getProcessId(ActivityManager am) {
        // The scan runs only while no pid is cached; after the first match the cached value is
        // returned without asking ActivityManager again.
        if(mPid == INVALID_PID && am != null) {
            List<ActivityManager.RunningAppProcessInfo> pInfoList = am.getRunningAppProcesses();

            for(ActivityManager.RunningAppProcessInfo pInfo : pInfoList) {
                String processName = pInfo.processName;
                // The first running process whose name ends with any of the four suffixes wins,
                // and the loop stops there.
                if(isMatch(processName, PROCESS_NAME, PROCESS_NAME_CALC, PROCESS_NAME_SHOW, PROCESS_NAME_WRITE)){
                    mPid = pInfo.pid;
                    break;
                }
            }
        }

        return mPid;
    }
    
    // true if processName ends with one of the patterns
    private static boolean isMatch(final String processName, final String...matchPatterns) {
        boolean isMatch = false;
        int regionOffset = processName.length();

        for(String pattern : matchPatterns){
            int length = pattern.length();
            // This compares the last pattern-length characters of the name. For a name shorter
            // than the pattern the offset is negative and regionMatches returns false. For
            // example, "app:calcdroid" matches ":calcdroid".
            if(processName.regionMatches(regionOffset - length, pattern, 0, length)){
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }
}
