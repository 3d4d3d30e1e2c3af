/*
 * Gathers static helpers for screen and device queries: a screen class estimated from the diagonal
 * in inches, dp and pixel conversions at the display's density, screen sizes, a view's natural
 * size, a tablet check read from the system build properties, and status and action bar heights.
 * The screen queries need an Activity context because they read its window manager; any other
 * context gets -1 or null. The small, large and extra-large checks all call getDeviceScreenKind,
 * so each one recomputes the metrics.
 */
package com.tf.thinkdroid.common.util;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class AndroidUtils {
    
    /**
     * Distinct bit values returned by getDeviceScreenKind; callers compare them with ==.
     */
    public static int XLARGE_SCREEN = 0x10000000;
    public static int LARGE_SCREEN = 0x01000000;
    public static int SMALL_SCREEN = 0x00100000;
    
    public static final int DEVICE_TABLET = 1;
    public static final int DEVICE_PHONE = 2;
    private static final String cmd = "cat /system/build.prop";
    
    /**
     * Estimates the diagonal in inches from the pixel size and a dpi taken as density times 160,
     * then buckets it: over 8 gives LARGE_SCREEN, over 5 up to 8 gives XLARGE_SCREEN, and 5 or
     * less gives SMALL_SCREEN. For example, 1080x1920 at density 3.0 gives dpi 480 and a diagonal
     * of about 2203 px, which is about 4.6 inches, so SMALL_SCREEN. A non-Activity context returns
     * -1.
     */
    public static int getDeviceScreenKind(Context context) {
        int result = -1;
        if (context instanceof Activity) {
            Activity activity = (Activity)context;               
            
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager wm = activity.getWindowManager();
            Display display = wm.getDefaultDisplay();
            display.getMetrics(metrics);
            float scaleFactor = activity.getResources().getDisplayMetrics().density;           
            float dpi =  scaleFactor*160f;
            double x = Math.pow(metrics.heightPixels,2);
            double y = Math.pow(metrics.widthPixels,2);
            double diagonal = Math.sqrt(x+y);
            double screenInches = diagonal/dpi;
 
            if(screenInches > 5.0){
                
                if(screenInches > 8.0){
                    //Device is large
                    result = LARGE_SCREEN;
                }
                else {
                    //Device is at 5.1" to 8" therefore xLarge
                    result = XLARGE_SCREEN;
                }
            }
            else {
                //small phone
                result = SMALL_SCREEN;
            }
        }
        return result;
    }
    
    public static boolean isXlargeScreen(Context context) {
        return (getDeviceScreenKind(context) == AndroidUtils.XLARGE_SCREEN);
    }
    
    public static boolean isLargeScreen(Context context) {
        // Any value but SMALL_SCREEN counts, so LARGE_SCREEN, XLARGE_SCREEN and the -1 of a
        // non-Activity context all return true.
        return (getDeviceScreenKind(context) != SMALL_SCREEN);
    }
    
    public static boolean isSmallScreen(Context context) {
        return (getDeviceScreenKind(context) == SMALL_SCREEN);
    }

    /**
     * Convert dp to px, rounded to an int.
     * See dipToPixelAccurate for the unrounded value.
     */
	public static int dipToPixel(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest pixel: 3 dp at
		// density 1.5 is 4.5, then 5.0, so 5 px.
		return (int) (dip * scale + 0.5);
	}
	
    /**
     * Convert dp to px.
     * @param context - Activity context
     * @param dip - dpi 
     * @return px
     */
	public static float dipToPixelAccurate(Context context, float dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return dip * scale;
	}
	
    /**
     * Convert px to dp, rounded to an int.
     * See pixelToDipAccurate for the unrounded value.
     */
	public static int pixelToDip(Context context, int pixel) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 25 px at density 1.5 is about 16.67, plus 0.5 is
		// 17.17, so 17 dp.
		return (int) (pixel / scale + 0.5);
	}
	
	/**
	 * Convert px to dp.
	 * @param context - Activity context
	 * @param pixel - px 
	 * @return dp
	 */
	public static float pixelToDipAccurate(Context context, float pixel) {
		float scale = context.getResources().getDisplayMetrics().density;
		return pixel / scale;
	}
	

    /**
     * Get screensize regardless of orientation.
     * @return float[0] = longer than float[1] at portrait mode
     * @return float[1] = smaller than float[0] at portrait mode
     */
    public static float[] getScreenSizeRegardlessOfOrientation(Context context) {
        float[] screenSize = null;
        
        if(context instanceof Activity){
            Activity activity = (Activity)context;            
            DisplayMetrics metrics = new DisplayMetrics();            
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            screenSize = new float[2];
            // Index 0 takes the larger side and index 1 the smaller, so a 1080x1920 screen gives
            // {1920, 1080} in either orientation.
            screenSize[0] = (metrics.heightPixels > metrics.widthPixels) ? metrics.heightPixels : metrics.widthPixels;
            screenSize[1] = (metrics.heightPixels > metrics.widthPixels) ? metrics.widthPixels : metrics.heightPixels;
        }
        return screenSize;
    }
	
	public static float[] getScreenSize(Context context) {
	    float[] screenSize = null;
	    
	    if(context instanceof Activity){
	        Activity activity = (Activity)context;
	        DisplayMetrics metrics = new DisplayMetrics();
	        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        screenSize = new float[2];
	        screenSize[0] = metrics.widthPixels;
	        screenSize[1] = metrics.heightPixels;
	    }
	    return screenSize;
	}
	
	public static Rect getViewBounds(View view) {
		// Passing UNSPECIFIED as the whole spec lets the view report the size it wants with no
		// parent limit; this call also replaces the view's measured size.
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int width = view.getMeasuredWidth();
		int height = view.getMeasuredHeight();
		return new Rect(0, 0, width, height);
	}
	/**
	 * @return DEVICE_TABLET if the build.prop has a tablet description
	 * @return DEVICE_PHONE if the build.prop does not has a tablet description 
	 */
	public static int getDeviceType() {
	    
	    try {
            Process process;          
            // Reads the system build properties through a shell process and returns tablet on the
            // first ro.build.characteristics line that mentions tablet; a read failure or no such
            // line falls through to DEVICE_PHONE.
            process = Runtime.getRuntime().exec(cmd);                        
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);                                             
             
            String line;                         
            while ((line = reader.readLine()) != null) {
                if(line.startsWith("ro.build.characteristics") && line.contains("tablet")){
                	return DEVICE_TABLET;
                }
            }                       
        } catch (IOException e) {
            e.printStackTrace();
        }
                        
        return DEVICE_PHONE;      
	}
	/**
	 * Get notificationbar's height.
	 * 
	 * @param context - Activity's context
	 * @return notification bar size of device(px)
	 */
	public static int getNotificationBarHeight(Context context) {
        // Starts from 25 dp in pixels, which is used when the context is not an Activity;
        // otherwise the top of the window's visible frame is taken as the status bar height. The
        // float is truncated on return.
        float notificationBarHeight = AndroidUtils.dipToPixelAccurate(context, 25);
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            Rect rect = new Rect();
            Window window = activity.getWindow();
            // rect : top(android status bar).
            window.getDecorView().getWindowVisibleDisplayFrame(rect);
            notificationBarHeight = rect.top;
        }
        return (int) notificationBarHeight;
    }

	public static int getActionbarHeight(Activity activity) {

		// 40 dp is the fallback when the platform predates the action bar API or the activity has
		// no action bar.
		int result = AndroidUtils.dipToPixel(activity, 40);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
			ActionBar actionbar = activity.getActionBar();
			if (actionbar != null) {
				result = actionbar.getHeight();
			}	
		} 

		return result;
   }
}
