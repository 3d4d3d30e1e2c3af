/*
 * A Handler that, while running, calls refresh on its attached target every mRefreshTime
 * milliseconds. Each message reschedules the next one. startRefresher and stopRefersher change the
 * running flag on the UI thread. Stopping only clears the flag, so the next queued message does
 * not reschedule and the chain ends. The period is clamped to at least 150 ms, with 300 ms as the
 * default.
 */
package com.tf.thinkdroid.show.flow;

import android.os.Handler;
import android.os.Message;

import com.tf.thinkdroid.show.ShowActivity;

public class ShowViewRefresher extends Handler {
    
    private ShowActivity mActivity;
    private IRefreshableView mTarget;
    
    private long mRefreshTime = -1;
    /**
     * Starts true, so startRefresher must be called before any refresh happens.
     */
    private boolean mIsStop = true;
    
    private static final long DEFAULT_REFRESH_TIME_MS = 300;   
    private static final int VIEW_REFRESH = 7;
    private static final long MINIMUM_REFRESH_TIME_MS = 150;
    
    public static interface IRefreshableView {        
        void refresh();
    }
    
    public ShowViewRefresher(ShowActivity activity, long refreshTime) {
        mActivity = activity;
        setRefreshTime(refreshTime);
    }
    
    public ShowViewRefresher(ShowActivity activity) {
        this(activity, DEFAULT_REFRESH_TIME_MS);
    }
    
    public void attachTarget(IRefreshableView target) {
        if (null != target) {
            mTarget = target;
        }
    }
    
    public void detachTarget() {
        if (null != mTarget) {
            mTarget = null;
        }
    }
    
    public void startRefresher() {
        if (mIsStop) {
            // The flag is checked on the calling thread but set later on the UI thread, so two
            // quick calls can both post. The removeMessages below keeps that from creating two
            // chains.
            mActivity.runOnUiThread(new Runnable() {

                public void run() {
                    mIsStop = false;
                    // Each message schedules the next one; a message still queued from before the
                    // stop is dropped, so there is only one refresh chain while the refresher runs.
                    removeMessages(VIEW_REFRESH);
                    sendEmptyMessageDelayed(VIEW_REFRESH, mRefreshTime);
                }
                
            });
        }
        
    }
    
    public void stopRefersher() {
        if (! mIsStop) {
            mActivity.runOnUiThread(new Runnable() {

                public void run() {
                    mIsStop = true;
                }
                
            });
            
        }
        
    }
    
    public boolean isStop() {
        
        return mIsStop;
        
    }
    
    private void setRefreshTime(long refreshTime) {
        
        // Periods under the minimum are raised to it. For example, 100 becomes 150.
        if (refreshTime < MINIMUM_REFRESH_TIME_MS) {
            refreshTime = MINIMUM_REFRESH_TIME_MS;
        }
        
        if (mRefreshTime != refreshTime) {
            mRefreshTime = refreshTime;
        }
        
    }
    
    public void handleMessage(Message msg) {
        
        switch(msg.what) {
            case VIEW_REFRESH:
                // With no target attached or the refresher stopped, no new message is sent, which
                // ends the refresh chain.
                if (null != mTarget && ! mIsStop) {
                    mTarget.refresh();
                    sendEmptyMessageDelayed(VIEW_REFRESH, mRefreshTime);
                }
                
                break;
        }
    }

}
