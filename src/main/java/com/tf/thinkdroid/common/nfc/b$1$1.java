package com.tf.thinkdroid.common.nfc;

import android.widget.Toast;

/**
 * Shows a short toast built from a fixed string resource in the activity held by the outer
 * callback.
 */
final class b$1$1 implements Runnable {
    final b$1 outer;
    
    b$1$1(b$1 _b1) {
        super();
        outer = _b1;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(outer.activity, outer.activity.getString(2131165602), Toast.LENGTH_SHORT);
        toast.show();
    }
}
