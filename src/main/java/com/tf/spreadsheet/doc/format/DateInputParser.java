package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.locale.FormatLocaleData;

/**
 * This is a class to parse a the user's input string as DateTime.
 * 
 */
public class DateInputParser {
    private static NamedData[] datePatterns;
    private static String[] dateFormatNames;

    private double parsedValue;
    private short parsedCode;
    private NumberFormatter formatter;

    /**
     * Creates a parser with the formatter.
     */
    public DateInputParser(NumberFormatter formatter) {
        // compile the date input patterns once, using the given formatter.
        if (datePatterns == null) {
            // The patterns are static and shared, so they are compiled once under the class lock
            // using the first formatter passed in.
            synchronized (DateInputParser.class) {
                if (datePatterns == null) {
                    // If the current locale's table has no DateInputPattern entry, the default
                    // table is used.
                    String[] source = (String[]) FormatLocaleData.getInstance(
                            LocaleUtil.getLocale()).table.get("DateInputPattern");
                    if (source == null) {
                        source = (String[]) FormatLocaleData.getDefaultTable().get(
                                "DateInputPattern");
                    }

                    // The source holds pairs of a pattern followed by its format name, so an odd
                    // trailing entry has no pattern slot and would make the loop below read past
                    // the array.
                    datePatterns = new NamedData[source.length / 2];
                    dateFormatNames = new String[source.length / 2];

                    for (int idx = 0, i = 0; i < source.length; idx++) {
                        String name = source[i++];
                        byte[] compiledFormat = formatter.compileFormat(name);
                        datePatterns[idx] = new NamedData(name, compiledFormat);
                        dateFormatNames[idx] = source[i++];
                    }
                }
            }
        }
        this.formatter = formatter;
    }

    /**
     * reads the string using formatter and parse it as DateTime string with the specified format in the byte array.
     */
    public final void parseInto(FormatNameTable manager, NumericValue value,
            String string, boolean lookupDate) {
        this.tryParse(manager, string, lookupDate);
        value.value = this.parsedValue;
        value.code = this.parsedCode;
    }

    /**
     * reads the string using formatter and parse it as DateTime string with the specified format in the byte array.
     * 
     *  @param string - user's input string
     */
    public final double parseDate(String string, boolean lookupDate) {
        this.tryParse(null, string, lookupDate);
        return this.parsedValue;
    }

    public final double parseNumber(String string, boolean lookupDate) {
        return parseDate(string, lookupDate);
    }

    public final double parseFormatted(String string, boolean lookupDate) {
        return parseDate(string, lookupDate);
    }

    public final double toNumber(String string, boolean lookupDate) {
        return parseDate(string, lookupDate);
    }

    public final double parseValue(String string, boolean lookupDate) {
        return parseDate(string, lookupDate);
    }

    /**
     * The date or time the text stands for, as a serial; bit 0x1 of the options turns the look-up
     * of month names off. Text that is no date throws NumberFormatException.
     */
    public final double parse(String string, int options) {
        return parseDate(string, (options & 1) == 0);
    }

    private void tryParse(FormatNameTable manager, String string,
            boolean lookupDate) {
        NumberFormatTokenizer inpt = new NumberFormatTokenizer(string);
        for (int i = 0; i < datePatterns.length; i++) {
            try {
                this.parsedValue = formatter.parseValue(
                        datePatterns[i].data, inpt, lookupDate);
                if (manager != null) {
                    // An empty name registers the pattern text itself with the manager. Otherwise
                    // the name is taken as a numeric format code when it parses as a short, and
                    // registered as text when it does not.
                    if (dateFormatNames[i].equals("")) {
                        this.parsedCode = manager.findOrAdd(
                                datePatterns[i].name);
                    } else {
                        try {
                            this.parsedCode = Short.parseShort(
                                    dateFormatNames[i]);
                        } catch (Exception e) {
                            this.parsedCode = manager.findOrAdd(
                                    dateFormatNames[i]);
                        }
                    }
                }

                return;
            } catch (Exception e) {
                // After a failed attempt the tokenizer is rewound to its start before the next
                // pattern is tried. Patterns are tried in table order, and the first match wins.
                inpt.tail = inpt.head;
            }
        }
        // When no pattern matches, a NumberFormatException is thrown and the earlier parsedValue
        // and parsedCode are left unchanged.
        throw new NumberFormatException();
    }
  
}
