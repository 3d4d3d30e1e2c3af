package com.tf.calc.action.constant;

/**
 * The constants the Spread Sheet Actions referring
 *
 */
public interface CalcActionConstant {

/** Indent actions: AlignIndentSize related values --- start */
     /** Align : 왼쪽 */
     public static final int ALIGN_LEFT = 0;
     /** Align : 중간 */
     public static final int ALIGN_MIDDLE = 1;
     /** Align : 오른쪽 */
     public static final int ALIGN_RIGHT = 2;
     /** Align : 상단 */
     public static final int ALIGN_TOP = 3;
     /** Align : 가운데 */
     public static final int ALIGN_CENTER = 4;
     /** Align : 하단 */
     public static final int ALIGN_BOTTOM = 5;
     /** Align : 텍스트 줄 바꿈 */
     public static final int ALIGN_WRAP = 7;
     /** Indent Size : Size 0 */
     public static final int ALIGN_INDENT_SIZE = 0;
     /** Indent Size : 한단계 감소(작게) */
     public static final int ALIGN_INDENT_SIZE_DECREASE = 1;
     /** Indent Size : 한단계 증가(크게) */
     public static final int ALIGN_INDENT_SIZE_INCREASE = 2;
/** Indent actions: AlignIndentSize related values --- end */

/** Text font related values --- start */
     /** Font Color : Font color */
     public static final int FONT_COLOR = 1;
     /** Font Style : 굵게(Bold) */
     public static final int FONT_BOLD = 2;
     /** Font Style : 기울임(Italic) */
     public static final int FONT_ITALIC = 3;
     /** Font Style : 위 첨자(SuperScript) */
     public static final int FONT_SUPERSCRIPT = 4;
     /** Font Style : 아래 첨자(SubScript) */
     public static final int FONT_SUBSCRIPT = 5;
     /** Font Size : 글꼴 크기 증가(PlusFontSize) */
     public static final int FONT_PLUS_FONT_SIZE = 6;
     /** Font Size : 글꼴 크기 감소(MinusFontSize) */
     public static final int FONT_MINUS_FONT_SIZE = 7;
     /** Font Name : 글꼴 이름 */
     public static final int FONT_NAME = 8;
     /** Font Style : 밑줄(Underline) */
     public static final int FONT_UNDERLINE = 9;
     /** Font Style : 취소선(Strikeout) */
     public final static int FONT_STRIKE = 10;
     /** Font Size : 글꼴 크기(포인트) */
     public static final int FONT_SIZE = 0;
/** Text font related values --- end */

/** Border related values ---  start */
     /** Border actions border fill id */
     /** 테두리 설정 : 테두리 없음 */
     public static final int BORDER_SET_NONE = 0;
     /** 테두리 설정 : 아래쪽 테두리 */
     public static final int BORDER_SET_BOTTOM = 1;
     /** 테두리 설정 : 왼쪽 테두리 */
     public static final int BORDER_SET_LEFT = 2;
     /** 테두리 설정 : 오른쪽 테두리 */
     public static final int BORDER_SET_RIGHT = 3;
     /** 테두리 설정 : 위쪽/아래쪽 테두리 */
     public static final int BORDER_SET_TOP_BOTTOM = 6;
     /** 테두리 설정 : 모든 테두리 */
     public static final int BORDER_SET_ALL = 9;
     /** 테두리 설정 : 바깥쪽 테두리 */
     public static final int BORDER_SET_OUTER = 10;
     /** 테두리 설정 : 내부 테두리 */
     public static final int BORDER_SET_INNER = 12;
/** Border related values ---  end */


// LineStyle related values --- start
    /** LineStyle(for property modification) : Mode Value */
    public static final byte MODE_VALUE = 0;
    /** LineStyle(for property increase/decrease) : Mode Thinner */
    public static final byte MODE_THINNER = 1;
    /** LineStyle(for property increase/decrease) : Mode Thicker */
    public static final byte MODE_THICKER = 2;
    /** LineStyle(for property modification) : MIN Width */
    public static final double MIN_WIDTH = 0;
    /** LineStyle(for property modification) : MAX Width */
    public static final double MAX_WIDTH = 32;
    /** LineStyle(for property modification) : Positive Direction */
    public static final boolean POSITIVE_DIRECTION = true;
    /** LineStyle(for property modification) : Negative Direction */
    public static final boolean NEGATIVE_DIRECTION = false;
    
    /** LineStyle Style Type : Solid */
    public static final byte LINE_STYLE_SOLID = 0x00;
    /** LineStyle Style Type : RoundDot */
    public static final byte LINE_STYLE_ROUND_DOT = 0x01;
    /** LineStyle Style Type : SquareDot */
    public static final byte LINE_STYLE_SQUARE_DOT = 0x02;
    /** LineStyle Style Type : Dash */
    public static final byte LINE_STYLE_DASH = 0x03;
    /** LineStyle Style Type : DashDot */
    public static final byte LINE_STYLE_DASH_DOT = 0x04;
    /** LineStyle Style Type : LongDash */
    public static final byte LINE_STYLE_LONG_DASH = 0x05;
    /** LineStyle Style Type : LongDashDot */
    public static final byte LINE_STYLE_LONG_DASH_DOT = 0x06;
    /** LineStyle Style Type : LongDashDotDot */
    public static final byte LINE_STYLE_LONG_DASH_DOT_DOT = 0x07;

    /** LineEndStyle : Style 1 */
    public static final byte LINE_END_STYLE_1  = 0x00;
    /** LineEndStyle : Style 2 */
    public static final byte LINE_END_STYLE_2  = 0x01;
    /** LineEndStyle : Style 3 */
    public static final byte LINE_END_STYLE_3  = 0x02;
    /** LineEndStyle : Style 4 */
    public static final byte LINE_END_STYLE_4  = 0x03;
    /** LineEndStyle : Style 5 */
    public static final byte LINE_END_STYLE_5  = 0x04;
    /** LineEndStyle : Style 6 */
    public static final byte LINE_END_STYLE_6  = 0x05;
    /** LineEndStyle : Style 7 */
    public static final byte LINE_END_STYLE_7  = 0x06;
    /** LineEndStyle : Style 8 */
    public static final byte LINE_END_STYLE_8  = 0x07;
    /** LineEndStyle : Style 9 */
    public static final byte LINE_END_STYLE_9  = 0x08;
    /** LineEndStyle : Style 10 */
    public static final byte LINE_END_STYLE_10 = 0x09;
    /** LineEndStyle : Style 11 */
    public static final byte LINE_END_STYLE_11 = 0x0a;
// LineStyle related values --- end
}
