/*
 * Answers memory queries for the calc code and logs memory figures. getNativeHeapAllocatedSize,
 * the ICalcMemoryManager method, reads the native heap directly, while both danger checks return
 * false. Private helpers fetch the ActivityManager lazily from the context, find this app's
 * process id by matching a process-name suffix, and cache it. The log methods use system-wide and
 * per-process memory info from those helpers. Heap limits are fixed at class load as 90% and 80%
 * of the runtime's maximum heap.
 */
package com.tf.thinkdroid.calc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.util.Log;

import com.tf.spreadsheet.doc.util.jproxy.ICalcMemoryManager;

import java.lang.reflect.Method;
import java.util.List;

public class CalcAndroidMemoryManager implements ICalcMemoryManager {

    public static Object mutex = new Object();

    /**
     * A process whose name ends with either suffix is taken as the calc process.
     */
    private static final String CALC_PROCESS_NAME1 = ":tfdroid";
    private static final String CALC_PROCESS_NAME2 = ":calcdroid";
    private final static int KB = 1024;
    /**
     * Read once at class load. For example, with a 256 MB maximum, the two limits below come to
     * 230.4 MB and 204.8 MB, held in bytes.
     */
    private final static long MAXIMUM_HEAP_SPACE = Runtime.getRuntime().maxMemory();
    protected final static double MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.9;
    protected final static double PARSER_MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.8;

    private static double bitmapTotalSize = 0;

    private final static boolean isDebug = true;

    private ActivityManager am;
    private final Context context;

    private static final int INVALID_PID = -1;
    /**
     * Cached pid. It stays INVALID_PID until a matching process is found, so the lookup repeats on
     * every call until then.
     */
    private int mPid = INVALID_PID;

    public CalcAndroidMemoryManager(Context context) {
        this.context = context;
    }

    public boolean isDangerMemory() {
        return false;
    }

    public boolean isDangerParsableMemory() {
        return false;
    }

    @Override
    public long getNativeHeapAllocatedSize() {
        // Bytes currently allocated on the native heap, read from android.os.Debug.
        return android.os.Debug.getNativeHeapAllocatedSize();
    }

    private ActivityManager getActivityManager() {
        // Created on first use and then reused; context must be non-null by that point.
        if (am == null) {
            am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return am;
    }

    /**
     * Returns the large memory class, looked up by reflection.
     * @param am an android.app.ActivityManager
     * @return the large memory class, or 0 if it cannot be obtained
     */
    private int getLargeMemoryClass(ActivityManager am) {
        // Uses reflection to look the method up at run time. Any failure is printed, and 0 is
        // returned.
        int result = 0;
        try {
            Class classActivityManager = am.getClass();
            Method method = classActivityManager.getMethod("getLargeMemoryClass", (Class[]) null);

            if (method != null) {
                Object ret = method.invoke(am, (Object[])null);
                result = (Integer)ret;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    private int getProcessId() {
        if (mPid == INVALID_PID) {
            ActivityManager am = getActivityManager();
            if (am != null) {
            	final List<ActivityManager.RunningAppProcessInfo> pInfoList = am.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo pInfo : pInfoList) {
                    // regionMatches compares only the tail. For "app:calcdroid" (length 13) and
                    // ":calcdroid" (length 10), it compares from offset 3. A name shorter than the
                    // suffix gives a negative offset, which makes regionMatches return false.
                    final boolean isMatches1 = pInfo.processName.regionMatches(pInfo.processName.length() - CALC_PROCESS_NAME1.length(), CALC_PROCESS_NAME1, 0, CALC_PROCESS_NAME1.length());
                    final boolean isMatches2 = pInfo.processName.regionMatches(pInfo.processName.length() - CALC_PROCESS_NAME2.length(), CALC_PROCESS_NAME2, 0, CALC_PROCESS_NAME2.length());
                    if (isMatches1 || isMatches2) {
                        // The first matching process wins; later entries are not checked.
                        mPid = pInfo.pid;
                        break;
                    }
                }
            }
        }
        return mPid;
    }

    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memInfo = null;
        // On failure the exception is printed and the possibly unfilled object, or null, is
        // returned.
        try {
            memInfo = new ActivityManager.MemoryInfo();
            getActivityManager().getMemoryInfo(memInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return memInfo;
    }

    private Debug.MemoryInfo getCurrentProcessMemoryInfo() {
        Debug.MemoryInfo memInfo = null;
        try {
            // If no process matched, the pid passed is -1. Any exception is printed, and null is
            // returned.
            final int[] pids = {getProcessId()};
            memInfo = getActivityManager().getProcessMemoryInfo(pids)[0];
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return memInfo;
    }

    @SuppressWarnings("unused")
    private void printMemoryInfo() {
        try {
            getActivityManager();
            ActivityManager.MemoryInfo memInfo = getMemoryInfo();
            Log.i("Zenrefen", "########printMemoryInfo#######");
            // Dividing by 1048576 (1024 × 1024) turns bytes into whole megabytes.
            Log.i("Zenrefen", "Maximum Native Heap Size: "+ memInfo.availMem /1048576L + " MB");
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void printCurrentProcessMemoryInfo() {
        try {
            Debug.MemoryInfo pmemInfo = getCurrentProcessMemoryInfo();
            // PSS figures are in kilobytes, so dividing by 1024 gives megabytes; e.g. 51200 logs
            // as 50MB. Integer division drops any remainder.
            String logStr = "Total: "+ pmemInfo.getTotalPss() / 1024 + "MB, Dalvik: "+ pmemInfo.dalvikPss /1024 +"MB, Native: "+ pmemInfo.nativePss/1024 +"MB, Other: "+ pmemInfo.otherPss/1024 + "MB";
            Log.i("Zenrefen", "######printCurrentProcessMemoryInfo#####");
            Log.i("Zenrefen", logStr);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Public and static, so any caller can log native heap figures under a label. Each size is
     * bytes divided by 1024, giving whole kilobytes.
     */
    public static void printNativeMemoryStatus(final String label) {
        final String logStr = "Native Heap Size: "+ android.os.Debug.getNativeHeapSize() / 1024 + "KB, Native Alloc Size: "+ android.os.Debug.getNativeHeapAllocatedSize() /1024 +"KB, Native Free Size: "+ android.os.Debug.getNativeHeapFreeSize()/1024 + "KB";
        Log.i("Zenrefen", "######" + label + "#####");
        Log.i("Zenrefen", logStr);
    }
}
