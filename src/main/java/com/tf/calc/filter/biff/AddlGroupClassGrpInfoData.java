/*
 * Parses group information: a flag word, two reserved units, three length-prefixed strings and a
 * trailing group number; toString dumps them under the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlGroupClassGrpInfoData extends AddlClassData {

	private boolean hasNoParent;
	private int groupNum;
	private String uniqueName;
	private String caption;
	private String parentUniqueName;

	AddlGroupClassGrpInfoData(AddlClass parent) {
		super(parent);
	}

	@Override
	public void parse(BiffReader in) {
		int mask = in.readInt();
		// Only bit 3 is kept, so 0x8 makes hasNoParent true.
		hasNoParent = (mask & 0x8) >> 3 == 1;
		// reserved(2)
		in.skip(2);
		// Each string's length is read just before its characters, so the unique name, caption and
		// parent unique name reads must stay in this order, ahead of the group number.
		uniqueName = in.readUnicode(in.readShort());
		caption = in.readUnicode(in.readShort());
		parentUniqueName = in.readUnicode(in.readShort());
		groupNum = in.readInt();
	}

	@Override
	public String getClassDataName() {
		return "SXDGrpInfo";
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("hasNoParent", hasNoParent);
		map.put("uniqueName", uniqueName);
		map.put("caption", caption);
		map.put("parentUniqueName", parentUniqueName);
		map.put("groupNum", groupNum);
		return MapDumper.dump(map);
	}

}
