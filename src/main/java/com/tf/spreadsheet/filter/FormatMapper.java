package com.tf.spreadsheet.filter;

/**
 * This class is used for mapping formats of two different formats.
 */
public final class FormatMapper extends FormatTables {
	
	/**
	 * Indexes past the table map to 0; negative indexes still throw.
	 */
	public static byte borderTypeOf(int index) {
		return (byte) (index >= BORDER_TYPE.length ? 0 : BORDER_TYPE[index]);
	}
	
	public static byte convertPatternType(int index) {
		return (byte)(index >= PATTERN_TYPE.length ? 0 : PATTERN_TYPE[index]);
	}
	
	public static short adjustIndex(short index) {
		// Indexes below 20 clamp to 0; 25 becomes 5.
		return index < 20 ? 0 : (short)(index - 20);
	}
	
	public static int shiftIndexDown(int index) {
		return index > 4 ? index -1 : index;
	}
	
	public static int horzAlignFlag(int align) {
		// Align 4 is special-cased; other values index the table directly and must be within 0 to
		// 7.
		return align == 4 ? 0x8000000 : HORZ_ALIGN[align];
	}
	
	public static int vertAlignFlag(int align) {
		// Align is 1-based; 7 is special-cased, and 0 would throw.
		return align == 7 ? 0x400000 : VERT_ALIGN[align - 1];
	}
	
	public static int horzAlignIndex(int flag) {
		if (flag == 0x8000000) {
			return 4;
		}
		for (int i = 1; i < 4; i++) {
			if (HORZ_ALIGN[i] == flag) {
				return i;
			}
		}
		// Unmatched flags fall back to 1.
		return 1;
	}
	
	public static int vertAlignIndex(int flag) {
		if (flag == 0x400000) {
			return 7;
		}
		for (int i = 0; i < 4; i++) {
			if (VERT_ALIGN[i] == flag) {
				return i + 1;
			}
		}
		return 1;
	}
	
	public static int safeHorzAlignFlag(int align) {
		// Indexes at or past the table length map to 0.
		return align >= HORZ_ALIGN.length ? 0 : HORZ_ALIGN[align];
	}
	
	public static int safeVertAlignFlag(int align) {
		return align >= VERT_ALIGN.length ? 0x100000 : VERT_ALIGN[align];
	}
	
	public static boolean isOneValue(int value) {
		return value == 1;
	}
	
	public static int safeAlignFlag(int flag) {
		return flag >= ALIGN_FLAGS.length ? 0 : ALIGN_FLAGS[flag];
	}
	
	public final boolean colorSubstitute;
	
	public FormatMapper(boolean colorSubstitute) {
		this.colorSubstitute = colorSubstitute;
	}

	public final byte mapColorIndex(int p) {
		// with substitution on, index 47 is mapped like index 22
		if (colorSubstitute && p == 47) {
			p = 22;
		}
		return lookupColorMap(p);
	}
	
	public static byte lookupColorMap(int p) {
		// Values from 8 up are shifted down by 8; 72 and 59 are tested after that shift and pass
		// through unchanged.
		if (p >= 8) {
			p = p - 8;
		}
		
		byte color;
		if (p != 72 && p != 59) {
			if(p == 70) {
				// 70, already shifted, maps through entry 57.
				p = 57;
			}
			
			p = p >= COLOR_MAP.length ? 56 : p;
			color = (byte)COLOR_MAP[p];
		} else {
			color = (byte)p;
		}
		
		return color;
	}
	
	/**
	 * Gets the mapped color index of the old format.
	 * @param index index of the Excel's color table
	 */
	public static byte toConvertedColor(int index) {
		//for having same with Excel indexing
		return (byte)(CONVERTED_COLOR_MAP[index] + 8);
	}

}
