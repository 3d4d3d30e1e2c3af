/*
 * A vertical LinearLayout that puts a separator view after every child added through
 * addView(View), and can put one before the first. Each separator measures to zero height,
 * whatever its layout params say.
 */
package com.tf.thinkdroid.common.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.common.util.KPopupUtils;

public class ContentView extends LinearLayout {

    private static class Separator extends View {
        private static int BACK_COLOR = Color.rgb(0xd8, 0xd8, 0xd8);

        private Separator(Context context) {
            super(context);

            setBackgroundColor(BACK_COLOR);
            setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // set separator size
            setMeasuredDimension(widthMeasureSpec, 0);
        }
    }

    public ContentView(Context context) {
        this(context, true);
    }

    public ContentView(Context context, boolean isShowFirstSeparator) {
        super(context);
        setOrientation(VERTICAL);

        int pix = KPopupUtils.dipToPixel(context, 2);
        setPadding(pix, 0, pix, 0);

        if (isShowFirstSeparator) {
            Separator separator;
            separator = new Separator(getContext());
            // super.addView bypasses the override, so the leading separator is not followed by a
            // second one.
            super.addView(separator);
        }
    }

    @Override
    public void addView(View child) {
        // Each child brings its own separator, so n children give n separators, plus the leading
        // one if it is enabled.
        super.addView(child);
        Separator separator = new Separator(getContext());
        super.addView(separator);
    }
}
