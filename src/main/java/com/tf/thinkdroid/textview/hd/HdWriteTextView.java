/*
 * Gives the HD build's drawable ids for the speed-scroll indicator and the loading splash to the
 * base text view, and passes all three view constructors straight through.
 */
package com.tf.thinkdroid.textview.hd;

import android.content.Context;
import android.util.AttributeSet;

import com.tf.thinkdroid.textview.WriteTextView;

public class HdWriteTextView extends WriteTextView {

    ////////////////////////////////////////////////////////////////////////////////////////
    // Constructor
    ////////////////////////////////////////////////////////////////////////////////////////
    /**
     * @see android.view.View#View(android.content.Context)
     */
    public HdWriteTextView(Context context) {
        super(context);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet)
     */
    public HdWriteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @see android.view.View#View(android.content.Context, android.util.AttributeSet, int)
     */
    public HdWriteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int getSpeedScrollResourceId() {
    	return R.drawable.txt_viewer_speed_scroll;
    }
    
    @Override
    protected int getLoadingResourceId() {
        return R.drawable.txt_viewer_loading_img;
    }
}
