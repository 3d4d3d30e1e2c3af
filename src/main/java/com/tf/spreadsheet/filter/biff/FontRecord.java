/*
 * Parses a FONT record into a FontDescriptor and stores it in the shared fonts map under the index
 * supplied by the caller. Size is converted from twips to points, the color index is mapped
 * through the format mapper, and bold is derived from the weight. The font at index 0 is also
 * handed to the book's style set as the standard style font.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.spreadsheet.doc.format.FontDescriptor;
import com.tf.spreadsheet.filter.FormatMapper;

import java.util.HashMap;

/**
 * FONT Biff Record
 */
public final class FontRecord extends BiffRecord {
	public String fontName;
	private int fontSize; // measured in point unit
	private int fontFamily;
	private int charset;
	private HashMap fonts;
	private int fontIndex;

	public FontRecord(BiffReader reader, HashMap fonts, int fontIndex) {
		super(reader);

		this.fonts = fonts;
		this.fontIndex = fontIndex;
	}

	@Override
	public final void parse() {
		BiffReader reader = getReader();
		FormatMapper formatMgr = reader.getFormatMgr();

		int rawFontSize = reader.readShort(); // measured in twips unit
		int grbit1 = reader.readByte();

		// italic, outline, strikeout
		reader.skip(1);
		// In the first flag byte, bit 1 is italic and bit 3 strikeout; the second flag byte was
		// skipped just above.
		boolean bItalic = FormatMapper.isOneValue((grbit1 & 0x2) >> 1);
		boolean bStrikeout = FormatMapper.isOneValue((grbit1 & 0x8) >> 3);

		int rawColorIndex = reader.readShort(); // color index
		int weight = reader.readShort();
		int shrpBaseline = reader.readShort();
		int underline = reader.readByte();
		fontFamily = reader.readByte();
		charset = reader.readByte();
		reader.skip(1);

		if (formatMgr.colorSubstitute) {
			fontName = reader.readString();
		} else {
			fontName = reader.readUnicode();
		}

		// font size를 twips하던것에서 point에 대한 단위로 바꿈.
		fontSize = rawFontSize / 20;
		byte colorIndex = formatMgr.mapColorIndex(rawColorIndex);
		// Integer division truncates, so 230 twips becomes 11 points; bold is set only for a
		// weight of exactly 700, so 600 or 800 give non-bold.
		FontDescriptor fontDesp = new FontDescriptor(fontName, (short) fontSize, colorIndex, weight == 700 ? true : false, bItalic, (byte) underline,
				bStrikeout, (byte) shrpBaseline);

		// If this data become the font of standard style, especially it should pass to StyleSet.
		if (fontIndex == 0) {
			reader.getBook().styleSet.setFont(fontIndex, fontDesp);
		}

		// A later record with the same index replaces the earlier descriptor.
		fonts.put(fontIndex, fontDesp);
	}

	@Override
	public final String toString() {
		StringBuffer str = new StringBuffer();
		str.append("[" + fontIndex + " FONT]\n");

		str.append("    Name = ").append(fontName).append('\n');
		str.append("    Size = ").append(fontSize).append('\n');
		str.append("    Family = ").append(fontFamily).append('\n');
		str.append("    Charset = ").append(charset).append('\n');

		str.append("[/FONT]\n");

		return str.toString();
	}

}
