/*
 * Numbers the twelve chart styles as consecutive byte codes from 0x01 to 0x0C, so each name's
 * suffix equals its value.
 */
package com.tf.cvchart.doc.constant;

public interface ChartStyleConstant {
    static final public byte CHART_STYLE_01 = 0x01;
    static final public byte CHART_STYLE_02 = 0x02;
    static final public byte CHART_STYLE_03 = 0x03;
    static final public byte CHART_STYLE_04 = 0x04;
    static final public byte CHART_STYLE_05 = 0x05;
    static final public byte CHART_STYLE_06 = 0x06;
    static final public byte CHART_STYLE_07 = 0x07;
    static final public byte CHART_STYLE_08 = 0x08;
    static final public byte CHART_STYLE_09 = 0x09;
    /**
     * The values continue in hexadecimal: 0x0A is 10 and 0x0C is 12, still matching the suffixes.
     */
    static final public byte CHART_STYLE_10 = 0x0A;
    static final public byte CHART_STYLE_11 = 0x0B;
    static final public byte CHART_STYLE_12 = 0x0C;
}
