/*
 * Integer codes that extend DrawingConstant: extra shape types, gradient kinds, connection and
 * shading kinds, and text caps, strike and underline styles. Several shape type codes place flags
 * in the top three bits, covered by FLAG_MASK, above a base type in the low bits.
 */
package com.tf.drawing;

public interface JNIDrawingConstants extends DrawingConstant {

	/**
	 * Each double-arrow code is a base type ORed with both arrow flags. For example, 0xC0000025 is
	 * START_ARROW_HEAD_MASK | END_ARROW_HEAD_MASK | 0x25, and type & ~FLAG_MASK recovers 0x25.
	 */
	public static final int tfosptDoubleArrowCurvedConnector = 0xC0000025;

	public static final int tfosptDoubleArrowStraightConnector = 0xC0000020;

	public static final int tfosptDoubleArrowBentConnector = 0xC0000021;

	public static final int tfosptDoubleArrowLine = 0xC0000014;
	
	public static final int tfosptFreeForm = 0xCC;
	
	public static final int tfosptCurve = 0XCB;
	
	public static final int tfosptScribble = 0xCD;
	
	/**
	 * This is VERTICAL_MASK | 0xCA, so the vertical flag sits above base type 0xCA.
	 */
	public static final int tfosptVerticalTextBox = 0x200000CA;

	// shape gradient properties
	public static final int tfoGradientTwoColor = 1;
	public static final int tfoGradientOneColor = 0;
	public static final int tfoGradientPreset = 2;

	// connection types
	public static final int CONNECT_RECTANGLE = 0;
	public static final int CONNECT_CUSTOM = 1;
	/**
	 * CONNECT_NONE is -1, which is outside the 0 and 1 used by the other connection types.
	 */
	public static final int CONNECT_NONE = -1;

	// shape gradient positioning properties
	public static final int SHADE_NORMAL = 0;
	public static final int SHADE_SHAPE = 1;
	public static final int SHADE_CIRCLE = 2;
	public static final int SHADE_BRACKET = 3;
	public static final int SHADE_RADIAL = 4;
	public static final int SHADE_OTHER = 5;
	
	/**
	 * Single-arrow codes carry only END_ARROW_HEAD_MASK (0x40000000), over the same base types
	 * 0x14, 0x20, 0x21 and 0x25 as the double-arrow codes.
	 */
	public static final int tfosptArrowLine = 0x40000014;

	public static final int tfosptArrowStraightConnector = 0x40000020;

	public static final int tfosptArrowBentConnector = 0x40000021;

	public static final int tfosptArrowCurvedConnector = 0x40000025;
	
	// shape gradient (type)
	public static final int FILLGRADIENT = 0xA;  /* fillGradient */
	/**
	 * Gradient type codes 0xA and 0xB are kept separate from the shape-type codes above.
	 */
	public static final int LINEGRADIENT = 0xB;  /* lineGradient */

	// caps type
	public static final int CAPS_NONE = 0;
	public static final int CAPS_SMALL = 1;
	public static final int CAPS_ALL = 2;

	// strike type
	public static final int NO_STRIKE = 0;
	public static final int SINGLE_STRIKE = 1;
	public static final int DOUBLE_STRIKE = 2;

	// underline type
	public static final int UNDERLINE_NONE = 0;
	public static final int UNDERLINE_WORDS = 1;
	public static final int UNDERLINE_SINGLE = 2;
	public static final int UNDERLINE_DOUBLE = 3;
	public static final int UNDERLINE_HEAVY = 4;
	public static final int UNDERLINE_DOTTED = 5;
	public static final int UNDERLINE_DOTTED_HEAVY = 6;
	public static final int UNDERLINE_DASH = 7;
	public static final int UNDERLINE_DASHED_HEAVY = 8;
	public static final int UNDERLINE_DASH_LONG = 9;
	public static final int UNDERLINE_DASH_LONG_HEAVY = 10;
	public static final int UNDERLINE_DOT_DASH = 11;
	public static final int UNDERLINE_DOT_DASH_HEAVY = 12;
	public static final int UNDERLINE_DOT_DOT_DASH = 13;
	public static final int UNDERLINE_DOT_DOT_DASH_HEAVY = 14;
	public static final int UNDERLINE_WAVE = 15;
	public static final int UNDERLINE_WAVY_HEAVY = 16;
	public static final int UNDERLINE_WAVY_DOUBLE = 17;
	/**
	 * -1 marks an undefined underline and lies outside the 0 to 17 range of the styles above.
	 */
	public static final int UNDERLINE_UNDEFINE = -1;

	public static final int END_ARROW_HEAD_MASK = 0x40000000;
	public static final int START_ARROW_HEAD_MASK = 0x80000000;
	public static final int VERTICAL_MASK = 0x20000000;
	/**
	 * FLAG_MASK is 0x80000000 | 0x40000000 | 0x20000000. Any code carrying START_ARROW_HEAD_MASK
	 * is therefore negative as an int.
	 */
	public static final int FLAG_MASK = 0xE0000000;
}
