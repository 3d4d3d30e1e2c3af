package com.tf.cvchart.doc.constant;

/**
 * 本类为MS Excel图表类型定义的常量值
 */
public interface IChartType {
    /**
     * The groups below overlap in value: the FORMAT codes 0 to 18 collide with the detailed types
     * 0 to 72, so a value only makes sense alongside its group.
     */
    static final public byte SUB_CHART = 0; // 0x0000
    static final public byte MAIN_CHART = 1; // 0x0001
    static final public byte BAR_FORMAT = 0; // 0x0000
    static final public byte STACKING_BAR_FORMAT = 1; // 0x0001
    static final public byte LINE_FORMAT = 2; // 0x0002
    static final public byte STACKING_LINE_FORMAT = 3; // 0x0003
    static final public byte PIE_FORMAT = 4; // 0x0004
    static final public byte SCATTER_FORMAT = 5; // 0x0005
    static final public byte AREA_FORMAT = 6; // 0x0006
    static final public byte STACKING_AREA_FORMAT = 7; // 0x0007
    static final public byte DOUGHNUT_FORMAT = 8; // 0x0008
    static final public byte RADAR_FORMAT = 9; // 0x0009
    static final public byte SURFACE_FORMAT = 10; // 0x000A
    static final public byte BUBBLE_FORMAT = 11; // 0x000B
    /**
     * The format codes skip 12, 13 and 16, and NONE_FORMAT, which is 18, is larger than
     * GROUP_MULTIFORMATTED, which is 17.
     */
    static final public byte FILLED_RADAR_FORMAT = 14; // 0x000E
    static final public byte BOPPOP_FORMAT = 15; // 0x000F
    static final public byte NONE_FORMAT = 18; // 0x0012
    static final public byte GROUP_MULTIFORMATTED = 17; // 0x0011
    /**
     * Detailed chart types run from 0 to 72 without gaps, so they can index arrays of that size.
     */
    static final public byte COLUMN_2D_DEFAULT = 0; // 0x0000
    static final public byte COLUMN_2D_STACK = 1; // 0x0001
    static final public byte COLUMN_2D_PERCENT = 2; // 0x0002
    static final public byte COLUMN_3D_DEFAULT = 3; // 0x0003
    static final public byte COLUMN_3D_STACK = 4; // 0x0004
    static final public byte COLUMN_3D_PERCENT = 5; // 0x0005
    static final public byte COLUMN_3D_SCENOGRAPH = 6; // 0x0006
    static final public byte BAR_2D_DEFAULT = 7; // 0x0007
    static final public byte BAR_2D_STACK = 8; // 0x0008
    static final public byte BAR_2D_PERCENT = 9; // 0x0009
    static final public byte BAR_3D_DEFAULT = 10; // 0x000A
    static final public byte BAR_3D_STACK = 11; // 0x000B
    static final public byte BAR_3D_PERCENT = 12; // 0x000C
    static final public byte LINE_DOTLESS_DEFAULT = 13; // 0x000D
    static final public byte LINE_DOTLESS_STACK = 14; // 0x000E
    static final public byte LINE_DOTLESS_PERCENT = 15; // 0x000F
    static final public byte LINE_DOT_DEFAULT = 16; // 0x0010
    static final public byte LINE_DOT_STACK = 17; // 0x0011
    static final public byte LINE_DOT_PERCENT = 18; // 0x0012
    static final public byte LINE_3D = 19; // 0x0013
    static final public byte PIE_2D_DEFAULT = 20; // 0x0014
    static final public byte PIE_3D_DEFAULT = 21; // 0x0015
    static final public byte PIE_PIE = 22; // 0x0016, Pie of Pie
    static final public byte PIE_2D_EXPLODE = 23; // 0x0017
    static final public byte PIE_3D_EXPLODE = 24; // 0x0018
    static final public byte PIE_COLUMN = 25; // 0x0019
    static final public byte SCATTER_DOT_DEFAULT = 26; // 0x001A
    static final public byte SCATTER_DOT_CURVE = 27; // 0x001B, Scatter Dot with Curve
    static final public byte SCATTER_DOTLESS_CURVE = 28; // 0x001C, Scatter Dotless with Curve
    static final public byte SCATTER_DOT_SHARP = 29; // 0x001D
    static final public byte SCATTER_DOTLESS_SHARP = 30; // 0x001E
    static final public byte AREA_2D_DEFAULT = 31; // 0x001F
    static final public byte AREA_2D_STACK = 32; // 0x0020
    static final public byte AREA_2D_PERCENT = 33; // 0x0021
    static final public byte AREA_3D_DEFAULT = 34; // 0x0022
    static final public byte AREA_3D_STACK = 35; // 0x0023
    static final public byte AREA_3D_PERCENT = 36; // 0x0024
    static final public byte DOUGHNUT_2D_DEFAULT = 37; // 0x0025
    static final public byte DOUGHNUT_2D_EXPLODE = 38; // 0x0026, Exploded dot
    static final public byte RADAR_DOTLESS = 39; // 0x0027
    static final public byte RADAR_DOT = 40; // 0x0028
    static final public byte RADAR_AREA = 41; // 0x0029
    static final public byte SURFACE_3D_COLOR = 42; // 0x002A
    static final public byte SURFACE_3D_NOCOLOR = 43; // 0x002B
    static final public byte SURFACE_2D_COLOR = 44; // 0x002C
    static final public byte SURFACE_2D_NOCOLOR = 45; // 0x002D
    static final public byte BUBBLE_2D_DEFAULT = 46; // 0x002E
    static final public byte BUBBLE_3D_DEFAULT = 47; // 0x002F
    static final public byte STOCK_HIGH_LOW_CLOSE = 48; // 0x0030, High-low-close
    static final public byte STOCK_OPEN_HIGH_LOW_CLOSE = 49; // 0x0031, Open-high-low-close
    static final public byte STOCK_VOLUME_HIGH_LOW_CLOSE = 50; // 0x0032, Volume-high-low-close
    static final public byte STOCK_VOLUME_OPEN_HIGH_LOW_CLOSE = 51; // 0x0033, Volume-open-high-low-close
    static final public byte CYLINDER_COLUMN_DEFAULT = 52; // 0x0034
    static final public byte CYLINDER_COLUMN_STACK = 53; // 0x0035
    static final public byte CYLINDER_COLUMN_PERCENT = 54; // 0x0036
    static final public byte CYLINDER_BAR_DEFAULT = 55; // 0x0037
    static final public byte CYLINDER_BAR_STACK = 56; // 0x0038
    static final public byte CYLINDER_BAR_PERCENT = 57; // 0x0039
    static final public byte CYLINDER_3D_SCENOGRAPH = 58; // 0x003A
    static final public byte CONE_COLUMN_DEFAULT = 59; // 0x003B
    static final public byte CONE_COLUMN_STACK = 60; // 0x003C
    static final public byte CONE_COLUMN_PERCENT = 61; // 0x003D
    static final public byte CONE_BAR_DEFAULT = 62; // 0x003E
    static final public byte CONE_BAR_STACK = 63; // 0x003F
    static final public byte CONE_BAR_PERCENT = 64; // 0x0040
    static final public byte CONE_3D_SCENOGRAPH = 65; // 0x0041
    static final public byte PYRAMID_COLUMN_DEFAULT = 66; // 0x0042
    static final public byte PYRAMID_COLUMN_STACK = 67; // 0x0043
    static final public byte PYRAMID_COLUMN_PERCENT = 68; // 0x0044
    static final public byte PYRAMID_BAR_DEFAULT = 69; // 0x0045
    static final public byte PYRAMID_BAR_STACK = 70; // 0x0046
    static final public byte PYRAMID_BAR_PERCENT = 71; // 0x0047
    static final public byte PYRAMID_3D_SCENOGRAPH = 72; // 0x0048
    /**
     * Trendline codes (110 to 115) lie above UNKNOWN_TYPE (100) and MULTI_CHART (99), away from
     * the chart type range.
     */
    static final public byte TRENDLINE_LINE = 110; // 0x006E
    static final public byte TRENDLINE_LOG = 111; // 0x006F
    static final public byte TRENDLINE_POLYNOMI = 112; // 0x0070
    static final public byte TRENDLINE_POWER = 113; // 0x0071
    static final public byte TRENDLINE_EXPONEN = 114; // 0x0072
    static final public byte TRENDLINE_MOVAVG = 115; // 0x0073
    static final public byte UNKNOWN_TYPE = 100; // 100: UNKNOWN type.
    /**
     * Where a default chart definition comes from; these values overlap with the chart types
     * above.
     */
    static final public byte DEFAULT_EXCEL_TYPE = 0;
    static final public byte DEFAULT_BUILTIN_TYPE = 1;
    static final public byte DEFAULT_USERDEF_TYPE = 2;
    static final public byte MULTI_CHART = 99; // 99:Multi-Format Chart
}
