package com.tf.spreadsheet.doc.format.locale;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.FormatTable;

import java.util.ListResourceBundle;
import java.util.Locale;

/**
 * The built-in formats of the format locale as a resource bundle: "formatStringCount" and
 * "formatString0" to "formatString60" (LocalizedFormats reads them).
 */
public class InternalFormat extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        String[] formats = new Table(LocaleUtil.getLocale()).formats;
        Object[][] contents = new Object[formats.length + 1][];
        contents[0] = new Object[] { "formatStringCount", Integer.toString(formats.length) };
        for (int i = 0; i < formats.length; i++) {
            contents[i + 1] = new Object[] { "formatString" + i, formats[i] };
        }
        return contents;
    }

    private static final class Table extends FormatTable {
        Table(Locale locale) {
            super(locale);
        }
    }
}
