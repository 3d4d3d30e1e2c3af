/*
 * Hands a chart image converter to native code through a single static native setter.
 */
package com.tf.cvcalc.filter.xlsx.chart;

import com.tf.cvcalc.filter.xlsx.chart.jproxy.IChartImageConverterImpl;

// 运用于Android 内部实现
public class ChartImageMaker extends zenrefen.jni.ZenrefenStub {
    protected ChartImageMaker() {}

    public static native void setChartImageConverter(IChartImageConverterImpl converter);
}
