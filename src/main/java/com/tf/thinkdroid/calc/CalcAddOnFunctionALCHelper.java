/*
 * Supplies the calc viewer's handlers for the base helper's factory hooks: a shake resets the book
 * view, rear flings drive its scroller, and a service toggle refreshes the action bar. Each
 * handler reads mCalcViewerActivity when it fires, not when it is created, so the handlers use the
 * value the constructor stores.
 */
package com.tf.thinkdroid.calc;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Handler;
import android.view.MotionEvent;

import com.tf.thinkdroid.common.helper.AddOnFunctionALCHelper;
import com.tf.thinkdroid.common.sensor.MotionHandler;
import com.tf.thinkdroid.common.sensor.RearGestureDetector;
import com.tf.thinkdroid.common.sensor.ServiceChangeListener;
import com.tf.thinkdroid.common.widget.ActionBarController;

import java.util.Timer;

public class CalcAddOnFunctionALCHelper
        extends AddOnFunctionALCHelper {
    CalcViewerActivity mCalcViewerActivity = null;
    private Timer timer = null;

    public CalcAddOnFunctionALCHelper(Activity activity) {
        this(activity, null);
    }

    public CalcAddOnFunctionALCHelper(Activity activity, Handler handler) {
        super(activity, handler);
        // If mActivity is not a CalcViewerActivity, this cast throws ClassCastException at
        // construction.
        mCalcViewerActivity = (CalcViewerActivity) mActivity;
    }

    @Override
    protected MotionHandler createMotionHandler() {
        return new MotionHandler() {
            protected void onShake() {
                if (mCalcViewerActivity != null) {
                    mCalcViewerActivity.getBookView().reset(0.0f);
                }
            }
        };
    }

    @Override
    protected RearGestureDetector.OnFlingListener createOnFlingListener() {
        return new RearGestureDetector.OnFlingListener() {
            @Override
            public boolean onFlingDown(MotionEvent e1, MotionEvent e2, float velocityY) {
                // Velocity is negated before flinging, so a downward fling with velocityY = 1200
                // scrolls with -1200; the listener itself is passed as the first argument.
                CalcAddOnFunctionALCHelper.this.mCalcViewerActivity.getBookView().scroller.fling(this, 0.0f, -velocityY);
                return true;
            }

            @Override
            public boolean onFlingLeft(MotionEvent e1, MotionEvent e2, float velocityX) {
                // Left and right make the same call: the sign of velocityX alone sets the
                // direction, so -900 becomes 900.
                CalcAddOnFunctionALCHelper.this.mCalcViewerActivity.getBookView().scroller.fling(this, -velocityX, 0.0f);
                return true;
            }

            @Override
            public boolean onFlingRight(MotionEvent e1, MotionEvent e2, float velocityX) {
                CalcAddOnFunctionALCHelper.this.mCalcViewerActivity.getBookView().scroller.fling(this, -velocityX, 0.0f);
                return true;
            }

            @Override
            public boolean onFlingUp(MotionEvent e1, MotionEvent e2, float velocityY) {
                CalcAddOnFunctionALCHelper.this.mCalcViewerActivity.getBookView().scroller.fling(this, 0.0f, -velocityY);
                return true;
            }
        };
    }

    @Override
    protected ServiceChangeListener[] createOnServiceChangeListeners() {
        return new ServiceChangeListener[]{new ServiceChangeListener() {
            public boolean onServiceChanged(ActionBar actionBar, int serviceType, boolean enabled) {
                // Reports every service change as handled without acting on it.
                return true;
            }

            public void onToggled() {
                ActionBarController actionBarController = CalcAddOnFunctionALCHelper.this.mCalcViewerActivity.getActionBarController();
                // The controller may be absent, in which case the toggle does nothing.
                if (actionBarController != null) {
                    actionBarController.refresh();
                }
            }
        }};
    }
}
