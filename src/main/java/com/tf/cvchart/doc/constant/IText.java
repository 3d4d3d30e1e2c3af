/*
 * Codes for chart text: label separators 0 to 4, label positions 0 to 10, which text element a
 * setting applies to, and object-link targets. Groups overlap in value. For example, LABEL_OUTSIDE
 * and LABEL_SEPARATOR_COMMA are both 1, and only the receiving field tells them apart.
 */
package com.tf.cvchart.doc.constant;

/**
 * 图表文本相关的常量定义
 */
public interface IText {
    static final public byte LABEL_SEPARATOR_SPACE = 0;
    static final public byte LABEL_SEPARATOR_COMMA = 1;
    static final public byte LABEL_SEPARATOR_SEMICOLON = 2; // 0002
    static final public byte LABEL_SEPARATOR_PERIOD = 3; // 0003
    static final public byte LABEL_SEPARATOR_NEWLINE = 4; // 0004
    static final public byte LABEL_OUTSIDE = 1; // 0001
    static final public byte LABEL_INSIDE = 2; // 0002
    static final public byte LABEL_CENTER = 3; // 0003
    static final public byte LABEL_AXIS = 4; // 0004
    static final public byte LABEL_ABOVE = 5; // 0005
    static final public byte LABEL_BELOW = 6; // 0006
    static final public byte LABEL_LEFT = 7; // 0007
    static final public byte LABEL_RIGHT = 8; // 0008
    static final public byte LABEL_AUTO = 9;
    static final public byte LABEL_MOVED = 10;
    /**
     * LABEL_ZERO takes 0, the one position value below LABEL_OUTSIDE. It shares that number with
     * LABEL_SEPARATOR_SPACE and DEFAULT_LABEL.
     */
    static final public byte LABEL_ZERO = 0;
    static final public byte DEFAULT_LABEL = 0;
    static final public byte DEFAULT_VALUE = 1;
    static final public byte DEFAULT_ENTIRECHART = 2;
    static final public byte DEFAULT_PLOTAREA = 3;
    static final public byte PLOTAREA = 4;
    static final public byte LEGEND = 5;
    static final public byte CHART_TITLE = 6;
    /**
     * The element codes jump from 6 to 8 here, so no constant in this group uses 7.
     */
    static final public byte DATA_LABEL = 8; // 0008
    static final public byte CATEGORY_AXIS_TITLE = 9; // 0009
    static final public byte VALUE_AXIS_TITLE = 10; // 000a
    static final public byte SERIES_AXIS_TITLE = 11; // 000b
    static final public byte CATEGORY_LABEL = 12; // 000c
    /**
     * Object-link targets are shorts. They go from 4 straight to 7 for the series axis title and
     * skip 5 and 6.
     */
    static final public short OBJLINK_CHART_TITLE = 1;
    static final public short OBJLINK_VALUEAXIS_TITLE = 2;
    static final public short OBJLINK_CATEGORYAXIS_TITLE = 3;
    static final public short OBJLINK_DATALABEL = 4;
    static final public short OBJLINK_SERIESAXIS_TITLE = 7;
}
