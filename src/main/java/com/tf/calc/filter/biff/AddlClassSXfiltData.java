/*
 * Parses a filter record: it skips six units, decodes an axis name and a selection flag from one
 * mask, then reads a subtotal field and three int values. toString reports the axis name together
 * with the raw values.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlClassSXfiltData extends AddlClassData {

	private String axis;
	private boolean isSelected;
	private int grbitSbt;
	private int iDim;
	private int isxvd;
	private int cisxvd;

	AddlClassSXfiltData(AddlClass parent) {
		super(parent);
	}

	@Override
	public String getClassDataName() {
		return "SXDSXfilt";
	}

	@Override
	public void parse(BiffReader in) {
		in.skip(6);
		int mask = in.readShort();
		boolean isCol = (mask & 0x2) >> 1 == 1;
		boolean isPage = (mask & 0x4) >> 2 == 1;
		boolean isRow = (mask & 0x1) >> 0 == 1;
		// Row beats column, and column beats page, when several bits are set: mask 0x3 gives
		// RowAxis, and 0x10 alone gives DataAxis with isSelected true.
		if (isRow) {
			axis = "RowAxis";
		} else if (isCol) {
			axis = "ColAxis";
		} else if (isPage) {
			axis = "PageAxis";
		} else {
			axis = "DataAxis";
		}
		isSelected = (mask & 0x10) >> 4 == 1;
		grbitSbt = in.readShort();
		iDim = in.readInt();
		isxvd = in.readInt();
		cisxvd = in.readInt();
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("axis", axis);
		map.put("isSelected", isSelected);
		map.put("grbitSbt", grbitSbt);
		map.put("iDim", iDim);
		map.put("isxvd", isxvd);
		map.put("cisxvd", cisxvd);
		return MapDumper.dump(map);
	}

}
