/*
 * Maps a byte alignment code to an int horizontal or vertical alignment value, both computed
 * natively.
 */
package com.tf.cvchart.doc;

/**
 * 本 stub作用于计算图表排列，的相关数据计算
 * 该例子，是图表排列相关联的数据计算
 */
public class CVDocChartMathUtils extends zenrefen.jni.ZenrefenStub {
    protected CVDocChartMathUtils() {}


    public static native int toHAlignmentValue(byte bAlignment);
    public static native int toVAlignmentValue(byte bAlignment);
}
