/*
 * Runs a background thread that polls every mInterval milliseconds, comparing the process's
 * allocated native heap with a byte limit. Once the limit is passed, it sends MESSAGE_LOW_MEMORY
 * to a handler and parks itself. The lifecycle methods mirror an activity's callbacks: onPause and
 * onStop stop polling, onResume and onRestart wake the parked thread, and onDestroy interrupts it
 * and drops its references. mRunning is written by the caller's thread and read by run(), while
 * mIsActive keeps onResume from waking the thread between onStop and onRestart.
 */
package com.tf.thinkdroid.write.ni.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;

import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class WriteMemoryMonitor extends Thread {
    
    private static final String TAG = "WriteMemoryMonitor";
    private static final boolean DEBUG = false;

    /**
     * The constructor keeps the activity in mListener only when it implements this interface.
     */
    public interface MemoryMonitorListener { }
    
    private ActivityManager mActivityManager;
    
    private static final int DEFAULT_INTERVAL = 300;
    private int mInterval;
    private Handler mHandler;
    private ActivityManager.MemoryInfo mMemoryInfo = new ActivityManager.MemoryInfo();
    private static final int MESSAGE_LOW_MEMORY = -60876;
    private long mAvailMemory;
    private double mLimitedMemory;
    private static final int KB = 1024;
    private boolean mRunning = true;
    private boolean mIsActive = true;
    MemoryMonitorListener mListener;

    public WriteMemoryMonitor(AbstractWriteActivity activity) {
        this(activity, DEFAULT_INTERVAL);
    }

    public WriteMemoryMonitor(AbstractWriteActivity activity, int interval) {
        mInterval = interval;
        if (activity instanceof MemoryMonitorListener) {
            mListener = (MemoryMonitorListener)activity;
        }
        
        // A Handler built without a Looper binds to the calling thread's looper, so the
        // constructor must run on a thread that has one; the callback consumes MESSAGE_LOW_MEMORY
        // by returning true and passes other codes on.
        mHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == MESSAGE_LOW_MEMORY) {
                    return true;
                }
                return false;
            }
        });

        mActivityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        mActivityManager.getMemoryInfo(mMemoryInfo);
        mAvailMemory = mMemoryInfo.availMem;
        // 400 * 1024 * 1024 = 419,430,400 bytes, which still fits in int before widening to
        // double.
        mLimitedMemory = 400 * KB * KB;
    }
    
    public void onResume() {
        // Only wakes a paused monitor that has not been stopped; after onStop this does nothing
        // until onRestart sets mIsActive again.
        if (mIsActive && !mRunning) {
            // wake up the monitor thread waiting in run()
            synchronized (this) {
                notifyAll();
            }
            mRunning = true;
        }
    }
    
    public void onPause() {
        mRunning = false;
    }
    
    public void onStop() {
        mIsActive = false;
        onPause();
    }
    
    public void onRestart() {
        mIsActive = true;
        onResume();
    }
    
    @Override
    public void run() {
        try {
            while (!Thread.interrupted()) {

                if (mRunning) {
                    mActivityManager.getMemoryInfo(mMemoryInfo);
                    // Bytes of native heap the process has allocated; mMemoryInfo, refreshed
                    // above, plays no part in this comparison.
                    double currentMem = Debug.getNativeHeapAllocatedSize();
                    if (currentMem > mLimitedMemory) {
                        mHandler.sendEmptyMessage(MESSAGE_LOW_MEMORY);
                        // One alert per resume: polling stops here and only onResume restarts it.
                        mRunning = false;
                    }

                }
                // Reached both after onPause and after an alert; the thread blocks on its own
                // monitor, which onResume notifies.
                if (!mRunning) {
                    synchronized (this) {
                        try {
                            // Parks until notifyAll() from onResume(); an interrupt here is
                            // restored, so the sleep below throws and the thread ends.
                            wait();
                        }
                        catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                    }
                }
                // After waking from wait() the thread still sleeps one interval before testing
                // mRunning again.
                Thread.sleep(mInterval);
            }
        }
        catch (InterruptedException e) {
            e.printStackTrace();
        }
        super.run();
    }
    
    public boolean approveJobAtferMemoryChecked() {
        return false;
    }

    public void onDestroy() {
        mRunning = false;
        // The interrupt breaks either wait() or sleep(); from wait() it is re-raised, so the
        // following sleep throws and run() ends.
        interrupt();
        if (mHandler != null) {
            mHandler.removeMessages(MESSAGE_LOW_MEMORY);
        }
        mActivityManager = null;
        mHandler = null;
        mListener = null;
        mMemoryInfo = null;
    }
    
    public void setLimitedMemory(int mMegabyte) {
        // Values below 10 are ignored; 512 gives 536,870,912 bytes, and because the product is
        // int, 2048 or more wraps before it is stored.
        if (mMegabyte >= 10)
            mLimitedMemory = mMegabyte * 1024 * 1024;
    }
}
