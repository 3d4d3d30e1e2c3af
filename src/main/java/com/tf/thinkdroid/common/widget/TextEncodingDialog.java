package com.tf.thinkdroid.common.widget;

import android.content.Context;

import com.seltatec.io.RoBinary;
import com.tf.thinkdroid.write.ni.widget.WriteTextEncodingDialog;

/**
 * Asks which encoding to open a text file in, or opens it at once when detection is certain: the
 * word processor's encoding dialog, with cancel reported apart from the chosen encoding.
 */
public final class TextEncodingDialog {
    public interface Callback {
        void open(String encoding);

        /** The dialog was left with the back key. */
        void cancel();
    }

    private TextEncodingDialog() {
        // Forbidden.
    }

    public static void show(Context context, RoBinary ro, final Callback callback) {
        WriteTextEncodingDialog.show(context, ro, new WriteTextEncodingDialog.Callback() {
            public void open(String encodingName, boolean include) {
                if ("cancel".equals(encodingName)) {
                    callback.cancel();
                } else {
                    callback.open(encodingName);
                }
            }
        });
    }
}
