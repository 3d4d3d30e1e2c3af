/*
 * Computes the horizontal, vertical and average DPI and a large-screen flag from an activity's
 * default display, and keeps them in static fields that other code reads. The static initializer
 * sets each DPI to 160 and the flag to true, and these stay in force until updateDisplayMetrics
 * runs. Order matters inside the update: averageDpi is derived from the two axis values, and the
 * large-screen test reads averageDpi. Every declared field is then logged through reflection.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.tf.base.DebugFlags;
import com.tf.base.measure.TimeChecker;
import com.tf.common.awt.AwtToolkit;
import com.tf.thinkdroid.common.system.HardwareProfile;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.util.ActivityDisplays;

import java.lang.reflect.Field;

public final class DisplayMetricsConfig
{
    public static float horizontalDpi;
    public static float verticalDpi;
    public static float averageDpi;

    public static boolean isLargeScreen;

    private DisplayMetricsConfig()
    {

    }

    static
    {
        // the toolkit is touched before each default resolution is taken
        AwtToolkit.getInstance();
        horizontalDpi = 160;
        AwtToolkit.getInstance();
        verticalDpi = 160;
        AwtToolkit.getInstance();
        averageDpi = 160;

        isLargeScreen = true;
    }
    
    public static void updateDisplayMetrics(Activity activity)
    {
        // Timing records are written only when debugging is enabled, so they cost nothing
        // otherwise.
        if (DebugFlags.isDebugEnabled())
        {
            TimeChecker.addRecord("INIT_OPEN", DisplayMetricsConfig.class.getName() + ".update-start");
        }
        
        Display defaultDisplay = ActivityDisplays.getDefaultDisplay2(activity);
        // When there is no display, the value is 0, and the clamp below raises it to 1.
        float res = defaultDisplay != null ? DisplayUtils.getXDpi(defaultDisplay) : 0f; 
        // The result is kept within 1 and 914400, so later divisions by a DPI never see zero or a
        // negative value.
        horizontalDpi = Math.max(1f, Math.min(res, 914400f));
        
        Display display = ActivityDisplays.getDefaultDisplay2(activity);
        
        float vres = 0f;
        if (display != null)
        {
            // Fallback devices take the platform density scaled to a 160 baseline, so a density of
            // 2.0 gives 320.
            if (HardwareProfile.isFallback())
            {
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                vres = metrics.density * 160.0F;
            }
            else {
                // get device width and height
                float sx;
                if (DisplayUtils.isLandscape(display)) {
                    // landscape mode : use device height
                    sx = HardwareProfile.getDisplayHeight();
                }
                else {
                    // portrait mode : use device width
                    sx = HardwareProfile.getDisplayWidth();
                }
                // The chosen screen dimension is divided by 1440 to give a scale. For example, a
                // portrait width of 1080 gives 0.75, and a heightPixels of 1920 then gives a vres
                // of 2560. If the scale is zero while the height is positive, the result is
                // infinity, which the clamp reduces to 914400.
                sx /= 1440.0F;

                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                int height = metrics.heightPixels;
                vres = (float)height / sx;
            }
        }
        verticalDpi = Math.max(1f, Math.min(vres, 914400f));

        // This is the plain mean of the two clamped values, so 320 and 480 give 400.
        averageDpi = (horizontalDpi + verticalDpi) * 0.5f;

        final Display d = ActivityDisplays.getDefaultDisplay2(activity);
        // Without a display the large-screen flag keeps its current value.
        // Large means the width scaled by averageDpi/160 exceeds 240; at 160 dpi that is
        // more than 240 pixels.
        if (d != null)
        {
            // For example, a width of 200 at 240 dpi scales to 300, which is over 240, so the
            // screen counts as large.
            isLargeScreen = (d.getWidth() * averageDpi / 160f) > 240;
        }
        
        logConfiguration();

        if (DebugFlags.isDebugEnabled())
        {
            TimeChecker.addRecord("INIT_OPEN", DisplayMetricsConfig.class.getName() + ".update-end");
        }
    }
    
    /**
     * Reflection picks up every field declared on this class, so a new static field is logged with
     * no change here.
     */
    private static void logConfiguration()
    {
        final String tag = DisplayMetricsConfig.class.getSimpleName();
        Log.i(tag, "CONFIGURATION:");
        for (Field field : DisplayMetricsConfig.class.getDeclaredFields())
        {
            final String name = field.getName();
            Object value = null;
            try
            {
                // A null receiver is used because the fields read here are static.
                value = field.get(null);
            }
            catch (Exception e)
            {
                // A field that cannot be read is logged with the exception message in place of its
                // value, so value is never null at the toString call.
                value = "(?) " + e.getMessage();
            }
            
            Log.i(tag, name + "=" + value.toString());
        }
    }
    
}
