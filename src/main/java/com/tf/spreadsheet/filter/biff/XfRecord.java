/*
 * Decodes an XF record into a CellFormat and stores it in the shared cellFormats map under a key
 * derived from the XF index. The FormatMapper's colorSubstitute flag chooses between two bit
 * layouts. Both layouts fill the same locals, and the shorter one fixes indent, shrink, merge,
 * reading order and the diagonal values at zero. Fonts and colours are mapped through FormatMapper
 * before the format is built, and a non-zero prefix field flags the document as having an
 * unsupported cell format.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.common.framework.context.UnsupportType;
import com.tf.spreadsheet.doc.format.CellFormat;
import com.tf.spreadsheet.filter.FormatMapper;

import java.util.HashMap;

/** Represents BIFF XFs.
 *
 */
public final class XfRecord 
	extends BiffRecord 
{
	/** Constructor.
	 */
	public XfRecord(BiffReader reader, 
			HashMap cellFormats, int xfType) {
		super(reader);
		this.cellFormats = cellFormats;
		this.recordType = xfType;
	}

	/** The index of this XF.
	 */
	private int recordType = 0;
	
	/** The associated cellFormat hash table.
	 */
	private HashMap cellFormats;
	
	/** {@inheritDoc} 
	 */
	public final void parse() {
		BiffReader reader = getReader();

		int xfType = recordType;
		// Only XF 15 and XFs after index 20 are parsed; 3 or 20 return at once without reading
		// anything, while 15 and 21 go on.
		if (xfType <= 20 && xfType != 15) {
			return;
		}
		
		FormatMapper mgr = reader.getFormatMgr();
		
		// Masking with 0xFFFF keeps both indexes unsigned, so a stored 0xFFFF stays 65535.
		int fontIndex = reader.readShort() & 0xFFFF;
		int formatIndex = reader.readShort() & 0xFFFF;

		// read xfflags
		int xfflags = reader.readShort();
		int locked = xfflags & 0x1;
		int hidden = (xfflags & 0x2) >> 1;
		int lotusPrefix = (xfflags & 0x8) >> 3;

		// Bits 4 to 15 of the flags; if any is set, the format is marked unsupported but parsing
		// continues.
		int prefix = (xfflags & 0xFFF0) >> 4;
		
		if (prefix != 0) {
			reader.setUnsupport(UnsupportType.CELL_FORMAT);
		}
		
		int horzAlign, vertAlign, wrapText, rotate;
		boolean shading;
		int indent, shrinkToFit, mergeCells, readingOrder;
		int borderTopStyle, borderBottomStyle, borderLeftStyle, borderRightStyle, diagonalStyle;
		int alignTopBorderColor, alignBottomBorderColor, alignLeftBorderColor, alignRightBorderColor,
				diagonalColor;
		int diagonalFlags;
		int patternVal, patternForeColor, backColor;
		
		if (mgr.colorSubstitute) {
			// alignment
			int alignCodes = reader.readShort();
			// For example, alignCodes 0x0238 gives horzAlign 0, wrapText 1, vertAlign 3 and rotate
			// 2, since only bits 8 and 9 count for rotation here.
			horzAlign = alignCodes & 0x7;
			wrapText = (alignCodes & 0x8) >> 3;
			vertAlign = (alignCodes & 0x70) >> 4;
			rotate = (alignCodes & 0x300) >> 8;
			
			// pattern colors
			int colorCodes = reader.readShort();
			// The background colour takes bits 7 to 12 of colorCodes, and the foreground takes
			// bits 0 to 6.
			backColor = (colorCodes & 0x1F80) >> 7;
			
			// pattern and bottom border
			int patternCodes = reader.readShort();
			patternVal = patternCodes & 0x3F;
			borderBottomStyle = (patternCodes & 0x1C0) >> 6;
			
			// top, left and right borders
			int borderCodes = reader.readShort();
			borderTopStyle = borderCodes & 0x7;
			borderLeftStyle = (borderCodes & 0x38) >> 3;
			borderRightStyle = (borderCodes & 0x1C0) >> 6;
			// Colours are 7-bit indexes, so 0xFE00 >> 9 yields 0 to 127.
			alignTopBorderColor = (borderCodes & 0xFE00) >> 9;
			
			// left and right border colors
			int borderColors = reader.readShort();
			shading = false;
			patternForeColor = colorCodes & 0x7F;
			readingOrder = 0;
			alignBottomBorderColor = (patternCodes & 0xFE00) >> 9;
			alignLeftBorderColor = borderColors & 0x7F;
			diagonalColor = 0;
			diagonalFlags = 0;
			mergeCells = 0;
			alignRightBorderColor = (borderColors & 0x3F80) >> 7;
			indent = 0;
			diagonalStyle = 0;
			shrinkToFit = 0;
		} else {
			// alignment
			int alignCodes = reader.readShort();
			horzAlign = alignCodes & 0x7;
			wrapText = (alignCodes & 0x8) >> 3;
			vertAlign = (alignCodes & 0x70) >> 4;
			// In this layout rotation takes the whole high byte, so 0xB400 gives 180.
			rotate = (alignCodes & 0xFF00) >> 8;

			// indent, shrink, merge and reading order
			int textCodes = reader.readShort();
			indent = textCodes & 0xF;
			shrinkToFit = (textCodes & 0x10) >> 4;
			mergeCells = (textCodes & 0x20) >> 5;
			readingOrder = (textCodes & 0xC0) >> 6;
			
			// border styles
			int borderCodeA = reader.readShort();
			// Each border style is a 4-bit field, with left in the lowest nibble and bottom in the
			// highest.
			borderLeftStyle = borderCodeA & 0xF;
			borderRightStyle = (borderCodeA & 0xF0) >> 4;
			borderTopStyle = (borderCodeA & 0xF00) >> 8;
			borderBottomStyle = (borderCodeA & 0xF000) >> 12;

			// left and right border colors, diagonal flags
			int borderCodeB = reader.readShort();
			alignLeftBorderColor = borderCodeB & 0x7F;
			alignRightBorderColor = (borderCodeB & 0x3F80) >> 7;
			diagonalFlags = (borderCodeB & 0xC000) >> 14;

			// top, bottom and diagonal borders, pattern
			int borderLineA = reader.readInt();
			// This one word holds the top colour (bits 0-6), bottom colour (7-13), diagonal colour
			// (14-20), diagonal style (21-24) and pattern (26-31).
			alignTopBorderColor = borderLineA & 0x7F;
			diagonalStyle = (0x1E00000 & borderLineA) >> 21;
			patternVal = (borderLineA & 0xFC000000) >> 26;

			// pattern colors
			int borderLineB = reader.readShort();
			backColor = (borderLineB & 0x3F80) >> 7;
			// Bit 14 of the last word sets shaded.
			shading = (borderLineB & 0x4000) >> 14 == 1;
			patternForeColor = borderLineB & 0x7F;
			alignBottomBorderColor = (borderLineA & 0x3F80) >> 7;
			diagonalColor = (0x1FC000 & borderLineA) >> 14;
		}
		
		// The font index goes through shiftIndexDown, and every colour goes through mapColorIndex.
		CellFormat newXF = new CellFormat(
			(short)formatIndex, (short)FormatMapper.shiftIndexDown(fontIndex), 
			FormatMapper.safeHorzAlignFlag(horzAlign), FormatMapper.safeVertAlignFlag(vertAlign), 
			FormatMapper.isOneValue(wrapText),
			(byte)indent, 
			(short)rotate, FormatMapper.isOneValue(shrinkToFit), FormatMapper.isOneValue(mergeCells),
			FormatMapper.borderTypeOf(borderTopStyle),    mgr.mapColorIndex(alignTopBorderColor),
			FormatMapper.borderTypeOf(borderBottomStyle), mgr.mapColorIndex(alignBottomBorderColor), 
			FormatMapper.borderTypeOf(borderLeftStyle),   mgr.mapColorIndex(alignLeftBorderColor),
			FormatMapper.borderTypeOf(borderRightStyle),  mgr.mapColorIndex(alignRightBorderColor),
			FormatMapper.borderTypeOf(diagonalStyle),     mgr.mapColorIndex(diagonalColor),
			(byte)diagonalFlags,                          mgr.mapColorIndex(backColor),
            FormatMapper.convertPatternType(patternVal),       mgr.mapColorIndex(patternForeColor),
			FormatMapper.isOneValue(locked), FormatMapper.isOneValue(hidden),
            FormatMapper.isOneValue(lotusPrefix),
			FormatMapper.safeAlignFlag(readingOrder)
		);
		
		newXF.shaded = shading;
        // XF 15 is stored under key 0, XFs after index 20 from key 1 on
        int styleKey;
        if ( xfType == 15 ) {
            styleKey = 0;
        } else {
            styleKey = (xfType - 20);
        }
        // Keys are Integers through autoboxing, and a later XF with the same key replaces the
        // earlier entry.
        cellFormats.put(styleKey, newXF);
	}
}
