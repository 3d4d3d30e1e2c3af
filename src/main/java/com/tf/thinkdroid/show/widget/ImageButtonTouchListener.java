/*
 * Gives toolbar image buttons pressed-state feedback: on touch down an ImageButton is tinted with
 * the pressed popup color, and on release or cancel the tint is cleared, while any other view gets
 * a transparent background instead.
 */
package com.tf.thinkdroid.show.widget;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public final class ImageButtonTouchListener implements View.OnTouchListener {
    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            if(view instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) view;
                Resources resources = view.getContext().getResources();
                int pressedColor = resources.getColor(R.color.ts_popup_bg_pressed);
                imageButton.setColorFilter(pressedColor);
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if(view instanceof ImageButton) {
                ImageButton imageButton = (ImageButton) view;
                imageButton.clearColorFilter();
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }
            break;
        }
        // Returning false leaves the event unconsumed, so the view's own click and long-click
        // handling still runs after the tint changes.
        return false;
    }
}
