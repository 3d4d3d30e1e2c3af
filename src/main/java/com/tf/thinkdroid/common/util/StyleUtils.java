/*
 * Supplies the theme's default text highlight color, read once and cached in a static field for
 * all later calls.
 */
package com.tf.thinkdroid.common.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * A class that provides various style related utility methods. 
 */
public class StyleUtils {

    private static Integer mTextHighlightColor = null;

    private StyleUtils() {
    }

    public static int getDefaultTextHighlightColor(Context context) {
        // The cache is set on the first call whatever happens, so a null context or a missing
        // attribute then fixes the built-in default for the process; later contexts are never
        // consulted.
        if(mTextHighlightColor == null) {
            mTextHighlightColor = 0xffbbddff;

            if(context != null) {
                TypedArray array = context.obtainStyledAttributes(android.R.style.TextAppearance,
                        new int[] { android.R.attr.textColorHighlight });

                if(array != null && array.getIndexCount() > 0) {
                    mTextHighlightColor = array.getColor(0, mTextHighlightColor);
                }
                array.recycle();
            }
        }
        return mTextHighlightColor;
    }
}
