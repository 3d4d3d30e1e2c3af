/*
 * Reads a string stored as a total character count followed by chunks that each carry their own
 * count, and joins the chunks; the constructor's name lets several record types share this parser.
 */
package com.tf.calc.filter.biff;

import com.tf.spreadsheet.doc.util.MapDumper;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.LinkedHashMap;
import java.util.Map;

public class AddlClassStringData extends AddlClassData {

	protected String string;
	private String classDataName;

	AddlClassStringData(AddlClass parent, String className) {
		super(parent);
		classDataName = className;
	}

	@Override
	public String getClassDataName() {
		return classDataName;
	}

	@Override
	public void parse(BiffReader in) {
		int cbLen = in.readInt();
		StringBuilder stringBuilder = new StringBuilder();
		// From the second chunk on, four extra units are skipped before the usual two, and a
		// non-positive chunk count stops the loop. With cbLen 5 and chunks of 3 and 2, cbLen drops
		// to 2 and then 0, and the result is both chunks joined; a cbLen of 0 yields an empty
		// string.
		for (boolean first = true; cbLen > 0; first = false) {
			if (!first) {
				in.skip(4);
			}
			in.skip(2);
			// length of character
			int cch = in.readShort();
			if (cch <= 0) {
				break;
			}
			stringBuilder.append(in.readUnicode(cch));
			cbLen -= cch;
		}
		string = stringBuilder.toString();
	}

	@Override
	public String toString() {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		map.put("description", parent.getName());
		map.put(classDataName, string);
		return MapDumper.dump(map);
	}

}
