package com.tf.thinkdroid.common.nfc;

import android.widget.Toast;

/**
 * Shows the same toast as b$1$1, built from the same string resource and the same activity.
 */
final class b$1$2 implements Runnable {
    final b$1 outer;
    
    b$1$2(b$1 _b1) {
        super();
        outer = _b1;
    }

    @Override
    public final void run() {

        Toast toast = Toast.makeText(outer.activity, outer.activity.getString(2131165602), Toast.LENGTH_SHORT);
        toast.show();
    }
}
