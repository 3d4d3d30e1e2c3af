/*
 * An image cell that flashes the default text highlight color when touched down and returns to
 * transparent about 300 ms later. The reset runs on a Timer thread and is posted to the
 * ShowActivity handler, so the view must be created with a ShowActivity context.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.tf.thinkdroid.common.util.StyleUtils;
import com.tf.thinkdroid.show.ShowActivity;

import java.util.Timer;
import java.util.TimerTask;

class ShapeItem extends ImageView {
    /**
     * The context is available here because field initializers run after the ImageView
     * constructor.
     */
    private int selectedColor = StyleUtils.getDefaultTextHighlightColor(getContext());

    /**
     * constructor
     * @param context
     */
    public ShapeItem(Context context) {
        super(context);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean r = false;
        
        int event_action = event.getAction();
        switch(event_action){
            case MotionEvent.ACTION_DOWN: {
                // Only ACTION_DOWN starts the flash; all events, this one included, still go to
                // ImageView, so click handling is unchanged.
                changeBackgroundDrawable(this);
                break;
            }
            default:
                break;
        }

        r = super.onTouchEvent(event);
        return r;
    }
    
    protected void changeBackgroundDrawable(final View view) {
        view.setBackgroundColor(selectedColor);
        
        // Each touch-down creates its own Timer; its task runs off the UI thread, so the
        // background reset is posted to the activity's handler.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                ShowActivity showActivity = (ShowActivity) getContext();
                showActivity.getHandler().post(new Runnable() {
                    public void run() {
                        view.setBackgroundColor(Color.TRANSPARENT);
                    }
                });
            }
        }, 300);
    }

}
