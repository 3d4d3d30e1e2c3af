/*
 * Codes for chart elements. Selectable ones are numbered 0 to 25, unselectable groupings run from
 * 100 upward, and -1 means none. Values are not unique: SELECTABLE_DATA_LABEL and
 * SELECTABLE_TREND_EQUATION both equal 24, so a comparison against one also matches the other, and
 * a switch can list only one of them as a case.
 */
package com.tf.cvchart.doc.constant;

/**
 * ChartItem常量定义
 */
public interface IChartItem {
    static final public byte SELECTABLE_DATA_SERIES = 0; // 0
    static final public byte SELECTABLE_DATA_POINT = 1; // 1
    static final public byte SELECTABLE_CHART_AREA = 2; // 2
    static final public byte SELECTABLE_PLOT_AREA = 3; // 3
    static final public byte SELECTABLE_LEGEND = 4; // 4
    static final public byte SELECTABLE_TITLE_CHART = 5; // 5
    static final public byte SELECTABLE_DATA_TABLE = 6; // 6
    static final public byte SELECTABLE_DATA_LABELS = 7; // 7
    static final public byte SELECTABLE_TITLE_AXIS = 8; // 8
    static final public byte SELECTABLE_AXIS_LINE = 9; // 9
    static final public byte SELECTABLE_LEGEND_KEY = 10; // 10
    static final public byte SELECTABLE_LEGEND_ENTRY = 11; // 11
    static final public byte SELECTABLE_GRID_LINES_MAJOR = 12; // 12
    static final public byte SELECTABLE_GRID_LINES_MINOR = 13; // 13
    static final public byte SELECTABLE_RADAR_CATEGORY_LABELS = 14; // 14
    static final public byte SELECTABLE_DROP_BAR_UP = 15; // 15
    static final public byte SELECTABLE_DROP_BAR_DOWN = 16; // 16
    static final public byte SELECTABLE_DROP_LINES = 17; // 17
    static final public byte SELECTABLE_HIGH_LOW_LINES = 18; // 18
    static final public byte SELECTABLE_SERIES_LINES = 19; // 19
    static final public byte SELECTABLE_TREND_LINE = 20; // 20
    static final public byte SELECTABLE_ERROR_BAR = 21; // 21
    static final public byte SELECTABLE_FLOOR = 23; // 23
    static final public byte SELECTABLE_DATA_LABEL = 24; // 24
    static final public byte SELECTABLE_TREND_EQUATION = 24; // 24
    /**
     * WALLS is 22 even though it is declared after FLOOR (23), because the assigned values set the
     * numbering, not the declaration order. With it, the selectable codes cover 0 to 25 with no
     * gaps.
     */
    static final public byte SELECTABLE_WALLS = 22; // 22
    static final public byte SELECTABLE_LEADER_LINES = 25; // 25
    /**
     * As a signed byte, -1 stays apart from every selectable and unselectable code.
     */
    static final public byte UNSELECTABLE_NULL = -1; // -1
    /**
     * Unselectable codes start at 100, well above the selectable range, and end at 112, within the
     * byte maximum of 127.
     */
    static final public byte UNSELECTABLE_AXES = 100; // 100
    static final public byte UNSELECTABLE_AXIS = 101; // 101
    static final public byte UNSELECTABLE_CONTEXT = 102; // 102
    static final public byte UNSELECTABLE_DROP_BARS = 103; // 103
    static final public byte UNSELECTABLE_ERROR_BARS = 104; // 104
    static final public byte UNSELECTABLE_GROUPS = 105; // 105
    static final public byte UNSELECTABLE_GROUP = 106; // 106
    static final public byte UNSELECTABLE_LEGEND_ENTRIES = 107; // 107
    static final public byte UNSELECTABLE_RENDERS = 108; // 108
    static final public byte UNSELECTABLE_RENDER = 109; // 109
    static final public byte UNSELECTABLE_TICK_LABELS = 110; // 110
    static final public byte UNSELECTABLE_TREND_LINES = 111; // 111
    static final public byte UNSELECTABLE_MARKERS = 112; // 112
}
