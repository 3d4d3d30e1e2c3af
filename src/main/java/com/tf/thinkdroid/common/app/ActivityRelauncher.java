package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;

import java.util.List;

/**
 * Don't launch immediately when a termination was scheduled on the process you specifies. Instead, you must
 * use this class to relaunch a new activity automatically after the other process of yours terminates. An 
 * activity of this class will be a father activity to start from android platform and it must avoid that an
 * activity of yours is launched inmediately. After that, this activity will try launching from the given 
 * intent with delay.  
 */
public class ActivityRelauncher extends Activity {
	
    private static final String EXTRA_INTENT = "intent";
    private static final String EXTRA_PID = "pid";
	
    /**
     * Create an intent that relaunch your activity when process of the what you specifies has been a scheduled
     * termination.
     * @param activity an activity of your own
     * @param intent an intent to launch your activity
     * @return an intent to launch ActivityRelauncher
     */
    
    public static Intent createRelauncher(Activity activity, Intent intent) {
        // The relauncher is addressed by the application context and carries the target intent
        // plus the caller's pid, so it can wait until that process has gone.
        Intent sIntent = new Intent(activity.getApplicationContext(), ActivityRelauncher.class);
        sIntent.putExtra(EXTRA_INTENT, intent);
        sIntent.putExtra(EXTRA_PID, Process.myPid());
        
        return sIntent;
    }
    
    private void launch() {
        Intent pIntent = getIntent();
        if (pIntent == null) {
            return;
        }
        
        final Intent launch = (Intent) pIntent.getParcelableExtra(EXTRA_INTENT);
        if (launch == null) {
            return;
        }
        
        // A missing pid reads as 0, and any non-positive pid skips the wait and launches at once.
        final int pid = pIntent.getIntExtra(EXTRA_PID, 0);
        if (pid <= 0) {
            handOver(launch);
            return;
        }
        
        // wait for the process terminated
        Handler h = new Handler();
        // The first check runs 300 ms after creation, then every 500 ms while the pid is still
        // listed.
        h.postDelayed(new Runnable() {
            
            private int waitCount;
            
            public void run() {
                
                // 20 seconds
                if (waitCount >= 40) {
                    Process.killProcess(pid);
                }
                
                // check whether the process was terminated
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> list = am.getRunningAppProcesses();
                for (RunningAppProcessInfo e: list) {
                    if (e.pid == pid) {
                        
                        // wait more
                        waitCount++;
                        
                        // to check again later
                        handler.postDelayed(this, 500); // after +500 ms
                        return;
                    }
                }
                
                // termination has been completed
                // we can safely launch activity now
                handOver(launch);
            }
            
            private Handler handler;
            private Intent launch;
            private int pid;
            
            // Copies the handler, intent and pid into the runnable so it can repost itself with
            // the same state.
            Runnable init(Handler handler, Intent launch, int pid) {
                this.handler = handler;
                this.launch = launch;
                this.pid = pid;
                return this;
            }
            
        }.init(h, launch, pid), 300);
    }
    
    /**
     * Finishing right after the start keeps this relay activity off the back stack.
     */
    void handOver(Intent launch) {
        startActivity(launch);
        finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        launch();
    }

}
