package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.Configuration;

public class SystemUtils {

    private static Boolean HW_QUERTY_EXISTS = null;
    
    private SystemUtils() {
    }
    
    /**
     * Returns whether the device has a hardware QWERTY keyboard.
     * The result is cached after the first call.
     */
    public static boolean hasHardwareQwerty(Context context) {
        // Read once from the first context's configuration; a keyboard attached later is not seen.
        if(HW_QUERTY_EXISTS == null) {
            HW_QUERTY_EXISTS = context.getResources().getConfiguration().keyboard == Configuration.KEYBOARD_QWERTY;
        }

        return HW_QUERTY_EXISTS;
    }
}
