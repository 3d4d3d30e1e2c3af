/*
 * Reads a single invalidation version value, skips the rest of the entry, and reports the value
 * under the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlClassVerUpdInvData extends AddlClassData {

	private int dwVersionInvalidates;

	AddlClassVerUpdInvData(AddlClass parent) {
		super(parent);
	}

	@Override
	public void parse(BiffReader in) {
		// Only one byte holds the value; the next one, two and two units are passed over so the
		// reader ends past the entry.
		dwVersionInvalidates = in.readByte();
		in.skip(1);
		in.skip(2);
		in.skip(2);
	}

	@Override
	public String getClassDataName() {
		return "SXDVerUpdInv";
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("dwVersionInvalidates", dwVersionInvalidates);
		return MapDumper.dump(map);
	}

}
