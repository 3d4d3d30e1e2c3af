/*
 * Extends the chunked string parser: it first reads its own flag word and two reserved units, then
 * lets the parent read the level name into the inherited string, which toString labels levelName.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlGrpLevelClassInfoData extends AddlClassStringData {

	private int isGroupLevel;
	private boolean isCustomRollUp;

	AddlGrpLevelClassInfoData(AddlClass parent) {
		super(parent, "SXDGrpLevelInfo");
	}

	@Override
	public void parse(BiffReader in) {
		int mask = in.readInt();
		isGroupLevel = mask & 0x1;
		isCustomRollUp = (mask & 0x04) >> 2 == 1;
		// reserved(2)
		in.skip(2);
		// The flags must be consumed before super.parse, because the parent starts by reading the
		// total character count; isGroupLevel keeps bit 0 as 0 or 1.
		super.parse(in);
	}

	@Override
	public String getClassDataName() {
		return "SXDGrpLevelInfo";
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("isGroupLevel", isGroupLevel);
		map.put("isCustomRollUp", isCustomRollUp);
		map.put("levelName", string);
		return MapDumper.dump(map);
	}

}
