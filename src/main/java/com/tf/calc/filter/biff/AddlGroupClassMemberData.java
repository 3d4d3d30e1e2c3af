/*
 * Reads one member entry: bit 1 of a flag word marks it as a group, two reserved units are
 * skipped, and a length-prefixed unique name follows.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlGroupClassMemberData extends AddlClassData {

	private boolean isGroup;
	private String unique;

	AddlGroupClassMemberData(AddlClass parent) {
		super(parent);
	}

	@Override
	public void parse(BiffReader in) {
		int mask = in.readInt();
		isGroup = (mask & 0x2) >> 1 == 1;
		// reserved(2)
		in.skip(2);
		// The inner readShort supplies the character count for readUnicode, so the name's length
		// is consumed before its characters.
		unique = in.readUnicode(in.readShort());
	}

	@Override
	public String getClassDataName() {
		return "SXDMember";
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("isGroup", isGroup);
		map.put("Unique", unique);
		return MapDumper.dump(map);
	}

}
