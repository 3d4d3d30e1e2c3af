/*
 * Reads a count for the auto-show setting, skips two reserved units, and toString exposes the
 * count under the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlField12ClassAutoShowData extends AddlClassData {

	private int citmAutoShow;

	AddlField12ClassAutoShowData(AddlClass parent) {
		super(parent);
	}

	@Override
	public void parse(BiffReader in) {
		// The int is kept as read, with no range check.
		citmAutoShow = in.readInt();
		// reserved(2)
		in.skip(2);
	}

	@Override
	public String getClassDataName() {
		return "SXDAutoShow";
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("citmAutoShow", citmAutoShow);
		return MapDumper.dump(map);
	}

}
