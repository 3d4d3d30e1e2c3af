/*
 * Parses a rule record: after six skipped units it splits a first flag word into a four-bit type,
 * a part bit and seven booleans, reuses the same variable for a second flag word, then reads four
 * bounds with readByte and three ints. toString dumps every field in read order under the parent's
 * name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlClassSXruleData extends AddlClassData {

	private int sxrType;
	private int part;
	private boolean isDataOnly;
	private boolean isLabelOnly;
	private boolean isGrandRow;
	private boolean isGrandCol;
	private boolean isGrandRowSav;
	private boolean isGrandColSav;
	private boolean isFuzzy;
	private boolean isLineMode;
	private int drillOnly;
	private int firstRow;
	private int lastRow;
	private int firstCol;
	private int lastCol;
	private int csxfilt;
	private int iDim;
	private int isxvd;

	AddlClassSXruleData(AddlClass parent) {
		super(parent);
	}

	@Override
	public String getClassDataName() {
		return "SXDrule";
	}

	@Override
	public void parse(BiffReader in) {
		in.skip(6);
		int mask = in.readInt();
		// sxrType takes bits 4 through 7 and every other field one bit; for a word of 0x1230,
		// sxrType is 3, isDataOnly and isGrandCol are true, and part is 0.
		sxrType = (mask & 0xf0) >> 4;
		part = (mask & 0x100) >> 8;
		isDataOnly = (mask & 0x200) >> 9 == 1;
		isLabelOnly = (mask & 0x400) >> 10 == 1;
		isGrandRow = (mask & 0x800) >> 11 == 1;
		isGrandCol = (mask & 0x1000) >> 12 == 1;
		isGrandRowSav = (mask & 0x2000) >> 13 == 1;
		isGrandColSav = (mask & 0x8000) >> 15 == 1;
		isFuzzy = (mask & 0x10000) >> 16 == 1;
		// The second flag word overwrites mask, so every bit of the first word has to be decoded
		// above this line; drillOnly stays an int of 0 or 1 taken from bit 5.
		mask = in.readShort();
		isLineMode = (mask & 0x2) >> 1 == 1;
		drillOnly = (mask & 0x20) >> 5;
		// The bounds come after both flag words and before the three ints, and this fixed order is
		// how the reader advances through the record.
		firstRow = in.readByte();
		lastRow = in.readByte();
		firstCol = in.readByte();
		lastCol = in.readByte();
		csxfilt = in.readInt();
		iDim = in.readInt();
		isxvd = in.readInt();
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("sxrType", sxrType);
		map.put("part", part);
		map.put("isDataOnly", isDataOnly);
		map.put("isLabelOnly", isLabelOnly);
		map.put("isGrandRow", isGrandRow);
		map.put("isGrandCol", isGrandCol);
		map.put("isGrandRowSav", isGrandRowSav);
		map.put("isGrandColSav", isGrandColSav);
		map.put("isFuzzy", isFuzzy);
		map.put("isLineMode", isLineMode);
		map.put("drillOnly", drillOnly);
		map.put("firstRow", firstRow);
		map.put("lastRow", lastRow);
		map.put("firstCol", firstCol);
		map.put("lastCol", lastCol);
		map.put("csxfilt", csxfilt);
		map.put("iDim", iDim);
		map.put("isxvd", isxvd);
		return MapDumper.dump(map);
	}

}
