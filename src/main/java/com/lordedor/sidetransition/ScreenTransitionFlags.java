/*
 * Integer constants for transition options. The eight directions are sequential values 1 to 8 in
 * the low four bits, while every other constant is a distinct single bit above them, so a
 * direction and any of these bit flags can be OR-ed into one value without collision.
 */
package com.lordedor.sidetransition;

public class ScreenTransitionFlags {
	
	/**
	 * Directions are not bit flags: UP (3) equals LEFT|RIGHT, so compare them by equality after
	 * masking the low bits rather than by AND.
	 */
	final public static int LEFT = 0x00000001;
	final public static int RIGHT = 0x00000002;
	final public static int UP = 0x00000003;
	final public static int DOWN = 0x00000004;
	final public static int LEFTUP = 0x00000005;
	final public static int LEFTDOWN = 0x00000006;
	final public static int RIGHTUP = 0x00000007;
	final public static int RIGHTDOWN = 0x00000008;
	final public static int _FADEIN = 0x00001000;
	final public static int _FROMBLACK = 0x00002000;
	final public static int _CASCADE = 0x00004000;
	final public static int _MOSIAC = 0x00008000;
	final public static int _BLIND = 0x00040000;
	final public static int _TILE = 0x00080000;
	final public static int _ROLLING = 0x01000000;
	final public static int _CURLING = 0x02000000;
	final public static int CW = 0x00010000;
	final public static int CCW = 0x00020000;
	final public static int PIVOT_OUT = 0x00100000;
	
}
