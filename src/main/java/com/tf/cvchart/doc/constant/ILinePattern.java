/*
 * Short codes for chart lines: pattern types 0 to 8, weights from -1 for hairline up to 2 for
 * wide, and a separate hairline pattern code of 20.
 */
package com.tf.cvchart.doc.constant;

/**
 * 本常量类为图表中，线端相关类型定义的相关常量。
 */
public interface ILinePattern {
    static final public short TYPE_SOLID = 0;
    static final public short TYPE_DASH = 1;
    static final public short TYPE_DOT = 2;
    static final public short TYPE_DASH_DOT = 3;
    static final public short TYPE_DASH_DOT_DOT = 4;
    static final public short TYPE_NONE = 5;
    static final public short TYPE_DARK_GRAY = 6;
    static final public short TYPE_MEDIUM_GRAY = 7;
    static final public short TYPE_LIGHT_GRAY = 8;
    /**
     * Weight counts up with thickness, so hairline sits below narrow at -1.
     */
    static final public short WEIGHT_HAIRLINE = -1;
    static final public short WEIGHT_NARROW = 0;
    static final public short WEIGHT_MEDIUM = 1;
    static final public short WEIGHT_WIDE = 2;
    static final public short PATTERN_HAIRLINE = 20;
}
