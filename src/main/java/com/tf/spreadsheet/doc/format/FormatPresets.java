package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;

import java.util.Locale;

/**
 * The formats the format dialogs offer. FORMATS holds them by category, in the order of the
 * dialog's tabs: 0 general, 1 number, 2 currency, 3 accounting (one per currency pattern type,
 * see {@link GeneralFormatSymbols}), 4 date, 5 time, 6 percentage, 7 fraction, 8 scientific,
 * 9 text; PRESETS, categoryFormats, formatGroups and FORMAT_VARIANTS are the same table.
 * The currency list: BUILT_IN_FORMATS (the same as symbols and currencySymbols) holds the
 * currency symbol of each entry as it stands in a format, FORMAT_NAMES the symbol as shown,
 * FORMAT_TYPES where it goes (a pattern type); entry 0 is no symbol, entry 1 the symbol of the
 * format locale. CURRENCY_FORMATS (currencyCodes, symbolCodes) are the ISO codes that follow
 * them in the list. The names of the entries are the resource table currencySymbolStringTable.
 */
public final class FormatPresets {

    /** symbol | LCID (hex) | language tag | pattern type [| name when no language names it] */
    private static final String[] CURRENCIES = {
        "€|2||2|Euro (€ 123)", "€|1||3|Euro (123 €)", "$|409|en-US|0", "£|809|en-GB|0", "¥|804|zh-CN|0",
        "¥|411|ja-JP|0", "₩|412|ko-KR|0", "$|1009|en-CA|0", "$|C09|en-AU|0", "$|1409|en-NZ|0",
        "$|4809|en-SG|0", "HK$|C04|zh-HK|0", "NT$|404|zh-TW|0", "MOP|1404|zh-MO|0", "$|80A|es-MX|0",
        "R$|416|pt-BR|2", "R|1C09|en-ZA|2", "R|436|af-ZA|2", "₹|4009|en-IN|2", "₹|439|hi-IN|2",
        "₹|449|ta-IN|2", "Rs.|420|ur-PK|0", "৳|845|bn-BD|2", "රු.|45B|si-LK|2", "रु|461|ne-NP|0",
        "฿|41E|th-TH|0", "₫|42A|vi-VN|3", "Rp|421|id-ID|0", "RM|43E|ms-MY|0", "₱|464|fil-PH|0",
        "₽|419|ru-RU|3", "zł|415|pl-PL|3", "Kč|405|cs-CZ|3", "Ft|40E|hu-HU|3", "kr.|406|da-DK|2",
        "kr|414|nb-NO|2", "kr|41D|sv-SE|3", "kr.|40F|is-IS|3", "CHF|807|de-CH|2", "CHF|100C|fr-CH|2",
        "CHF|810|it-CH|2", "€|407|de-DE|3", "€|C07|de-AT|2", "€|1007|de-LU|3", "€|40C|fr-FR|3",
        "€|80C|fr-BE|3", "€|140C|fr-LU|3", "€|180C|fr-MC|3", "€|410|it-IT|2", "€|C0A|es-ES|3",
        "€|403|ca-ES|3", "€|42D|eu-ES|3", "€|456|gl-ES|3", "€|413|nl-NL|2", "€|813|nl-BE|2", "€|816|pt-PT|3",
        "€|40B|fi-FI|3", "€|81D|sv-FI|3", "€|408|el-GR|3", "€|1809|en-IE|0", "€|43A|mt-MT|0",
        "€|424|sl-SI|3", "€|41B|sk-SK|3", "€|425|et-EE|3", "€|426|lv-LV|2", "€|427|lt-LT|3",
        "kn|41A|hr-HR|3", "KM|141A|bs-BA|3", "лв.|402|bg-BG|3", "lei|418|ro-RO|3", "₺|41F|tr-TR|3",
        "₴|422|uk-UA|3", "ден.|42F|mk-MK|3", "din.|241A|sr-RS|3", "Lek|41C|sq-AL|3", "₾|437|ka-GE|3",
        "₼|42C|az-AZ|3", "₸|43F|kk-KZ|2", "сом|440|ky-KG|3", "₮|450|mn-MN|3", "so'm|443|uz-UZ|3",
        "смн|428|tg-TJ|3", "m.|442|tk-TM|3", "₪|40D|he-IL|2", "ر.س.‏|401|ar-SA|2", "د.إ.‏|3801|ar-AE|2",
        "د.ك.‏|3401|ar-KW|2", "ج.م.‏|C01|ar-EG|2", "د.ج.‏|1401|ar-DZ|2", "د.م.‏|1801|ar-MA|2",
        "د.ت.‏|1C01|ar-TN|2", "د.ب.‏|3C01|ar-BH|2", "ر.ق.‏|4001|ar-QA|2", "ر.ع.‏|2001|ar-OM|2",
        "د.أ.‏|2C01|ar-JO|2", "ل.ل.‏|3001|ar-LB|2", "ل.س.‏|2801|ar-SY|2", "د.ع.‏|801|ar-IQ|2",
        "ر.ي.‏|2401|ar-YE|2", "د.ل.‏|1001|ar-LY|2", "ریال|429|fa-IR|2", "؋|463|ps-AF|0", "₦|46A|yo-NG|2",
        "KSh|441|sw-KE|0", "ETB|45E|am-ET|0", "TT$|2C09|en-TT|0", "J$|2009|en-JM|0", "BZ$|2809|en-BZ|0",
        "$|2C0A|es-AR|2", "$|340A|es-CL|2", "$|240A|es-CO|2", "₡|140A|es-CR|0", "RD$|1C0A|es-DO|0",
        "$|300A|es-EC|2", "Q|100A|es-GT|0", "L.|480A|es-HN|2", "C$|4C0A|es-NI|2", "B/.|180A|es-PA|2",
        "₲|3C0A|es-PY|2", "S/.|280A|es-PE|2", "$U|380A|es-UY|2", "Bs|400A|es-BO|2"
    };

    public static final String[] CURRENCY_FORMATS = {
        "AED", "AFN", "ALL", "AMD", "ARS", "AUD", "AZN", "BAM", "BDT", "BGN", "BHD", "BND", "BOB", "BRL", "BYN",
        "BZD", "CAD", "CHF", "CLP", "CNY", "COP", "CRC", "CZK", "DKK", "DOP", "DZD", "EGP", "ETB", "EUR", "GBP",
        "GEL", "GTQ", "HKD", "HNL", "HRK", "HUF", "IDR", "ILS", "INR", "IQD", "IRR", "ISK", "JMD", "JOD", "JPY",
        "KES", "KGS", "KHR", "KRW", "KWD", "KZT", "LAK", "LBP", "LKR", "LYD", "MAD", "MKD", "MNT", "MOP", "MXN",
        "MYR", "NIO", "NOK", "NPR", "NZD", "OMR", "PAB", "PEN", "PHP", "PKR", "PLN", "PYG", "QAR", "RON", "RSD",
        "RUB", "SAR", "SEK", "SGD", "SYP", "THB", "TJS", "TMT", "TND", "TRY", "TTD", "TWD", "UAH", "USD", "UYU",
        "UZS", "VES", "VND", "YER", "ZAR"
    };
    public static final String[] currencyCodes = CURRENCY_FORMATS;
    public static final String[] symbolCodes = CURRENCY_FORMATS;

    public static final String[] BUILT_IN_FORMATS = new String[CURRENCIES.length + 2];
    public static final String[] FORMAT_NAMES = new String[CURRENCIES.length + 2];
    public static final int[] FORMAT_TYPES = new int[CURRENCIES.length + 2];
    public static final String[] symbols = BUILT_IN_FORMATS;
    public static final String[] currencySymbols = BUILT_IN_FORMATS;

    public static final String[][] FORMATS;
    public static final String[][] PRESETS;
    public static final String[][] categoryFormats;
    public static final String[][] formatGroups;
    public static final String[][] FORMAT_VARIANTS;

    static {
        GeneralFormatSymbols local = new GeneralFormatSymbols();
        BUILT_IN_FORMATS[0] = "";
        FORMAT_NAMES[0] = "";
        BUILT_IN_FORMATS[1] = "\"" + local.currencySymbol + "\"";
        FORMAT_NAMES[1] = local.currencySymbol;
        FORMAT_TYPES[1] = local.m_currencyFormatPatternType;
        for (int i = 0; i < CURRENCIES.length; i++) {
            String[] row = CURRENCIES[i].split("\\|");
            BUILT_IN_FORMATS[i + 2] = "[$" + row[0] + "-" + row[1] + "]";
            FORMAT_NAMES[i + 2] = row[0];
            FORMAT_TYPES[i + 2] = Integer.parseInt(row[3]);
        }

        DateFormatSymbols dates = new DateFormatSymbols();
        FORMATS = new String[][] {
            { "General" },
            { "0", "0.00", "#,##0", "#,##0.00", "#,##0_);(#,##0)", "#,##0_);[Red](#,##0)", "#,##0.00_);(#,##0.00)",
                "#,##0.00_);[Red](#,##0.00)" },
            { "\"$\"#,##0_);(\"$\"#,##0)", "\"$\"#,##0_);[Red](\"$\"#,##0)", "\"$\"#,##0.00_);(\"$\"#,##0.00)",
                "\"$\"#,##0.00_);[Red](\"$\"#,##0.00)" },
            { "_-* #,##0_-;-* #,##0_-;_-* \"-\"_-;_-@_-", "_-* #,##0_-;* #,##0\\-;_-* \"-\"_-;_-@_-",
                "_-* #,##0_-;\\-* #,##0_-;_-* \"-\"_-;_-@_-", "_ * #,##0_ ;_ * \\-#,##0_ ;_ * \"-\"_ ;_ @_ ",
                "_(* #,##0_);_(* \\(#,##0\\);_(* \"-\"_);_(@_)" },
            dates.dateFormatStrings,
            dates.timeFormatStrings,
            { "0%", "0.00%" },
            { "# ?/?", "# ??/??", "# ???/???", "# ?/2", "# ?/4", "# ?/8", "# ??/16", "# ?/10", "# ??/100" },
            { "0E+00", "0.00E+00", "##0.0E+0" },
            { "@" }
        };
        PRESETS = FORMATS;
        categoryFormats = FORMATS;
        formatGroups = FORMATS;
        FORMAT_VARIANTS = FORMATS;
    }

    private FormatPresets() {
    }

    /**
     * The names of the currency list's entries, in the language of the default locale: "None",
     * the format locale, then each entry's language and country.
     */
    public static String[] getCurrencyNames(String none) {
        String[] names = new String[CURRENCIES.length + 2];
        names[0] = none;
        names[1] = LocaleUtil.getLocale().getDisplayName();
        for (int i = 0; i < CURRENCIES.length; i++) {
            String[] row = CURRENCIES[i].split("\\|");
            names[i + 2] = row.length > 4 ? row[4] : Locale.forLanguageTag(row[2]).getDisplayName();
        }
        return names;
    }
}
