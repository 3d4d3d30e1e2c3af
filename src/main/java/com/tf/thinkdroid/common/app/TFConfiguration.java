/*
 * Holds the global screen DPI values and the NO_EXTRACT_UI hint as static fields that the rest of
 * the code reads. The values start from the toolkit's default resolution; update recomputes them
 * from an activity's display, pushes the new DPI to TFToolkit and logs every field.
 */
package com.tf.thinkdroid.common.app;

import android.app.Activity;
import android.util.Log;

import com.tf.common.awt.TFToolkit;
import com.tf.thinkdroid.common.util.DisplayUtils;

import java.lang.reflect.Field;

/**
 * Global configurations of TFO
 * 
 * Note: These have to be reset update display metric such as DPI
 *  when the display metric has been changed.
 */
public final class TFConfiguration {

    private static final float MIN_SCALED_WIDTH_FOR_EXTRACTED_UI = 240.0f;

    public static float XDPI;
    public static float YDPI;
    public static float DPI;
    public static boolean NO_EXTRACT_UI;

    static {
        // DPI
        XDPI = TFToolkit.getDefaultScreenResolution();
        YDPI = TFToolkit.getDefaultScreenResolution();
        DPI = TFToolkit.getDefaultScreenResolution();
        TFToolkit.setUpdatedScreenDPI(DPI);

        // HINT
        NO_EXTRACT_UI = true;
    }

    private TFConfiguration() {
    }

    public static void list() {
        String tag = TFConfiguration.class.getSimpleName();
        Log.i(tag, "CONFIGURATION:");
        // Reflection lists every declared field, including the private constant, and the fields
        // are read with a null target because all of them are static.
        for (Field field: TFConfiguration.class.getDeclaredFields()) {
            String name = field.getName();
            Object value;
            try {
                value = field.get(null);
            } catch (Exception e) {
                value = "(?) " + e.getMessage();
            }
            Log.i(tag, name + "=" + value.toString());
        }
    }

    public static void update(Activity activity) {
        // DPI
        XDPI = Math.max(1.0f, Math.min(DisplayUtils.getXdpi(activity), 914400.0f));
        YDPI = Math.max(1.0f, Math.min(DisplayUtils.getYdpi(activity), 914400.0f));
        DPI = (XDPI + YDPI) * 0.5f;
        TFToolkit.setUpdatedScreenDPI(DPI);

        // HINT
        float scaledDispalyWidth = DisplayUtils.getDisplay(activity).getWidth() * DPI / 160.0f;
        NO_EXTRACT_UI = (scaledDispalyWidth > MIN_SCALED_WIDTH_FOR_EXTRACTED_UI);

        list();
    }

}
