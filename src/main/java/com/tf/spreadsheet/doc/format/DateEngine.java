/*
 * Writes a date serial through one parsed section by walking its ops twice: first to find the
 * largest sub-second digit count and whether any AM/PM marker is present, then to append each
 * field. The serial is rounded once to units of 10^-subDigits second and split into a day number,
 * handed to DateUtil.toDateFields, and a time of day; a conversion failure yields a row of hashes.
 * It shares state with NumberFormatter: it sets pendingDate, may set localeSwitched, reads
 * dateSymbols and the decimal separator, and reads FormatFlags.thaiYearPending.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.format.parser.RawFormatParser;

import java.util.Locale;

/**
 * Writes a date serial (days since the start of the workbook's date system, the time of day as
 * the fraction) as a date and time section says.
 */
public final class DateEngine {

    private final NumberFormatter formatter;

    DateEngine(NumberFormatter formatter) {
        this.formatter = formatter;
    }

    /** The date symbols for the section: the locale it names, else the formatter's. */
    private DateFormatSymbols symbols(NumberEngine.Section s) {
        // Only the low 16 bits name the locale; -1 or a zero low half means the section names
        // none.
        if (s.locale != -1 && (s.locale & 0xffff) != 0) {
            Locale locale = LocaleUtil.getLocale(s.locale & 0xffff);
            // New symbols are built only when the locale differs from the formatter's own, and
            // only then is localeSwitched raised.
            if (locale != null && !locale.equals(formatter.dateSymbols.locale)) {
                formatter.localeSwitched = true;
                return new DateFormatSymbols(locale);
            }
        }
        return formatter.dateSymbols;
    }

    String format(NumberEngine.Section s, double serial, boolean date1904) {
        // Set on every call, including the one that returns hashes.
        formatter.pendingDate = true;
        DateFormatSymbols symbols = symbols(s);
        int subDigits = 0;
        boolean twelveHours = false;
        for (NumberEngine.Op op : s.ops) {
            // The largest count wins, so every sub-second field is rounded to the same precision.
            if (op.code == RawFormatParser.OP_SUBSECOND) {
                subDigits = Math.max(subDigits, op.arg);
            } else if (op.code == RawFormatParser.OP_AMPM) {
                twelveHours = true;
            }
        }
        long unit = 1;
        for (int i = 0; i < subDigits; i++) {
            unit *= 10;
        }
        // Rounding before splitting lets a fraction just under a whole day carry into the next day
        // instead of showing 24:00; serial 1.5 with unit 1 gives total 129600, day 1, seconds
        // 43200, hour 12.
        long total = Math.round(serial * 86400 * unit);
        long day = total / (86400 * unit);
        long inDay = total - day * 86400 * unit;
        long seconds = inDay / unit;
        long fraction = inDay % unit;
        int[] date;
        try {
            date = DateUtil.toDateFields(date1904, day);
        } catch (SerialNumberConversionException e) {
            return "##########";
        }
        int hour = (int) (seconds / 3600);
        int minute = (int) (seconds / 60 % 60);
        int second = (int) (seconds % 60);
        int year = date[0];
        // Applied before any field is written, so both two- and four-digit years see the shifted
        // value.
        if (FormatFlags.thaiYearPending) {
            year += 543;
        }

        StringBuilder out = new StringBuilder();
        for (NumberEngine.Op op : s.ops) {
            int n = op.arg;
            switch (op.code) {
                case RawFormatParser.OP_YEAR:
                    out.append(n == 2 ? two(year % 100) : Integer.toString(year));
                    break;
                case RawFormatParser.OP_MONTH:
                    // Counts 1 and 2 give the number, 3 the short name, 4 the full name, anything
                    // else the first letter of the full name; date[1] is 1-based, hence the minus
                    // one.
                    if (n == 1) {
                        out.append(date[1]);
                    } else if (n == 2) {
                        out.append(two(date[1]));
                    } else if (n == 3) {
                        out.append(symbols.shortMonthNames[date[1] - 1]);
                    } else if (n == 4) {
                        out.append(symbols.monthNames[date[1] - 1]);
                    } else {
                        out.append(symbols.monthNames[date[1] - 1].charAt(0));
                    }
                    break;
                case RawFormatParser.OP_DAY:
                    if (n == 1) {
                        out.append(date[2]);
                    } else if (n == 2) {
                        out.append(two(date[2]));
                    } else if (n == 3) {
                        // date[3] is used directly as the index into the day name arrays.
                        out.append(symbols.shortDayNames[date[3]]);
                    } else {
                        out.append(symbols.dayNames[date[3]]);
                    }
                    break;
                case RawFormatParser.OP_HOUR: {
                    int h = hour;
                    if (twelveHours) {
                        // Maps 0 to 12 and 13 to 1 whenever any AM/PM marker is in the section,
                        // not only near this hour field.
                        h = h % 12 == 0 ? 12 : h % 12;
                    }
                    out.append(n == 1 ? Integer.toString(h) : two(h));
                    break;
                }
                case RawFormatParser.OP_MINUTE:
                    out.append(n == 1 ? Integer.toString(minute) : two(minute));
                    break;
                case RawFormatParser.OP_SECOND:
                    out.append(n == 1 ? Integer.toString(second) : two(second));
                    break;
                case RawFormatParser.OP_SUBSECOND: {
                    // Adding unit keeps leading zeros: unit 100 and fraction 5 give "105", then
                    // "05"; n never exceeds subDigits since that is the largest count.
                    String digits = Long.toString(unit + fraction).substring(1);
                    out.append(NumberFormatter.decimalSymbols.decimalSeparator).append(digits, 0, n);
                    break;
                }
                case RawFormatParser.OP_AMPM: {
                    // Index 0 before noon; bit 1 of n keeps only the first letter and bit 2 lowers
                    // the case, so n 3 turns "PM" into "p".
                    String marker = symbols.amPmMarkers[hour < 12 ? 0 : 1];
                    if ((n & 1) == 1) {
                        marker = marker.substring(0, 1);
                    }
                    out.append((n & 2) == 2 ? marker.toLowerCase() : marker);
                    break;
                }
                case RawFormatParser.OP_ELAPSED: {
                    // Elapsed time counts from serial zero including whole days, so serial 1.5
                    // under an hour field gives 36; the value is left-padded with zeros to n
                    // digits.
                    long whole = total / unit;
                    char what = op.text.charAt(0);
                    long value = what == 'h' ? whole / 3600 : what == 'm' ? whole / 60 : whole;
                    String digits = Long.toString(value);
                    while (digits.length() < n) {
                        digits = "0" + digits;
                    }
                    out.append(digits);
                    break;
                }
                default:
                    NumberEngine.appendText(op, out);
                    break;
            }
        }
        return out.toString();
    }

    /**
     * Pads only single digits; values of 100 and more are written in full.
     */
    private static String two(int value) {
        return value < 10 ? "0" + value : Integer.toString(value);
    }
}
