/*
 * Byte codes for chart trend lines and error bars: trend types 0 to 4, which error sides to
 * display 0 to 3, the source of error amounts 1 to 5, and error direction with sign 1 to 4.
 */
package com.tf.cvchart.doc.constant;

/**
 * 本常量接口，定义了 MS Excel图表中趋势线，以及错误线相关的常量值
 */
public interface ITrendError {
    static final public byte TREND_TYPE_POLYNOMIAL = 0;
    static final public byte TREND_TYPE_EXPONENTIAL = 1;
    static final public byte TREND_TYPE_LOGARITHMIC = 2;
    static final public byte TREND_TYPE_POWER = 3;
    static final public byte TREND_TYPE_MOVING_AVERAGE = 4;
    static final public byte ERROR_DISPLAY_TYPE_ALL = 0;
    static final public byte ERROR_DISPLAY_TYPE_PLUS = 1;
    static final public byte ERROR_DISPLAY_TYPE_MINUS = 2;
    static final public byte ERROR_DISPLAY_TYPE_NONE = 3;
    /**
     * Value sources and error types start at 1, unlike trend and display types, which start at 0.
     */
    static final public byte ERROR_VALUESOURCE_PERCENTAGE = 1;
    static final public byte ERROR_VALUESOURCE_FIXED_VALUE = 2;
    static final public byte ERROR_VALUESOURCE_STANDARD_DEVIATION = 3;
    static final public byte ERROR_VALUESOURCE_CUSTOM = 4;
    static final public byte ERROR_VALUESOURCE_STANDARD_ERROR = 5;
    /**
     * Each error type pairs an axis with a sign: X plus is 1, X minus 2, Y plus 3 and Y minus 4.
     */
    static final public byte ERROR_TYPE_X_DIRECTION_PLUS = 1;
    static final public byte ERROR_TYPE_X_DIRECTION_MINUS = 2;
    static final public byte ERROR_TYPE_Y_DIRECTION_PLUS = 3;
    static final public byte ERROR_TYPE_Y_DIRECTION_MINUS = 4;
}
