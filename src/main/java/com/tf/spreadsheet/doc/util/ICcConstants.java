/*
 * Shared constants for cell data: error codes, clear modes, row outline options, cell type codes
 * and sheet state bits.
 */
package com.tf.spreadsheet.doc.util;

public interface ICcConstants {
	/**
	 * As a signed byte, (byte) 0xFF reads as -1, so compare it against this constant rather than
	 * against 255.
	 */
	public final static byte NO_ERR = (byte) 0xFF;
	public final static byte VALUE = 0x0F;
	public final static byte DIV_ZERO = 0x07;
	public final static byte NA = 0x2A;
	public final static byte REF = 0x17;
	public final static byte NAME = 0x1D;
	public final static byte NUM = 0x24;

	public final static int CLEAR_CONTENTS = 1;
	public final static int CLEAR_FORMAT = 2;
	/**
	 * CLEAR_ALL is 3, which equals CLEAR_CONTENTS | CLEAR_FORMAT (1 | 2).
	 */
	public final static int CLEAR_ALL = 3;

	public final static short DEFAULT_OPTION = 0;
	/**
	 * OUTLINE_MASK covers the low four bits, values 0 to 15. COLLAPSED is bit 4, so the two never
	 * overlap within one option value.
	 */
	public final static short OUTLINE_MASK = 0x000F;
	public final static short COLLAPSED = 0x0010;

	public final static short DEFAULT_ROW_HEIGHT = 270;
	
	public final static byte NULL = 0x00;
	public final static short BLANK = 0x00;
	public final static short NUMERIC = 0x0001;
	public final static short TEXT = 0x0002;
	public final static short LOGICAL = 0x0003;
	public final static short ERROR = 0x0004;
	public final static short FLOAT = 0x0019;
	public final static short INT = 0x0011;
	public final static short DOUBLE = 0x0021;
	public final static short FORMULA = 0x0008;
	/**
	 * EMPTY is -1, distinct from BLANK, which is 0.
	 */
	public final static short EMPTY = -1;

	public final static byte TYPE_MASK = 0x0F;
	public final static byte HIDDEN = 0x20;
	/**
	 * VERY_HIDDEN (0x30) contains HIDDEN's bit (0x20). Test a state with (b & STATE_MASK) ==
	 * value; a plain bit test for HIDDEN also matches VERY_HIDDEN. Both values lie outside
	 * TYPE_MASK (0x0F), so a type and a state can share one byte.
	 */
	public final static byte VERY_HIDDEN = 0x30;
	public final static byte STATE_MASK = 0x30;
	
	public final static byte CHART = 2;	

	public static final byte NOT_EMPTY = 101;	
	public static final byte NOT_CLEAN = 102;	
}
