/*
 * Byte codes for data point marker shapes, from 0 for none to 9 for plus, plus a fixed ordering of
 * the nine drawn shapes.
 */
package com.tf.cvchart.doc.constant;

/**
 * 数据点类型指定相关的常量定义
 */
public interface IMarkerType {
    static final public byte SYMBOL_NONE = 0;
    static final public byte SQUARE = 1;
    static final public byte DIAMOND = 2;
    static final public byte TRIANGLE = 3;
    static final public byte X = 4;
    static final public byte STAR = 5;
    static final public byte DOW_ONES = 6;
    static final public byte STANDARD_DEVIATION = 7;
    static final public byte CIRCLE = 8;
    static final public byte PLUS = 9;
    /**
     * SYMBOL_NONE is left out of this order. The array reference is final but its elements are
     * not, so any write into it changes the order for every reader.
     */
    static final public byte[] DRAWING_ORDER = {
                DIAMOND
                , SQUARE
                , TRIANGLE
                , X
                , STAR
                , CIRCLE
                , PLUS
                , DOW_ONES
                , STANDARD_DEVIATION
            };
}
