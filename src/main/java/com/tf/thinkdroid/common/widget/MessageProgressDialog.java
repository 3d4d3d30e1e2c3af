/*
 * Shows a modal, untitled spinner on a transparent window, with an optional white message under
 * it, centred in a layout that fills the window. Both constructors build the same layout; only the
 * one given a non-null message adds the text.
 */
package com.tf.thinkdroid.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public final class MessageProgressDialog extends Dialog {
	
    public MessageProgressDialog(Context context) {
        super(context);
        buildLayout(context, null);
    }
    
    public MessageProgressDialog(Context context, String message) {
        super(context);
        buildLayout(context, message);
    }
    
    private void buildLayout(Context context, String message) {
        // Window features have to be requested before setContentView, which is why this step runs
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background means only the spinner and message appear over the
        // screen.
        getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The back key cannot close it; the caller has to dismiss it.
        setCancelable(false);
        
        LinearLayout payoutLayout = new LinearLayout(context);
        payoutLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams payoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        payoutParams.gravity = Gravity.CENTER;
        ProgressBar progress = new ProgressBar(context);
        
        payoutLayout.addView(progress, payoutParams);
        
        // The text reuses the spinner's centred WRAP_CONTENT params, so it sits beneath the
        // spinner, sized to its text.
        if (message != null) {
            TextView text = new TextView(context);
            text.setText(message);
            text.setTextColor(Color.WHITE);
            payoutLayout.addView(text, payoutParams);
        }
        		
		// The root fills the window, letting CENTER gravity place the spinner column in the
		// middle.
		LinearLayout rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		rootParams.gravity = Gravity.CENTER;
		rootLayout.addView(payoutLayout,rootParams);        
        setContentView(rootLayout);
    }
}
