/*
 * Caps comment input at MAX_LENGTH characters, as LengthFilter does, and also shows a long toast
 * whenever an edit would push the text past that cap.
 */
package com.tf.thinkdroid.write.ni.util;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

public class CommentInputLengthFilter extends InputFilter.LengthFilter {
    private static final int MAX_LENGTH = 20000;
    private Context mContext;
    private Toast mToast;

    public CommentInputLengthFilter(Context context) {
        super(MAX_LENGTH);
        this.mContext = context;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // New length is kept text plus inserted text: with 19998 characters, replacing 2 with 5
        // gives 20001, so the toast shows and super then truncates.
        if (dest.length() - (dend - dstart) + (end - start) > MAX_LENGTH) {
            // The toast is built once and reused, so repeated overflows re-show the same toast.
            if (this.mToast == null) {
                this.mToast = Toast.makeText(this.mContext, R.string.DREAM_TF_TOAST_OVER_INPUT_LENGTH, Toast.LENGTH_LONG);
            }
            this.mToast.show();
        }
        return super.filter(source, start, end, dest, dstart, dend);
    }
}
