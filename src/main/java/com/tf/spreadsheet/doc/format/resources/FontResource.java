package com.tf.spreadsheet.doc.format.resources;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.DateFormatSymbols;
import com.tf.spreadsheet.doc.format.FormatPresets;

import java.util.ListResourceBundle;

/**
 * The string tables of the format dialogs (read by FormatResources): entries separated by '|',
 * "!@#" for an empty entry. The date and time tables name the formats that DateFormatSymbols
 * offers for the format locale, one name per format; the currency table names the entries of
 * FormatPresets' currency list. Arabic and Hebrew read numbered tables, which start with the
 * whole list.
 */
public class FontResource extends ListResourceBundle {

    @Override
    protected Object[][] getContents() {
        DateFormatSymbols symbols = new DateFormatSymbols(LocaleUtil.getLocale());
        String dates = table(symbols.dateFormatStrings, 36);
        String times = table(symbols.timeFormatStrings, 7);
        String special = "Zip Code|Zip Code + 4|Phone Number|Social Security Number";
        return new Object[][] {
            { "formatCategoryTable", "General|Number|Currency|Accounting|Date|Time|Percentage|Fraction|Scientific|Text|Special|Custom" },
            { "formatFractionTypeTable", "Up to one digit (1/4)|Up to two digits (21/25)|Up to three digits (312/943)|As halves (1/2)"
                + "|As quarters (2/4)|As eighths (4/8)|As sixteenths (8/16)|As tenths (3/10)|As hundredths (30/100)" },
            { "fontStyleStringTable", "Regular|Italic|Bold|Bold Italic" },
            { "fontUnderlineStringTable", "None|Single|Double|Single Accounting|Double Accounting" },
            { "currencySymbolStringTable", table(FormatPresets.getCurrencyNames("None"), Integer.MAX_VALUE) },
            { "dialogMessageStringTable", "The format is not valid.|The number is too large to be shown in this format." },
            { "dateStringTable", table(symbols.dateFormatStrings, Integer.MAX_VALUE) },
            { "timeStringTable", table(symbols.timeFormatStrings, Integer.MAX_VALUE) },
            { "specialStringTable", special },
            { "dateStringTable0", LocaleUtil.getLocale().getLanguage().equals("iw") ? table(symbols.dateFormatStrings, 13) : dates },
            { "dateStringTable1", "" }, { "dateStringTable2", "" }, { "dateStringTable3", "" }, { "dateStringTable4", "" },
            { "dateStringTable5", "" }, { "dateStringTable6", "" }, { "dateStringTable7", "" }, { "dateStringTable8", "" },
            { "dateStringTable9", "" }, { "dateStringTable10", "" }, { "dateStringTable11", "" }, { "dateStringTable12", "" },
            { "timeStringTable0", times }, { "timeStringTable1", "" },
            { "specialStringTable0", special }, { "specialStringTable1", "" }, { "specialStringTable2", "" },
        };
    }

    /** The names of at most max formats: the format without its locale tag and text section. */
    private static String table(String[] formats, int max) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < formats.length && i < max; i++) {
            String name = formats[i].replaceAll("^\\[\\$-[0-9A-Fa-f]+\\]", "").replace(";@", "");
            if (i > 0) {
                sb.append('|');
            }
            sb.append(name.length() == 0 ? "!@#" : name);
        }
        return sb.toString();
    }
}
