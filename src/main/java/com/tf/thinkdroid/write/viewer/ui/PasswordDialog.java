/*
 * Lets a loader on a background thread ask for a document password. getPassword posts show() to
 * the UI handler and blocks on lock; onDismiss notifies it, and the last input is then returned.
 * getPassword must not run on the handler's thread, since it would block before the posted show
 * could run.
 */
package com.tf.thinkdroid.write.viewer.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

import com.tf.base.Fragile;
import com.tf.thinkdroid.common.dialog.InputDialog;
import com.tf.write.filter.jproxy.IDocPassword;

/**
 * 열려는 문서가 암호화돼 있을때 암호를 입력받기위한 다이얼로그.
 * 사용자의 응답을 백그라운드에서 기다려야하기때문에 handler를 통해 UI를 띄워야 한다.
 *
 */
public class PasswordDialog extends InputDialog implements IDocPassword, DialogInterface.OnDismissListener, Fragile {

    private Object lock = new Object();
    private Handler handler;

    public PasswordDialog(Context context, Handler handler) {
        super(context);
        this.handler = handler;
        // Registering itself as dismiss listener is what releases the thread waiting in
        // getPassword.
        this.setOnDismissListener(this);
        this.setPasswordMode(true);
        this.setCancelable(true);
    }

    @Override
    public String getPassword(String docPath, boolean isWriteProtected) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                PasswordDialog.this.show();
            }
        });
        // An interrupt is only logged, and getLastInput is still returned.
        synchronized (lock) {
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return getLastInput();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        synchronized (lock) {
            // Any dismissal, including cancelling with the back key (allowed by setCancelable),
            // wakes the waiting thread.
            lock.notify();
        }
    }

}
