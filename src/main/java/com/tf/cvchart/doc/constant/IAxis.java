/*
 * Byte and short codes for chart axes: axis kind, direction, placement, which line of an axis is
 * meant, primary or secondary, scale type and date bases. Several groups reuse the same numbers.
 * For example, 0 stands for the category axis, the horizontal direction, left placement and the
 * primary type, so a value has meaning only together with the field it is read into.
 */
package com.tf.cvchart.doc.constant;

/**
 * 轴相关的常量信息
 */
public interface IAxis {
    static final public byte AXIS_CATEGORY = 0;
    static final public byte AXIS_VALUE = 1;
    static final public byte AXIS_SERIES = 2;
    /**
     * -1 marks no direction, which keeps it apart from the real directions 0 to 2; PLACEMENT_NONE
     * does the same for placements.
     */
    static final public byte DIRECTION_NO = -1; // no any dimension
    static final public byte DIRECTION_HORIZONTAL = 0; // X
    static final public byte DIRECTION_VERTICAL = 1; // Y
    static final public byte DIRECTION_SCENO = 2; // Z
    static final public byte PLACEMENT_NONE = -1; // no any placement
    static final public byte PLACEMENT_LEFT = 0;
    static final public byte PLACEMENT_BOTTOM = 1;
    static final public byte PLACEMENT_RIGHT = 2;
    static final public byte PLACEMENT_TOP = 3;
    static final public byte PLACEMENT_SCENO = 4;
    static final public short AXIS_LINE_ITSELF = 0;
    static final public short AXIS_LINE_MAJOR_GRID = 1;
    static final public short AXIS_LINE_MINOR_GRID = 2;
    static final public short AXIS_LINE_WALLS_OR_FLOOR = 3;
    static final public byte TYPE_PRIMARY = 0; // t:0x0000
    static final public byte TYPE_SECONDARY = 1; // t:0x0001
    static final public byte SCALETYPE_CATSERIES = 0;
    static final public byte SCALETYPE_VALUE = 1;
    static final public byte SCALETYPE_DATE = 2;
    /**
     * DATE_BASE values are unit counts (1, 12, 28, 365) rather than indices, unlike the
     * DATEAXIS_BASE codes below, which run from 0 to 2.
     */
    static final public short DATE_BASE_DAY = 1;
    static final public short DATE_BASE_MONTH_OF_YEAR = 12;
    static final public short DATE_BASE_DAY_OF_MONTH = 28;
    static final public short DATE_BASE_DAY_OF_YEAR = 365;
    static final public short DATEAXIS_BASE_DAY = 0;
    static final public short DATEAXIS_BASE_MONTH = 1;
    static final public short DATEAXIS_BASE_YEAR = 2;
}
