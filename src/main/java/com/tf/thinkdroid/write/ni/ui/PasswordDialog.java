/*
 * Lets a worker thread ask the user for a password and block until the dialog closes. getPassword
 * shows the dialog on the UI thread and waits on lock while mLocked is true. onDismiss clears
 * mLocked and wakes the waiter, after which getPassword returns the last input. getPassword must
 * not run on the UI thread, because that thread would block in wait and could never show or
 * dismiss the dialog.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.tf.thinkdroid.common.dialog.InputDialog;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class PasswordDialog extends InputDialog implements DialogInterface.OnDismissListener, IDocPassword {
    
    private AbstractWriteActivity mWriteActivity;
    /**
     * lock guards mLocked, and mLocked stays true while a getPassword caller must keep waiting.
     */
    private Object lock = new Object();
    private boolean mLocked = true;
    
    public PasswordDialog(Context context) {
        super(context);
        // The context must be an AbstractWriteActivity, or this cast throws ClassCastException.
        mWriteActivity = (AbstractWriteActivity) context;
        setOnDismissListener(this);
        setPasswordMode(true);
        setCancelable(true);
    }
    
    @Override
    public String getPassword(String msg, boolean first) {
        synchronized(lock) {
            // Set before showing, so a dismissal left over from an earlier round cannot let this
            // call return at once.
            mLocked = true;
        }
        mWriteActivity.runOnUiThread(new Runnable() {
            public void run() {
                show();
            }
        });
        synchronized(lock) {
            try {
                // The loop re-checks the flag after spurious wakeups. On interruption, the wait
                // ends and whatever was last typed is returned.
                while(mLocked) {
                    lock.wait();
                }
            } catch(InterruptedException e) {
                Log.d("PasswordDialog", e.getMessage(), e);
            }
        }
        return getLastInput();
    }
    
    /* (non-Javadoc)
     * @see android.content.DialogInterface.OnDismissListener#onDismiss(android.content.DialogInterface)
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        synchronized(lock) {
            mLocked = false;
            lock.notifyAll();
        }
        // The waiter is released first. While the activity is filtering or laying out, the view is
        // not brought back.
        if (mWriteActivity.isFiltering() || mWriteActivity.isLayouting()) return;
        
        final WriteView writeView = mWriteActivity.getWriteView();
        if(writeView != null){
            // Posted to the activity's handler, so showView and requestFocus run after this
            // dismiss callback has returned.
            mWriteActivity.getHandler().post(new Runnable() {
        	public void run() {
        	    mWriteActivity.showView();
        	    writeView.requestFocus();
        	}
            });
        }
    }
    
}
