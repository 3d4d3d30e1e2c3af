/*
 * Sets a View's layout direction by looking up the matching View constant and calling
 * setLayoutDirection through reflection, only on API 17 and later.
 */
package com.tf.thinkdroid.common.util;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Layout Direction 적용하기 위한 헬퍼
 */
public final class LayoutDirectionHelper {

    /**
     * Layout Direction을 적용
     * @param view layout direction을 적용시킬 <code>View</code>
     * @param layoutDirection <code>View.LAYOUT_DIRECTION</code>에서 선언된 상수중 하나 (API 17이상에서만 사용가능하며 그 이하는 호출하지 않음)
     */
    public static void setLayoutDirectionCompat(View view, int layoutDirection) {
        Field field = null;
        // SDK_INT above JELLY_BEAN means API 17 or later; on older versions the call does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            try {
                if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                    field = View.class.getDeclaredField("LAYOUT_DIRECTION_LTR");
                } else if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                    field = View.class.getDeclaredField("LAYOUT_DIRECTION_RTL");
                } else if (layoutDirection == View.LAYOUT_DIRECTION_INHERIT) {
                    field = View.class.getDeclaredField("LAYOUT_DIRECTION_INHERIT");
                } else if (layoutDirection == View.LAYOUT_DIRECTION_LOCALE) {
                    field = View.class.getDeclaredField("LAYOUT_DIRECTION_LOCALE");
                }
                // field stays null when the value matches none of the four View constants, so an
                // unknown value is only logged and never passed to the view.
                if (field == null) {
                    android.util.Log.d("TFContextMenu", "setScrollContentView - fail to call setLayoutDirection. invalid argumanet : " + layoutDirection);
                } else {
                    field.setAccessible(true);
                    int fieldLayoutDirection = field.getInt(null);
                    Method method = View.class.getDeclaredMethod("setLayoutDirection", new Class[] { Integer.TYPE });
                    method.invoke(view, new Object[] { fieldLayoutDirection });
                }
            } catch (Throwable e) {
                android.util.Log.d("TFContextMenu", "setScrollContentView - fail to call setLayoutDirection.");
            }
        }
    }
}
