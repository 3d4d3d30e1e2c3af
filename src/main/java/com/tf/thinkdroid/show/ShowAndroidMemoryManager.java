/*
 * Supplies Android-specific memory checks and bitmap helpers for Show. Both danger checks add the
 * base class's used memory to the native heap's allocated size and compare the sum with a fraction
 * of MAXIMUM_HEAP_SPACE. Process memory details come from an ActivityManager that is fetched from
 * the context on first use. The static bitmap factories allocate only when the shared instance
 * reports enough memory, do their work while holding ShowUtils.lock and return null otherwise.
 */
package com.tf.thinkdroid.show;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Debug;

import com.tf.show.util.ShowMemoryManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;

/**
 * MemoryManager for android.
 */
public class ShowAndroidMemoryManager extends ShowMemoryManager {
    private static final boolean IS_DEBUG = false;
    
    /**
     * Bound for isDangerMemory, set at 95% of the base ceiling; with a 100 MB ceiling, anything
     * above 95 MB counts as danger.
     */
    protected static final double MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.95;
    /**
     * Parser bound, set lower at 90%, so isDangerParsableMemory turns true before isDangerMemory
     * does; with a 100 MB ceiling that is above 90 MB.
     */
    protected static final double PARSER_MAXIMUM_HEAP_ALLOC_SPACE = MAXIMUM_HEAP_SPACE * 0.9;
    
    /**
     * Divisor for the printouts: PSS figures are already in KB and print as MB, while heap sizes
     * are in bytes and print as KB.
     */
    private static final int KB = 1024;
    
    private static final int INVALID_PID = -1;
    
    private ActivityManager activityManager;
    
    /**
     * A per-thread scratch buffer that createBitmap(Bitmap, int, int) hands to BitmapFactory as
     * inTempStorage, so each thread allocates its 16 KB buffer only once.
     */
    private static ThreadLocal TEMP_buf1 = new ThreadLocal();
    private final Context context;

    private static double bitmapTotalSize = 0; 
    
    public ShowAndroidMemoryManager(Context context) {
        this.context = context;
    }
    
    /**
     * Looks up the ActivityManager system service on the first call and reuses the cached
     * reference afterwards.
     */
    private ActivityManager getActivityManager() {
        if(activityManager == null) {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
        return activityManager;
    }
    
    public void printMemoryInfo() {
    }
    
    private int getProcessId() {
        return android.os.Process.myPid();
    }
    
    /**
     * Asks only for this process's pid; any failure is printed and null is returned.
     */
    private Debug.MemoryInfo getCurrentProcessMemoryInfo() {
        Debug.MemoryInfo memoryInfo = null;
        try {
            int[] pids = new int[] {getProcessId()};
            Debug.MemoryInfo[] memoryInfoArray = getActivityManager().getProcessMemoryInfo(pids);
            memoryInfo = memoryInfoArray[0];
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return memoryInfo;
    }
    
    private int getLargeMemoryClass(ActivityManager am) {
        int ret = 0;
        try {
            Method getMemoryClass = am.getClass().getMethod("getLargeMemoryClass");
            if(getMemoryClass != null) {
                ret = (Integer) getMemoryClass.invoke(am);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }
    
    private ActivityManager.MemoryInfo getMemoryInfo() {
        ActivityManager.MemoryInfo memoryInfo = null;
        try {
            memoryInfo = new ActivityManager.MemoryInfo();
            getActivityManager().getMemoryInfo(memoryInfo);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return memoryInfo;
    }
    
    /**
     * Converts the KB values to MB; any throwable, including one from a null memory info, is
     * caught and printed.
     */
    public void printCurrentProcessMemoryInfo() {
        try {
            Debug.MemoryInfo memoryInfo = getCurrentProcessMemoryInfo();
            System.out.println("Total-Pss: " + (memoryInfo.getTotalPss()/KB) + "MB, Dalvik-Pss: " + 
                    (memoryInfo.dalvikPss/KB) + "MB, Native-Pss: " + 
                    (memoryInfo.nativePss/KB) + "MB, Other-Pss: " + 
                    (memoryInfo.otherPss/KB) + "MB");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
    
    /**
     * returns Pss KB values of the current process.
     * [0] Total-Pss, [1] Dalvik-Pss, [2] Native-Pss, [3] Other-Pss
     */
    public int[] getPssKB(int[] values) {
        // Reuses the caller's array when it has at least four slots and otherwise allocates a new
        // one, so callers must use the returned array; passing int[2] gives back a new int[4].
        if(values == null || values.length < 4) {
            values = new int[4];
        }
        
        Debug.MemoryInfo memoryInfo = getCurrentProcessMemoryInfo();
        values[0] = memoryInfo.getTotalPss();
        values[1] = memoryInfo.dalvikPss;
        values[2] = memoryInfo.nativePss;
        values[3] = memoryInfo.otherPss;
        
        return values;
    }
    
    @Override
    public boolean isDangerMemory() {
        // True when used memory plus native allocated memory is strictly above the 95% bound; a
        // sum exactly equal to the bound is not danger.
        return !(getUsedMemory() + Debug.getNativeHeapAllocatedSize() <= MAXIMUM_HEAP_ALLOC_SPACE);
    }
    
    @Override
    public boolean isDangerParsableMemory() {
        return !(getUsedMemory() + Debug.getNativeHeapAllocatedSize() <= PARSER_MAXIMUM_HEAP_ALLOC_SPACE);
    }
    
    public static void printDalvikMemoryStatus(String message) {
        // Used Dalvik heap is total minus free runtime memory, printed in KB.
        System.out.println(message + ", Used Heap Size: " + 
            ((RUNTIME.totalMemory() - RUNTIME.freeMemory())/KB) + "KB");
    }
    
    public static void printNativeMemoryStatus(String message) {
        System.out.println(message + ", Native Heap Size: " + (Debug.getNativeHeapAllocatedSize()/KB) + "KB" +
            ", Native Alloc Size: " + (Debug.getNativeHeapAllocatedSize()/KB) + "KB" + 
            ", Native Free Size: " + (Debug.getNativeHeapFreeSize()/KB) + "KB");
    }
    
    /** As {@link #createBitmap(int, int, Bitmap.Config)}, for the slide (or caller) given. */
    public static Bitmap createBitmap(int line, int width, int height, Bitmap.Config config) {
        // The line argument is ignored.
        return createBitmap(width, height, config);
    }

    public static Bitmap createBitmap(int width, int height,Bitmap.Config config) {
        Bitmap result = null;
        // Returns null without allocating when the base manager reports too little memory; the
        // lock serialises creation with other bitmap work guarded by ShowUtils.lock.
        if (getInstance().isEnoughMemory()) {
            synchronized (ShowUtils.lock) {
                result = Bitmap.createBitmap(width, height, config);
            }
        } 
        
        return result;
    }
    
    /**
     * Bitmap을 해당 Quality로 Compress 후 해당 sampleSize로 Down Sampling한 Bitmap을 리턴합니다.
     */
    public static Bitmap createBitmap(Bitmap src, int quality, int sampleSize) {
        Bitmap result = null;
        if (getInstance().isEnoughMemory()) {
            synchronized (ShowUtils.lock) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // Round-trips through JPEG at the given quality, then decodes with inSampleSize;
                // with sampleSize 2, an 800x600 source decodes to about 400x300.
                src.compress(Bitmap.CompressFormat.JPEG, quality, os);
                byte[] array = os.toByteArray();
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;

                byte[] tempStorageBuf = (byte[]) TEMP_buf1.get();
                // The buffer is created once per thread and then reused by later calls on that
                // thread.
                if (tempStorageBuf == null) {
                    TEMP_buf1.set(new byte[16*1024]);
                    tempStorageBuf = (byte[]) TEMP_buf1.get();
                }
                tempStorageBuf[0] = 0;

                options.inTempStorage = tempStorageBuf;// shared Temp Data

                result = BitmapFactory.decodeByteArray(array, 0, array.length, options);
            }
        } 
        
        return result;
    }
    
    public static void recycleBitmap(int line, Bitmap bitmap) {
        // The line argument is ignored, and a null bitmap is skipped.
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
    
    public static void recycleBitmapFromDrawable(int line, Drawable drawable) {
        // Only BitmapDrawables are recycled, and their bitmap is recycled under the shared lock;
        // the line argument is ignored.
        if (drawable != null && drawable instanceof BitmapDrawable) {
            synchronized (ShowUtils.lock) {
                Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                bitmap.recycle();
            }
        }
    }
}
