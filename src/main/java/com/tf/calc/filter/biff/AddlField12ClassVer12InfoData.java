/*
 * Decodes five flags from bits 1 through 5 of one int, then skips two reserved units; toString
 * lists the flags in bit order under the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlField12ClassVer12InfoData extends AddlClassData {

	private boolean isHiddenLvl;
	private boolean isUseMemPropCaption;
	private boolean isCompact;
	private boolean isNotAutoSortDft;
	private boolean isFilterInclusive;

	AddlField12ClassVer12InfoData(AddlClass parent) {
		super(parent);
	}

	@Override
	public void parse(BiffReader in) {
		int mask = in.readInt();
		// Each flag is shifted down to bit 0 and compared with 1, so a word of 0x28 sets isCompact
		// and isFilterInclusive and leaves the rest false; bit 0 is not read.
		isHiddenLvl = (mask & 0x2) >> 1 == 1;
		isUseMemPropCaption = (mask & 0x4) >> 2 == 1;
		isCompact = (mask & 0x8) >> 3 == 1;
		isNotAutoSortDft = (mask & 0x10) >> 4 == 1;
		isFilterInclusive = (mask & 0x20) >> 5 == 1;
		// reserved(2)
		in.skip(2);
	}

	@Override
	public String getClassDataName() {
		return "SXDVer12Info";
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("isHiddenLvl", isHiddenLvl);
		map.put("isUseMemPropCaption", isUseMemPropCaption);
		map.put("isCompact", isCompact);
		map.put("isNotAutoSortDft", isNotAutoSortDft);
		map.put("isFilterInclusive", isFilterInclusive);
		return MapDumper.dump(map);
	}

}
