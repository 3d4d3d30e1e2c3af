/*
 * Matches typed date and time input against the first section of a compiled format, one op at a
 * time. parse pulls Token2 pieces from the tokenizer, skipping blank pieces before each op, and
 * fills in year, month, day, hour, minute, second and an AM/PM flag. Format text must be matched
 * by the input, and op kinds that carry no input are passed over. After the last op only blanks
 * may remain; the fields are then range-checked and combined into a serial whose fraction is the
 * time of day.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.RawFormatParser;

import java.util.Calendar;

/**
 * Reads typed input with a date or time format: the input's numbers and month names go where the
 * format's year, month, day, hour, minute and second stand; ':' must meet ':', the date
 * separators '/', '-' and '.' meet one another, spaces and commas may be left out. Gives the date
 * serial (1900 date system), or throws NumberFormatException when the input does not fit.
 */
final class ValueEngine {

    /**
     * Source of the locale's AM/PM markers and month names.
     */
    private final NumberFormatter formatter;

    ValueEngine(NumberFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * @param lookupDate whether month names are looked up where the format has one
     */
    double parse(NumberFormatTokenizer input, byte[] data, boolean lookupDate) throws LocaleException {
        // Only the first section is read, so a format whose first section has no date or time op
        // is refused even if a later section has one.
        NumberEngine.Section s = NumberEngine.sections(data)[0];
        if (!s.date) {
            throw new NumberFormatException("Not a date format");
        }
        // -1 marks a date field the input did not give; time fields start at 0, so a missing
        // minute or second reads as zero.
        int year = -1;
        int month = -1;
        int day = -1;
        int hour = 0;
        int minute = 0;
        int second = 0;
        int pm = -1;
        Token2 t = input.nextToken();
        for (NumberEngine.Op op : s.ops) {
            t = skipSpaces(t, input);
            switch (op.code) {
                case RawFormatParser.OP_TEXT:
                    for (int i = 0; i < op.text.length(); i++) {
                        char c = op.text.charAt(i);
                        t = skipSpaces(t, input);
                        // Input is compared one format character at a time; a space or comma in
                        // the format needs no input, and consumes a lone "," piece when one is
                        // there.
                        if (c == ' ' || c == ',') {
                            if (t != null && t.text.equals(",")) {
                                t = input.nextToken();
                            }
                        } else if (t != null && separator(t.text) != 0 && separator(t.text) == separator(String.valueOf(c))) {
                            t = input.nextToken();
                        } else if (t != null && t.text.equalsIgnoreCase(String.valueOf(c))) {
                            t = input.nextToken();
                        } else {
                            throw new NumberFormatException();
                        }
                    }
                    break;
                case RawFormatParser.OP_MONTH:
                    // Month names are tried only for ops whose argument is 3 or more and only when
                    // lookupDate is set; a numeric piece always goes to number, and a missing
                    // piece makes number throw.
                    if (t != null && op.arg >= 3 && lookupDate && !isNumber(t)) {
                        month = monthOf(t.text);
                    } else {
                        month = number(t);
                    }
                    t = input.nextToken();
                    break;
                case RawFormatParser.OP_YEAR:
                    year = number(t);
                    // Years of one or two digits are windowed: "29" becomes 2029 and "30" becomes
                    // 1930; longer runs such as "0029" stay as typed.
                    if (t.text.length() <= 2) {
                        year += year < 30 ? 2000 : 1900;
                    }
                    t = input.nextToken();
                    break;
                case RawFormatParser.OP_DAY:
                    day = number(t);
                    t = input.nextToken();
                    break;
                case RawFormatParser.OP_HOUR:
                    hour = number(t);
                    t = input.nextToken();
                    break;
                case RawFormatParser.OP_MINUTE:
                    minute = number(t);
                    t = input.nextToken();
                    break;
                case RawFormatParser.OP_SECOND:
                    second = number(t);
                    t = input.nextToken();
                    break;
                case RawFormatParser.OP_AMPM:
                    // The marker is optional: an unrecognised piece is left unconsumed and pm
                    // stays -1, so the hour reads as 24-hour time, and that piece fails the end
                    // check unless a later op consumes it.
                    if (t != null) {
                        String marker = t.text.toUpperCase();
                        String[] markers = formatter.dateSymbols.amPmMarkers;
                        if (marker.equals("AM") || marker.equals("A") || marker.equalsIgnoreCase(markers[0])) {
                            pm = 0;
                            t = input.nextToken();
                        } else if (marker.equals("PM") || marker.equals("P") || marker.equalsIgnoreCase(markers[1])) {
                            pm = 1;
                            t = input.nextToken();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        if (skipSpaces(t, input) != null) {
            throw new NumberFormatException("Input left over");
        }
        if (pm != -1) {
            // With a marker the hour must be 1 to 12; 12 AM maps to 0, 12 PM to 12 and 3 PM to 15.
            if (hour < 1 || hour > 12) {
                throw new NumberFormatException();
            }
            hour = hour % 12 + pm * 12;
        }
        if (hour > 23 || minute > 59 || second > 59) {
            throw new NumberFormatException();
        }
        // For example 18:00:00 gives 64800 / 86400 = 0.75.
        double time = (hour * 3600 + minute * 60 + second) / 86400.0;
        // Input with no date field at all returns only the day fraction.
        if (month == -1 && day == -1 && year == -1) {
            return time;
        }
        // A missing year takes the current calendar year and a missing day becomes 1; a missing
        // month stays -1 and is rejected below, so day-only input fails.
        if (year == -1) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        if (day == -1) {
            day = 1;
        }
        // The upper bound of the day is the month's length in that year as DateUtil.daysInMonth
        // gives it.
        if (month < 1 || month > 12 || day < 1 || day > DateUtil.daysInMonth(year, month)) {
            throw new NumberFormatException();
        }
        return DateUtil.dateToSerial(false, year, month, day) + time;
    }

    private static Token2 skipSpaces(Token2 t, NumberFormatTokenizer input) {
        // Blank pieces are those whose text trims to nothing; null means the input is used up.
        while (t != null && t.text.trim().length() == 0) {
            t = input.nextToken();
        }
        return t;
    }

    /** 1 for the time separator, 2 for a date separator, 0 for other text. */
    private static int separator(String text) {
        if (text.equals(":")) {
            return 1;
        }
        return text.equals("/") || text.equals("-") || text.equals(".") ? 2 : 0;
    }

    private static boolean isNumber(Token2 t) {
        for (int i = 0; i < t.text.length(); i++) {
            // Digits are judged by Character.isDigit; empty text is not a number.
            if (!Character.isDigit(t.text.charAt(i))) {
                return false;
            }
        }
        return t.text.length() > 0;
    }

    private static int number(Token2 t) {
        // A digit run too long for an int makes parseInt throw NumberFormatException too, so every
        // failure here has that one type.
        if (t == null || !isNumber(t)) {
            throw new NumberFormatException();
        }
        return Integer.parseInt(t.text);
    }

    private int monthOf(String name) {
        DateFormatSymbols symbols = formatter.dateSymbols;
        // Full and short names are compared without regard to case, and position i gives month i +
        // 1; an unknown name throws with the name as its message.
        for (int i = 0; i < 12; i++) {
            if (name.equalsIgnoreCase(symbols.monthNames[i]) || name.equalsIgnoreCase(symbols.shortMonthNames[i])) {
                return i + 1;
            }
        }
        throw new NumberFormatException(name);
    }
}
