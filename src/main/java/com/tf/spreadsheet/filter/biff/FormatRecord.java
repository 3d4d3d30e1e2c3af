/*
 * Parses a FORMAT record: an index and a format string, 8-bit in BIFF7 and otherwise Unicode with
 * an explicit short length. The string is paired with the book default format's localized version
 * in a NamedData kept in the formats map.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.base.DebugFlags;
import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.format.FormatException;
import com.tf.spreadsheet.doc.format.NamedData;

import java.util.HashMap;

/**
 * FORMAT Biff Record
 */
public final class FormatRecord extends BiffRecord {
	private HashMap formats;

	public FormatRecord(BiffReader reader, HashMap formats) {
		super(reader);

		this.formats = formats;
	}

	@Override
	public final void parse() {

		BiffReader reader = getReader();

		int index = reader.readShort();
		String formatStr;

		if (reader.isBiff7()) {
			formatStr = reader.readString();
		} else {
			formatStr = reader.readUnicode(reader.readShort());
		}
		NamedData fd = new NamedData();

		try {
			fd.set(formatStr, reader.getBook().defaultFormat.localize(formatStr));

			if (DebugFlags.isDebug()) {
				System.out.println("index = " + index + " :: " + "FormatRecord.parse() " + formatStr);
			}
		} catch (FormatException e) {
			// we had a problem parsing the localized format
			TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
		}

		// The entry is stored even when localization threw, replacing any earlier format with the
		// same index.
		formats.put(index, fd);
	}

}
