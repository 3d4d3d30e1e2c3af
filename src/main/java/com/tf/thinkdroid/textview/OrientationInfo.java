/*
 * Holds a display's rotation, orientation, width and lock flags, and works out whether the default
 * display is wide when it is not rotated.
 */
package com.tf.thinkdroid.textview;

import android.content.Context;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Orientation Info Class
 * 
 */
public class OrientationInfo {

    public int rotation;
    public int orientation;
    public boolean isWide;
    public boolean isLocked;
    
    
    public static boolean isWideScreen(Context context) {
        boolean isWide = true;
        final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();

        // Width and height follow the current rotation, so they are swapped at 90 or 270 degrees.
        // A 480x800 reading while rotated counts as wide, because unrotated the screen is 800x480.
        switch (display.getRotation()) {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
            isWide = display.getWidth() > display.getHeight() ? true : false;
            break;
        default:
            isWide = display.getWidth() < display.getHeight() ? true : false;
            break;
        }

        return isWide;
    }
}
