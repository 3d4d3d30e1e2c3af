/*
 * Chart painter bound to an Android drawing target; instances come from the two native create$
 * factories, one taking a NativeCanvas and one an android.graphics.Canvas.
 */
package com.tf.thinkdroid.calc.view.chart;

import android.graphics.Canvas;

import com.tf.cvchart.view.abs.IChartViewPainter;
import com.tf.thinkdroid.renderer.NativeCanvas;

import zenrefen.jni.ZenrefenStub;

/**
 * Native ChartViewPainter implementation for Android canvases
 */
public class AndroidChartViewPainter extends ZenrefenStub implements IChartViewPainter {

    protected AndroidChartViewPainter() {
    }

    public native static AndroidChartViewPainter create$(NativeCanvas canvas);

    public native static AndroidChartViewPainter create$(Canvas canvas);
}
