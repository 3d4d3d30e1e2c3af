/*
 * Pairs a SeekBar with a ZoomCircleView preview. The bar's progress is the size, and
 * syncProgressToPreview copies it into the preview whenever the user drags the bar and whenever
 * setSize is called. The preview sits centred in a FrameLayout that takes the space the bar leaves
 * over.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;

class SizePicker extends LinearLayout {
    ZoomCircleView preview;
    SeekBar        seekBar;
    
    public SizePicker(Context context) {
        super(context);
        buildLayout(context);
    }

    public SizePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        buildLayout(context);
    }
    
    private void buildLayout(Context context) {
        SeekBar skbar = new SeekBar(context);
        SeekBar.OnSeekBarChangeListener skbarListener = new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            	syncProgressToPreview();
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        skbar.setOnSeekBarChangeListener(skbarListener);
        // The padding on each side equals the thumb offset, so the thumb stays within the bar's
        // bounds at 0 and at max.
        int skbarPadding = skbar.getThumbOffset();
        skbar.setPadding(skbarPadding, 0, skbarPadding, 0);

        ZoomCircleView zoomCircle = new ZoomCircleView(context);
        FrameLayout frame = new FrameLayout(context);
        frame.addView(zoomCircle);
        // A weight of 1 gives the frame whatever space the bar does not take.
        LayoutParams frameParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1);
        frameParam.gravity = Gravity.CENTER;
        this.addView(frame, frameParam);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(skbar, params);
        // Both fields must be set before syncProgressToPreview runs, because it reads both of
        // them.
        preview = zoomCircle;
        seekBar = skbar;
        // Gives the preview the bar's starting progress, which is 0 for a new SeekBar.
        syncProgressToPreview();
    }
    
    /** The largest size the bar offers. */
    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setSize(Integer size) {
        // A null size becomes 0; for example, setSize(null) moves the bar to 0.
        seekBar.setProgress(size != null ? size.intValue() : 0);
        // The explicit sync does nothing more when the progress was already equal, because
        // syncProgressToPreview returns early on an unchanged size.
        syncProgressToPreview();
    }

    public int getSize() {
        return seekBar.getProgress();
    }

    /**
     * Copies progress into preview.size, clamped at 0, and redraws only when the size changes.
     * The preview's dimension (its largest size so far) never shrinks.
     */
    final void syncProgressToPreview() {
        int progress = this.seekBar.getProgress();
        ZoomCircleView view = this.preview;
        // A negative progress is treated as 0.
        if (progress < 0) {
            progress = 0;
        }
        if (view.size != progress) {
            view.size = progress;
            // keep the largest size reached so far
            if (view.dimension < progress) {
                view.dimension = progress;
                // A relayout happens only when the dimension grows. Example: going from size 5 to
                // 10 lays the view out again, while going from 10 back to 5 only redraws it.
                view.requestLayout();
            }
            view.invalidate();
        }
    }
}
