package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.filter.FormatTables;

/**
 * Index mapper from biff standard to formatset constants
 */
public final class IndexMapper extends FormatTables {
	
	/**
	 * Looked up by format index in lookupIndexTable; indexes outside the table map to 0.
	 */
	private static final int[] indexTable = {	0x08, 0x3C, 0x3B, 0x3A, 0x38, 0x12, 0x3E, 0x3F, 0x10, 0x35,
		0x13, 0x11, 0x15, 0x0C, 0x36, 0x17, 0x0A, 0x34, 0x32, 0x39, 0x31,
		0x30, 0x14, 0x37, 0x0E, 0x33, 0x0D, 0x0B, 0x0F, 0x28, 0x3D, 0x16,
		0x2D, 0x2F, 0x2B, 0x2A, 0x29, 0x2C, 0x2E, 0x09, 0x18, 0x19, 0x1A,
		0x1B, 0x1C, 0x1D, 0x1E, 0x1F, 0x20, 0x21, 0x22, 0x23, 0x24, 0x25,
		0x26, 0x27, 0x40, 0x41};
	
	public boolean compatMode;
	
	public IndexMapper(boolean compatMode) {
		this.compatMode = compatMode;
	}
	
	public static short toExternalIndex(short index) {
		// Index 0 maps to 0x0F; any other index is shifted by 0x14, e.g. 3 gives 0x17.
		return index == 0 ? (short) 0x0f : (short) (index + 0x14);
	}

	public static short normalizeShort(short val) {
		return val;
	}
	
	public static short normalizeShortAlt(short val) {
		return val;
	}
	
	public static short widenByte(byte b) {
		return (short) b;
	}

	/**
	 * @return a representative alignment styleset index from the biff bitmask value
	 */
	public static short fromBiffTable(int align) {
		for (int i = 0; i < HORZ_ALIGN.length; i++) {
			if (align == HORZ_ALIGN[i]) {
				return (short) i;
			}
		}
		// An unmatched value falls back to index 0, unlike the pattern and border lookups, which
		// return the input unchanged.
		return 0;
	}
	
	/**
	 * @return a pattern enum value from a biff one
	 */
	public static short fromBuiltinTable(int pattern) {
		for (int i = 0; i < PATTERN_TYPE.length; i++) {
			if (pattern == PATTERN_TYPE[i]) {
				return (short) i;
			}
		}
		return (short) pattern;
	}
	
	/**
	 * @return a enum value for a border type
	 */
	public final short toBuiltinIndex(int border) {
		if (compatMode) {
			// In compat mode these border codes are folded onto 0x19 and 0x21 before the table
			// lookup.
			if (border == 0x39 || border == 0x31) {
				border = 0x19;
			}
			if (border == 0x3a || border == 0x42 || border == 0x32 || border ==0x2a) {
				border = 0x21;
			}
		}
		
		// border bitset to indexed value
		for (int i = 0; i < BORDER_TYPE.length; i++) {
			if (border == BORDER_TYPE[i]) {
				return (short) i;
			}
		}
		
		return (short) border;
	}

	/**
	 * @return a proper style index value from a external number format index read from biff
	 */
	public static short lookupIndexTable(int fmtIndex) {
		if (fmtIndex < 0 || fmtIndex >= indexTable.length) {
			return 0;
		}
		return (short) indexTable[fmtIndex];
	}
	
	/**
	 * @return a vertical alignment styleset index from the biff bitmask value
	 */
	public static short fromCompactTable(int align) {
		for (int i = 0; i < VERT_ALIGN.length; i++) {
			if (align == VERT_ALIGN[i]) {
				return (short) i;
			}
		}
		return 0;
	}
	
	
}
