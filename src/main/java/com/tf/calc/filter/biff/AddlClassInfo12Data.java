/*
 * Decodes one packed flag word into three settings, then skips two reserved units; toString lists
 * them after the parent's name through MapDumper.dump, in the insertion order a LinkedHashMap
 * keeps.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlClassInfo12Data extends AddlClassData {
	
	private int sheetData;
	private boolean srvSupportAttribDrill;
	private boolean srvSupportSubQuery;

	AddlClassInfo12Data(AddlClass parent) {
		super(parent);
	}
	
	@Override
	public void parse(BiffReader in) {
		int iBitField = in.readInt();
		// Bit 0 stays an int of 0 or 1, while bits 1 and 2 become booleans; a word of 0x5 gives
		// sheetData 1, srvSupportAttribDrill false and srvSupportSubQuery true.
		sheetData 			= (iBitField & 0x1) >> 0;
		srvSupportAttribDrill = (iBitField & 0x2) >> 1 == 1;
		srvSupportSubQuery = (iBitField & 0x4) >> 2 == 1;
		// reserved 2 bytes
		in.skip(2);
	}

	@Override
	public String getClassDataName() {
		return "SXDInfo12";
	}
	
	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put("sheetData", sheetData);
		map.put("srvSupportAttribDrill", srvSupportAttribDrill);
		map.put("srvSupportSubQuery", srvSupportSubQuery);
		return MapDumper.dump(map);
	}

}
