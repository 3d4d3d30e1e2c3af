package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

/**
 * An utility class having facilities related to Activity.
 * 
 */
public class ActivityUtils {
    /**
     * A flag as Intent extra for an Activity of this app to launch as a dialog.
     * Intent value for FLAG_BOUNDS_ON_SCREEN must be Rect reflecting bounds of
     * the dialog with absolute coordinate on the screen. Launched Activity
     * which receives this intent extra must follow layout instructions, such
     * as:
     * <ul>
     * <li>call ActivityUtils.toDialog() before View.setContentView()
     * <li>specify windowIsTranslucent=true in theme
     * </ul>
     */
    public static final String EXTRA_BOUNDS_ON_SCREEN = "boundsOnScreen";
    
    private static final String TAG = "ActivityUtils";
    
    /**
     * Disposes an activity if user touches on the outside of bounds.
     */
    private static class ActivityDisposer implements View.OnTouchListener {
        /**
         * Held weakly so the listener attached to the decor view does not keep a finished activity
         * alive.
         */
        private Reference<Activity> activityRef;
        private Rect bounds;
        
        ActivityDisposer(Activity activity, Rect bounds) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.bounds = bounds;
        }
        
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the initial press is checked, using raw screen coordinates because bounds are
            // absolute on screen.
            if (event.getAction() == MotionEvent.ACTION_DOWN
                && !bounds.contains((int) event.getRawX(), (int) event.getRawY())) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
            // Returns false so the touch still reaches the views when inside the bounds.
            return false;
        }
    }

    /**
     * Change size and position of window as a dialog appearance. Suppose
     * activity specifies its theme as windowIsTranslucent=true whose content
     * view does not take whole screen bounds. This method will handle Intent
     * extra as an instruction and translate the window to a dialog of the
     * extra as dimension. Call this method before calling View.setContentView()
     * to make decoration view take fully the specified dialog bounds. Otherwise
     * client-defined view dimension will be fully applied by the system
     * resulted in residual of underlying activity for the specified dialog
     * size. Note that theme must specify windowIsTranslucent=true as the flag
     * simplifies identification of the calling activity whether it wants to
     * perform as dialog.
     * 
     * @param activity the activity to be translated to dialog.
     * @param closeOnTouchOutside a flag if set close activity whenever user
     *            performs a touch outside of the bounds. Passing false when
     *            UI control implicitly closes instead of onTouch() call to do
     *            so.
     * @return true value if performs translation, false otherwise.
     */
    public static boolean toDialog(Activity activity, boolean closeOnTouchOutside) {
        boolean result = false;

        // Single-pass loop used so each failed check can break to the common return of false.
        do { // block to break if failure conditions are assumed
            // validate activity and its intent instruction
            if (activity == null) {
                break;
            }
            Intent intent = activity.getIntent();
            if (intent == null) {
                Log.d(TAG, "bounds not specified");
                break;
            }
            Rect bounds = intent.getParcelableExtra(EXTRA_BOUNDS_ON_SCREEN);
            if (bounds == null) {
                Log.d(TAG, "bounds not specified");
                break;
            }

            Window window = activity.getWindow();
            // Once the decor view exists the window layout is already fixed, so conversion is
            // refused.
            if (window.peekDecorView() != null) {
                Log.w(TAG, "toDialog() must be called before initializing content view");
                break;
            }

            // ensure that transparency is specified
            TypedArray ta = activity.getTheme().obtainStyledAttributes(
                    new int[] {android.R.attr.windowIsTranslucent,
                            android.R.attr.windowTitleSize});
            // Index 0 matches windowIsTranslucent, the first entry of the attribute array;
            // windowTitleSize is requested but not read.
            final boolean isTranslucent = ta.getBoolean(0, false);
            // TypedArray must be recycled before leaving this block on any path.
            ta.recycle();
            if (!isTranslucent) {
                Log.w(TAG, "window must be translucent (current: windowIsTranslucent="
                           + isTranslucent + ")");
                break;
            }

            // obtain status bar height
            Resources resources = activity.getResources();
            int statusBarHeight = 0;
            int statusBarHeightResId =
                    resources.getIdentifier("status_bar_height", "dimen", "android");
            // Falls back to 25dp when the platform has no status_bar_height resource, e.g. 25 *
            // 1.5 = 37 px on a 1.5 density screen.
            if (statusBarHeightResId == 0) {
                statusBarHeight = (int) (25 * resources.getDisplayMetrics().density);
            } else {
                statusBarHeight = resources.getDimensionPixelSize(statusBarHeightResId);
            }

            // convert theme to dialog
            activity.setTheme(android.R.style.Theme_Dialog);
            // getDecorView creates the decor view here, after the theme change, so the dialog
            // theme is applied.
            View decorView = window.getDecorView();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR);
            // remove background dim
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // set window as a dialog bounds
            WindowManager.LayoutParams winAttrs = new WindowManager.LayoutParams();
            winAttrs.copyFrom(window.getAttributes());
            winAttrs.x = bounds.left; // set absolute bounds x
            // Bounds are screen-absolute but window y is measured below the status bar, so its
            // height is subtracted: top 200 with a 38 px bar gives y = 162.
            winAttrs.y = bounds.top - statusBarHeight; // set absolute bounds y
            winAttrs.width = bounds.width();
            winAttrs.height = bounds.height();
            // TOP|LEFT makes x and y offsets from the top-left corner rather than from the center.
            winAttrs.gravity = Gravity.TOP | Gravity.LEFT;
            window.setAttributes(winAttrs);
            // compose padding for draw a focus-outline around decor view
            decorView.setPadding(decorView.getPaddingLeft() + 1, decorView.getPaddingTop() + 1,
                    decorView.getPaddingRight() + 1, decorView.getPaddingBottom() + 1);
            
            // close on outside touch as default without consideration
            // that system also provides close on touch outside function
            if (closeOnTouchOutside) {
            	// Attached only on request; callers that close the activity through their own
            	// controls pass false.
            	decorView.setOnTouchListener(new ActivityDisposer(activity, bounds));
            }

            result = true;
        } while (false);

        return result;
    }

    /**
     * Starts the activity the intent names; false where no installed app handles it.
     */
    public static boolean startActivity(Activity activity, Intent intent) {
        return startActivityForResult(activity, intent, -1);
    }

    /**
     * Starts the activity the intent names for a result (none for a negative request code); false
     * where no installed app handles it.
     */
    public static boolean startActivityForResult(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (android.content.ActivityNotFoundException e) {
            Log.w(TAG, "no activity for " + intent);
            return false;
        }
    }
}
