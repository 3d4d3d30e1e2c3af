/*
 * Loads the internal format strings for the format locale from the InternalFormat resources and
 * caches them per locale, so later instances for the same locale reuse one array.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;
import com.tf.common.util.LocalizedStringTable;

import java.util.Hashtable;
import java.util.Locale;

public class LocalizedFormats {

	public String[] formats;

	private static final Hashtable formatCache = new Hashtable(3);

	public LocalizedFormats() {
		loadFormats(LocaleUtil.getLocale());
	}

	private void loadFormats(Locale locale) {

		synchronized (LocalizedFormats.class) {

			formats = (String[]) formatCache.get(locale);

			if (formats == null) {

				LocalizedStringTable tempResources = LocalizedStringTable.getTable(
						"com.tf.spreadsheet.doc.format.locale.InternalFormat",
						locale, getClass().getClassLoader());

				// formatStringCount must parse as an int, or NumberFormatException is thrown.
				int i = Integer.parseInt(tempResources.getString("formatStringCount"));
				String[] tempFormats = new String[i];

				for (int k = 0; k < i; k++) {
					tempFormats[k] = tempResources.getString("formatString" + k);
				}

				formats = tempFormats;
				// Instances share the cached array, so changing an element of formats changes it
				// for every instance of that locale.
				formatCache.put(locale, formats);
			}
		}
	}
}
