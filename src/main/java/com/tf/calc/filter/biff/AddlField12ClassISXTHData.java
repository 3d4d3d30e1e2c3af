/*
 * Reads one index value followed by two skipped units, and toString dumps that index under the
 * parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlField12ClassISXTHData extends AddlClassData {

	private int isxth;

	AddlField12ClassISXTHData(AddlClass parent) {
		super(parent);
	}

	@Override
	public void parse(BiffReader in) {
		isxth = in.readInt();
		// Skipping the trailing two units leaves the reader past this entry for whatever the
		// caller reads next.
		in.skip(2);
	}

	@Override
	public String getClassDataName() {
		return "SXDISXTH";
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("isxth", isxth);
		return MapDumper.dump(map);
	}

}
