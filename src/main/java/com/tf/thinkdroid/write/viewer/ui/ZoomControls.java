/*
 * Subclasses the platform ZoomControls widget without changing its behavior and publishes the zoom
 * percentage steps. MIN_ZOOM and MAX_ZOOM are ratios taken from the ends of ZOOM_VALUES: 25/100 =
 * 0.25 and 200/100 = 2.0.
 */
package com.tf.thinkdroid.write.viewer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.tf.base.Fragile;

public class ZoomControls extends android.widget.ZoomControls implements Fragile {
    /** 줌 값 목록입니다. */
    public static final int[] ZOOM_VALUES = new int[]{25, 50, 75, 100, 200};
    /** 탭 줌 값 목록입니다. */
    public static final int[] ZOOM_VALUES_TAP = new int[]{25, 35, 50, 75, 100, 200};

    /** 최소 줌 비율 */
    public static final float MIN_ZOOM = ZOOM_VALUES[0] / 100f;
    /** 최대 줌 비율 */
    public static final float MAX_ZOOM = ZOOM_VALUES[ZOOM_VALUES.length - 1] / 100f;

    public ZoomControls(Context context) {
        super(context);
    }

    public ZoomControls(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
