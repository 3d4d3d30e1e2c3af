/*
 * Holds the look of the text selection handles in static fields: stroke and highlight colors, the
 * handle bitmap and its size, and paddings. setSelectionControllerUI fills these for one office
 * type and must run before the getters, which until then return 0, 0f or null. Because the fields
 * are static, each call replaces the settings for every caller in the process.
 */
package com.tf.thinkdroid.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.lordedor.pansy3d.R;

/**
 * A class that provides utility methods for Text Selection. It can return
 * Text Selection Controller's appearance.  
 */
public class TextSelectionUtil {

    public static final int STROKE_WIDTH = 3;

    private static int STROKE_COLOR, HIGHTLIGHT_COLOR, CONTROLLER_WIDTH,
                                        CONTROLLER_HEIGHT;

    private static Bitmap CONTROLLER_IMG;

    /**
     * Paddings in pixels, scaled from density-independent values.
     */
    private static float IMG_SIDE_PADDING, IMG_TOP_PADDING; 

    public static void setSelectionControllerUI(int officeType, Resources res) {

        // officeType: 2 = write, 1 = calc, 3 = show
        if (officeType == 2) {

            STROKE_COLOR = Color.parseColor("#0079bf");
            HIGHTLIGHT_COLOR = Color.parseColor("#a9f3fc");

            CONTROLLER_IMG = BitmapFactory.decodeResource(res,
                                R.drawable.text_select_handle_write);

        } else if (officeType == 1) {

            STROKE_COLOR = Color.parseColor("#0c8300");
            HIGHTLIGHT_COLOR = Color.parseColor("#cbf083");
            CONTROLLER_IMG = BitmapFactory.decodeResource(res,
                    R.drawable.text_select_handle_calc);

        } else if (officeType == 3) {

            STROKE_COLOR = Color.parseColor("#dc6c00");
            HIGHTLIGHT_COLOR = Color.parseColor("#ffeb7c");
            CONTROLLER_IMG = BitmapFactory.decodeResource(res,
                    R.drawable.text_select_handle_show);

        }

        // Width and height come from the decoded bitmap, which decodeResource scales for the
        // screen density.
        CONTROLLER_WIDTH = CONTROLLER_IMG.getWidth();
        CONTROLLER_HEIGHT = CONTROLLER_IMG.getHeight();

        // At density 2.0 the side padding is 10.5 times 2.0 = 21.0 px and the top padding is 4.0
        // times 2.0 = 8.0 px.
        IMG_SIDE_PADDING = 10.5f * res.getDisplayMetrics().density; 
        IMG_TOP_PADDING = 4.0f * res.getDisplayMetrics().density;
    }

    public static Bitmap getControllerImg() {
        return CONTROLLER_IMG;
    }

    public static int getControllerWidth() {
        return CONTROLLER_WIDTH;
    }

    public static int getControllerHeight() {
        return CONTROLLER_HEIGHT;
    }

    public static int getHighlightColor() {
        return HIGHTLIGHT_COLOR;
    }

    public static int getStrokeColor() {
        return STROKE_COLOR;
    }

    public static float getControllerSidePadding() {
        return IMG_SIDE_PADDING;
    }

    public static float getControllerTopPadding() {
        return IMG_TOP_PADDING;
    }

}
