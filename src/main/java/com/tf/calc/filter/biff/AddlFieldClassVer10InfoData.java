/*
 * Reads one flag word, keeps only bit 0 as isHideDD, and skips two reserved units; toString
 * reports the flag under the parent's name.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlFieldClassVer10InfoData extends AddlClassData {

	private boolean isHideDD;

	AddlFieldClassVer10InfoData(AddlClass parent) {
		super(parent);
	}

	@Override
	public void parse(BiffReader in) {
		// Higher bits are masked off, so 0x3 and 0x1 both give true.
		isHideDD = (in.readInt() & 0x1) == 1;
		// reserved(2)
		in.skip(2);
	}

	@Override
	public String getClassDataName() {
		return "SXDVer10Info";
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("isHideDD", isHideDD);
		return MapDumper.dump(map);
	}

}
