package com.tf.spreadsheet.doc.format.locale;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Hashtable;
import java.util.Locale;

/**
 * The spreadsheet's elements of one locale, by name: "NumberElements" (decimal and grouping
 * separator), "CurrencyElements" (symbol, marker, "t" when the symbol comes first),
 * "FormulaElements" (argument, array row, row and array column separator), "LogicalValues"
 * (FALSE, TRUE) and "DateInputPattern" (pairs of a date pattern typed input is read with and the
 * format it gets: a built-in format number, or empty for the pattern itself). Separators and
 * currency come from the platform's locale data.
 */
public final class LocaleResources {

    /** Names of FALSE and TRUE in the languages whose spreadsheets translate them. */
    private static final String[][] LOGICAL_VALUES = {
        { "de", "FALSCH", "WAHR" }, { "fr", "FAUX", "VRAI" }, { "es", "FALSO", "VERDADERO" },
        { "it", "FALSO", "VERO" }, { "pt", "FALSO", "VERDADEIRO" }, { "nl", "ONWAAR", "WAAR" },
        { "sv", "FALSKT", "SANT" }, { "da", "FALSK", "SAND" }, { "nb", "USANN", "SANN" },
        { "no", "USANN", "SANN" }, { "fi", "EPÄTOSI", "TOSI" }, { "pl", "FAŁSZ", "PRAWDA" },
        { "ru", "ЛОЖЬ", "ИСТИНА" }, { "cs", "NEPRAVDA", "PRAVDA" }, { "hu", "HAMIS", "IGAZ" },
        { "tr", "YANLIŞ", "DOĞRU" } };

    private static final Hashtable<Locale, LocaleResources> cache = new Hashtable<Locale, LocaleResources>();

    public final Hashtable<String, Object> entries = new Hashtable<String, Object>();

    private LocaleResources(Locale locale) {
        java.text.DecimalFormatSymbols symbols = java.text.DecimalFormatSymbols.getInstance(locale);
        char decimal = symbols.getDecimalSeparator();
        char group = symbols.getGroupingSeparator();
        if (group == '\u00a0' || group == '\u202f') {
            group = ' ';
        }
        entries.put("NumberElements", new String[] { String.valueOf(decimal), String.valueOf(group) });

        NumberFormat currency = NumberFormat.getCurrencyInstance(locale);
        String pattern = currency instanceof DecimalFormat ? ((DecimalFormat) currency).toPattern() : "\u00a4#";
        entries.put("CurrencyElements", new String[] { symbols.getCurrencySymbol(), "\u00a4",
                pattern.indexOf('\u00a4') <= pattern.indexOf('#') ? "t" : "f" });

        entries.put("FormulaElements", decimal == ','
                ? new String[] { ";", ";", ";", "\\" }
                : new String[] { ",", ";", ";", "," });

        String[] logical = { "FALSE", "TRUE" };
        for (String[] names : LOGICAL_VALUES) {
            if (names[0].equals(locale.getLanguage())) {
                logical = new String[] { names[1], names[2] };
            }
        }
        entries.put("LogicalValues", logical);

        String order = dateOrder(locale);
        String[] input;
        if (order.equals("dmy")) {
            input = new String[] { "d/m/yyyy", "14", "d/m/yy", "14", "d/m", "", "d-mmm-yyyy", "15", "d-mmm", "16" };
        } else if (order.equals("ymd")) {
            input = new String[] { "yyyy/m/d", "14", "yy/m/d", "14", "m/d", "" };
        } else {
            input = new String[] { "m/d/yyyy", "14", "m/d/yy", "14", "m/d", "", "d-mmm-yyyy", "15", "d-mmm", "16",
                    "mmm d, yyyy", "" };
        }
        String[] times = { "h:mm:ss AM/PM", "19", "h:mm AM/PM", "18", "h:mm:ss", "21", "h:mm", "20" };
        String[] all = new String[input.length + times.length];
        System.arraycopy(input, 0, all, 0, input.length);
        System.arraycopy(times, 0, all, input.length, times.length);
        entries.put("DateInputPattern", all);
    }

    /**
     * The order of day, month and year in the locale's short dates: "mdy", "dmy" or "ymd".
     */
    public static String dateOrder(Locale locale) {
        java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale);
        String pattern = format instanceof java.text.SimpleDateFormat
                ? ((java.text.SimpleDateFormat) format).toPattern() : "M/d/yy";
        int d = pattern.indexOf('d');
        int m = pattern.indexOf('M');
        int y = pattern.indexOf('y');
        if (y >= 0 && y < m && y < d) {
            return "ymd";
        }
        return d >= 0 && d < m ? "dmy" : "mdy";
    }

    public static LocaleResources forLocale(Locale locale) {
        LocaleResources resources = cache.get(locale);
        if (resources == null) {
            resources = new LocaleResources(locale);
            cache.put(locale, resources);
        }
        return resources;
    }

    /** The elements of the default locale (US English). */
    public static Hashtable<String, Object> defaults() {
        return forLocale(Locale.US).entries;
    }
}
