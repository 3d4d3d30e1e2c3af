package com.tf.thinkdroid.calc.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty view that takes the full measured width and has a height of zero.
 */
public class CalcEmptyBottomView extends View {

    /**
     * Always zero, since nothing in this class assigns it, so the view measures with no height.
     */
    private int bottomHeight = 0;

/*
 * Constructor
 */
    public CalcEmptyBottomView(Context context) {
        super(context);
    }

    public CalcEmptyBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {

        // Takes the spec size for every measure mode and ignores heightSpec entirely.
        int width = MeasureSpec.getSize(widthSpec);
        int height = bottomHeight;

        setMeasuredDimension(width, height);
    }
}
