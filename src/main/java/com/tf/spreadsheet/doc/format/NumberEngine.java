/*
 * Turns a number and a compiled format into the characters a cell shows. sections decodes the byte
 * data into Section objects holding Op lists and kind flags, and select picks the one section that
 * applies to the value. format then sends date sections to the formatter's DateEngine and handles
 * the rest itself: formatDigits for digit placeholders, or the general and text paths.
 * writeInteger, writeFraction and formatFraction place digits into the placeholder ops, and
 * appendText writes the literal ops found between them.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.format.parser.ParseBuffer;
import com.tf.spreadsheet.doc.format.parser.RawFormatParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Formats numbers with compiled formats: picks the section for the value (by sign or by
 * condition), then writes digits, separators, exponent, fraction and text as the section says;
 * date and time sections go to the DateEngine.
 */
final class NumberEngine {

    /** One compiled operation: its code, its number argument and its text. */
    static final class Op {
        final byte code;
        /**
         * What arg holds depends on code: the placeholder character ('0', '?' or '#') for digits,
         * the sign flag for exponents, a two-byte count for spaces, fills and fixed denominators,
         * and the whole locale value for locale ops.
         */
        final int arg;
        final String text;

        Op(byte code, int arg, String text) {
            this.code = code;
            this.arg = arg;
            this.text = text;
        }
    }

    /** One section of a compiled format. */
    static final class Section {
        /**
         * 0 means the section has no condition; 1 to 6 pick the comparison used by matches.
         */
        int conditionOp;
        double conditionValue;
        final List<Op> ops = new ArrayList<Op>();
        boolean date;
        boolean time;
        /**
         * Set while decoding, from the op codes seen; format and select choose their path from
         * these flags.
         */
        boolean digits;
        boolean general;
        boolean text;
        /**
         * -1 when the section carries no locale op.
         */
        int locale = -1;

        /**
         * A section without a condition matches any value; with "[<100]" (op 1, value 100), 50
         * matches and 100 does not.
         */
        boolean matches(double v) {
            switch (conditionOp) {
                case 1: return v < conditionValue;
                case 2: return v <= conditionValue;
                case 3: return v > conditionValue;
                case 4: return v >= conditionValue;
                case 5: return v == conditionValue;
                case 6: return v != conditionValue;
                default: return true;
            }
        }
    }

    /**
     * Supplies the DateEngine for date sections and the category used by toInt.
     */
    private final NumberFormatter formatter;

    NumberEngine(NumberFormatter formatter) {
        this.formatter = formatter;
    }

    /**
     * Bit 0 of the header byte marks a format whose sections carry conditions.
     */
    static boolean isConditional(byte[] data) {
        return (data[0] & 1) != 0;
    }

    /** Decodes the sections of a compiled format. */
    static Section[] sections(byte[] data) {
        // Layout: byte 1 holds the section count, and from byte 2 on there is one two-byte start
        // offset per section; each section runs until OP_END or the end of the data.
        int count = data[1];
        Section[] sections = new Section[count];
        for (int i = 0; i < count; i++) {
            Section s = new Section();
            int p = ParseBuffer.readShort(data, 2 + i * 2);
            while (p < data.length && data[p] != RawFormatParser.OP_END) {
                byte code = data[p++];
                switch (code) {
                    case RawFormatParser.OP_CONDITION:
                        // One comparison byte followed by an eight-byte double, so nine bytes are
                        // skipped.
                        s.conditionOp = data[p];
                        s.conditionValue = ParseBuffer.readDouble(data, p + 1);
                        p += 9;
                        break;
                    case RawFormatParser.OP_TEXT: {
                        // The stored string takes a two-byte length and two bytes per character,
                        // which is why p moves by 2 + 2 * length.
                        String text = ParseBuffer.readString(data, p);
                        p += 2 + text.length() * 2;
                        s.ops.add(new Op(code, 0, text));
                        break;
                    }
                    case RawFormatParser.OP_SPACE:
                    case RawFormatParser.OP_FILL:
                    case RawFormatParser.OP_DENOMINATOR:
                        s.ops.add(new Op(code, ParseBuffer.readShort(data, p), null));
                        p += 2;
                        break;
                    case RawFormatParser.OP_LOCALE:
                        s.locale = ParseBuffer.readInt(data, p);
                        s.ops.add(new Op(code, s.locale, null));
                        p += 4;
                        break;
                    case RawFormatParser.OP_ELAPSED:
                        // Two bytes: the first becomes the op's text, the second its arg; an
                        // elapsed-time op makes the section both date and time.
                        s.ops.add(new Op(code, data[p + 1], String.valueOf((char) data[p])));
                        s.date = s.time = true;
                        p += 2;
                        break;
                    case RawFormatParser.OP_DIGIT:
                    case RawFormatParser.OP_EXPONENT:
                    case RawFormatParser.OP_COLOR:
                    case RawFormatParser.OP_YEAR:
                    case RawFormatParser.OP_MONTH:
                    case RawFormatParser.OP_DAY:
                    case RawFormatParser.OP_HOUR:
                    case RawFormatParser.OP_MINUTE:
                    case RawFormatParser.OP_SECOND:
                    case RawFormatParser.OP_AMPM:
                    case RawFormatParser.OP_SUBSECOND:
                        // These ops keep a single argument byte, for digits the placeholder
                        // character.
                        s.ops.add(new Op(code, data[p++], null));
                        break;
                    default:
                        s.ops.add(new Op(code, 0, null));
                        break;
                }
                // A second pass over the same code sets the section's kind flags once its operand
                // has been read.
                switch (code) {
                    case RawFormatParser.OP_DIGIT:
                        s.digits = true;
                        break;
                    case RawFormatParser.OP_GENERAL:
                        s.general = true;
                        break;
                    case RawFormatParser.OP_AT:
                        s.text = true;
                        break;
                    case RawFormatParser.OP_YEAR:
                    case RawFormatParser.OP_MONTH:
                    case RawFormatParser.OP_DAY:
                        s.date = true;
                        break;
                    case RawFormatParser.OP_HOUR:
                    case RawFormatParser.OP_MINUTE:
                    case RawFormatParser.OP_SECOND:
                    case RawFormatParser.OP_AMPM:
                        s.date = s.time = true;
                        break;
                    default:
                        break;
                }
            }
            sections[i] = s;
        }
        return sections;
    }

    /**
     * The section a number is shown with; sign[0] tells whether a minus sign must be written.
     */
    static Section select(byte[] data, Section[] sections, double value, boolean[] sign) {
        // Only the first three sections take numbers; any fourth one is left out here.
        int numeric = Math.min(sections.length, 3);
        if (isConditional(data)) {
            for (int i = 0; i < numeric; i++) {
                Section s = sections[i];
                if (s.conditionOp != 0 && s.matches(value)) {
                    // The minus sign is dropped when the second section matched, since that
                    // section is taken to show negatives in its own way.
                    sign[0] = value < 0 && i != 1;
                    return s;
                }
            }
            // No condition matched: the first section without a condition takes the value, with
            // its sign written.
            for (int i = 0; i < numeric; i++) {
                if (sections[i].conditionOp == 0) {
                    sign[0] = value < 0;
                    return sections[i];
                }
            }
            // A null result makes format show ten '#' characters.
            return null;
        }
        // With "0;(0)", -5 takes the second section and no minus is written, giving "(5)".
        if (value < 0 && numeric >= 2) {
            sign[0] = false;
            return sections[1];
        }
        sign[0] = value < 0;
        // sign[0] stays false here, because a zero value is not below zero.
        if (value == 0 && numeric >= 3) {
            return sections[2];
        }
        return sections[0];
    }

    char[] format(byte[] data, double value, boolean date1904, boolean showZeros) throws LocaleException {
        // With showZeros off, a zero value gives an empty result before any section is decoded.
        if (!showZeros && value == 0) {
            return new char[0];
        }
        Section[] sections = sections(data);
        boolean[] sign = new boolean[1];
        Section s = select(data, sections, value, sign);
        if (s == null) {
            return fill('#', 10);
        }
        // The low 16 bits say which locale the section asks for; the system long date and system
        // time codes throw, and any other value is handed to FormatFlags.
        if (s.locale != -1) {
            int lcid = s.locale & 0xffff;
            if (lcid == 0xF800) {
                throw new LocaleException("$-F800");
            }
            if (lcid == 0xF400) {
                throw new LocaleException("$-F400");
            }
            FormatFlags.setLocale(s.locale);
        }
        if (s.date) {
            // Negative values and serials outside the valid range of the date system show ten '#'
            // instead of a date.
            if (value < 0 || !DateUtil.isValidSerial(date1904, value)) {
                return fill('#', 10);
            }
            return formatter.dateEngine.format(s, Math.abs(value), date1904).toCharArray();
        }
        double magnitude = Math.abs(value);
        StringBuilder out = new StringBuilder();
        if (s.digits) {
            formatDigits(s, magnitude, out);
        } else if (s.general || s.ops.isEmpty() && sections.length == 1) {
            boolean placed = false;
            for (Op op : s.ops) {
                if (op.code == RawFormatParser.OP_GENERAL) {
                    out.append(general(magnitude));
                    placed = true;
                } else {
                    appendText(op, out);
                }
            }
            if (!placed) {
                out.append(general(magnitude));
            }
        } else {
            // A section with neither digits nor general writes its text ops, with the number's
            // general text where an '@' op stands.
            for (Op op : s.ops) {
                if (op.code == RawFormatParser.OP_AT) {
                    out.append(general(magnitude));
                } else {
                    appendText(op, out);
                }
            }
        }
        // Text-only sections never receive a minus sign.
        if (sign[0] && (s.digits || s.general || s.ops.isEmpty())) {
            out.insert(0, '-');
        }
        return out.toString().toCharArray();
    }

    /** General text of a number as a cell shows it (at most eleven characters). */
    static String general(double magnitude) {
        return new DecimalDigits(magnitude, true).format();
    }

    /** Writes the text ops (text, blank widths, percent signs); other ops write nothing. */
    static void appendText(Op op, StringBuilder out) {
        if (op.code == RawFormatParser.OP_TEXT) {
            out.append(op.text);
        } else if (op.code == RawFormatParser.OP_SPACE) {
            out.append(' ');
        } else if (op.code == RawFormatParser.OP_PERCENT) {
            out.append('%');
        }
    }

    private void formatDigits(Section s, double magnitude, StringBuilder out) {
        List<Op> ops = s.ops;
        int decimalAt = -1;
        int exponentAt = -1;
        int slashAt = -1;
        boolean group = false;
        // Only the first decimal point before any exponent counts, and any group op turns on
        // grouping; each percent op multiplies by 100 and each scale op divides by 1000, so
        // "0.0%%" scales 0.5 to 5000.
        for (int i = 0; i < ops.size(); i++) {
            byte code = ops.get(i).code;
            if (code == RawFormatParser.OP_DECIMAL && decimalAt == -1 && exponentAt == -1) {
                decimalAt = i;
            } else if (code == RawFormatParser.OP_EXPONENT && exponentAt == -1) {
                exponentAt = i;
            } else if (code == RawFormatParser.OP_SLASH && slashAt == -1) {
                slashAt = i;
            } else if (code == RawFormatParser.OP_GROUP) {
                group = true;
            } else if (code == RawFormatParser.OP_PERCENT) {
                magnitude *= 100;
            } else if (code == RawFormatParser.OP_SCALE) {
                magnitude /= 1000;
            }
        }
        if (slashAt != -1) {
            formatFraction(ops, slashAt, magnitude, group, out);
            return;
        }
        // Integer placeholders run up to the decimal point, or else up to the exponent, or else to
        // the end; decimal placeholders run from the point to the exponent or the end.
        int intEnd = decimalAt != -1 ? decimalAt : exponentAt != -1 ? exponentAt : ops.size();
        int fracEnd = exponentAt != -1 ? exponentAt : ops.size();
        int decimals = decimalAt == -1 ? 0 : countDigits(ops, decimalAt + 1, fracEnd);
        int exponent = 0;
        BigDecimal number = BigDecimal.valueOf(magnitude);
        if (exponentAt != -1) {
            int intDigits = Math.max(1, countDigits(ops, 0, intEnd));
            if (magnitude != 0) {
                int step = intDigits;
                // precision - scale - 1 is the power of ten of the leading digit, rounded down to
                // a multiple of the integer placeholder count. For 12345 with "0.00E+00": valueOf
                // gives 12345.0, so 6 - 1 - 1 = 4, and the mantissa rounds to 1.23, giving
                // "1.23E+04"; with "##0.0E+0" the step is 3, giving 12.3E+3.
                exponent = Math.floorDiv(number.precision() - number.scale() - 1, step) * step;
                BigDecimal mantissa = number.movePointLeft(exponent).setScale(decimals, RoundingMode.HALF_UP);
                // Rounding can carry the mantissa up to 10^step: 9.999 with two decimals rounds to
                // 10.00, so the exponent becomes 1 and the result is "1.00E+01".
                if (mantissa.compareTo(BigDecimal.TEN.pow(step)) >= 0) {
                    exponent += step;
                }
                number = number.movePointLeft(exponent);
            }
        }
        // After this step fracDigits has exactly decimals characters, which writeFraction then
        // fills or trims.
        number = number.setScale(decimals, RoundingMode.HALF_UP);
        String plain = number.toPlainString();
        int dot = plain.indexOf('.');
        String intDigits = dot == -1 ? plain : plain.substring(0, dot);
        String fracDigits = dot == -1 ? "" : plain.substring(dot + 1);
        // A lone zero integer is dropped, so "#.00" shows 0.5 as ".50" while "0.00" pads it back
        // to "0.50".
        if (intDigits.equals("0")) {
            intDigits = "";
        }
        DecimalFormatSymbols symbols = NumberFormatter.decimalSymbols;
        writeInteger(ops, 0, intEnd, intDigits, group, symbols.groupingSeparator, out);
        if (decimalAt != -1) {
            out.append(symbols.decimalSeparator);
            writeFraction(ops, decimalAt + 1, fracEnd, fracDigits, out);
        }
        if (exponentAt != -1) {
            out.append('E');
            // A negative exponent always gets '-', while '+' is written only when the exponent op
            // was "E+".
            if (exponent < 0) {
                out.append('-');
            } else if (ops.get(exponentAt).arg == '+') {
                out.append('+');
            }
            String e = Integer.toString(Math.abs(exponent));
            // A zero exponent passes no digits, so the exponent placeholders write their pads, for
            // example "00".
            writeInteger(ops, exponentAt + 1, ops.size(), e.equals("0") ? "" : e, false, ',', out);
        }
    }

    private static int countDigits(List<Op> ops, int from, int to) {
        int n = 0;
        for (int i = from; i < to; i++) {
            if (ops.get(i).code == RawFormatParser.OP_DIGIT) {
                n++;
            }
        }
        return n;
    }

    private static String pad(int placeholder) {
        return placeholder == '0' ? "0" : placeholder == '?' ? " " : "";
    }

    /**
     * Writes integer digits into the placeholders of ops[from, to) from the right; the leftmost
     * placeholder takes the digits left over.
     */
    static void writeInteger(List<Op> ops, int from, int to, String digits, boolean group, char separator,
            StringBuilder out) {
        int placeholders = countDigits(ops, from, to);
        String[] assigned = new String[placeholders];
        int j = digits.length();
        // Working from the right, "#,##0" with 1234567 gives the last three placeholders 7, 6 and
        // 5 and the leftmost one "1234"; placeholders left without a digit get a pad: '0' gives
        // "0", '?' gives a blank, '#' gives nothing.
        for (int p = placeholders - 1; p >= 0; p--) {
            int placeholder = digitAt(ops, from, to, p);
            if (p == 0) {
                assigned[p] = j > 0 ? digits.substring(0, j) : pad(placeholder);
            } else if (j > 0) {
                assigned[p] = digits.substring(j - 1, j);
                j--;
            } else {
                assigned[p] = pad(placeholder);
            }
        }
        // Pad zeros count as digits too, so grouping also applies to them.
        int total = 0;
        for (String a : assigned) {
            for (int k = 0; k < a.length(); k++) {
                total += Character.isDigit(a.charAt(k)) ? 1 : 0;
            }
        }
        int written = 0;
        int p = 0;
        for (int i = from; i < to; i++) {
            Op op = ops.get(i);
            if (op.code == RawFormatParser.OP_DIGIT) {
                String a = assigned[p++];
                for (int k = 0; k < a.length(); k++) {
                    char c = a.charAt(k);
                    out.append(c);
                    if (Character.isDigit(c)) {
                        written++;
                        int left = total - written;
                        // A separator follows a digit when the number of digits still to come is a
                        // positive multiple of three: 1234567 is written as "1,234,567".
                        if (group && left > 0 && left % 3 == 0) {
                            out.append(separator);
                        }
                    }
                }
            } else {
                appendText(op, out);
            }
        }
        // With no placeholders in the range, the digits follow any text ops.
        if (placeholders == 0) {
            out.append(digits);
        }
    }

    /**
     * Gives the placeholder character of the index-th digit op in the range, or '#' past the last
     * one.
     */
    private static int digitAt(List<Op> ops, int from, int to, int index) {
        for (int i = from; i < to; i++) {
            if (ops.get(i).code == RawFormatParser.OP_DIGIT && index-- == 0) {
                return ops.get(i).arg;
            }
        }
        return '#';
    }

    /**
     * Writes decimal digits into the placeholders of ops[from, to) from the left; trailing zeros
     * are left out under '#' and blank under '?'.
     */
    private static void writeFraction(List<Op> ops, int from, int to, String digits, StringBuilder out) {
        int placeholders = countDigits(ops, from, to);
        int keep = digits.length();
        // With "0.0#", 1.50 has digits "50"; the trailing '0' sits under '#' and is dropped,
        // giving "1.5", while a trailing zero under '0' stops the trimming.
        while (keep > 0 && digits.charAt(keep - 1) == '0' && digitAt(ops, from, to, keep - 1) != '0') {
            keep--;
        }
        int p = 0;
        for (int i = from; i < to; i++) {
            Op op = ops.get(i);
            if (op.code == RawFormatParser.OP_DIGIT) {
                if (p < keep) {
                    out.append(digits.charAt(p));
                } else if (op.arg == '?') {
                    out.append(' ');
                } else if (op.arg == '0') {
                    out.append('0');
                }
                p++;
            } else {
                appendText(op, out);
            }
        }
        if (placeholders == 0) {
            out.append(digits);
        }
    }

    /** "# ?/?", "?/8": whole part, numerator and denominator. */
    private static void formatFraction(List<Op> ops, int slashAt, double magnitude, boolean group,
            StringBuilder out) {
        int numeratorStart = slashAt;
        // The numerator consists of the digit ops directly before the slash; any digit
        // placeholders further left hold the whole part.
        while (numeratorStart > 0 && ops.get(numeratorStart - 1).code == RawFormatParser.OP_DIGIT) {
            numeratorStart--;
        }
        boolean showWhole = countDigits(ops, 0, numeratorStart) > 0;
        int fixed = 0;
        int denominatorEnd = slashAt + 1;
        // A fixed denominator such as "?/8" is stored as a single op after the slash; otherwise
        // the run of digit ops after the slash gives the denominator's width.
        if (denominatorEnd < ops.size() && ops.get(denominatorEnd).code == RawFormatParser.OP_DENOMINATOR) {
            fixed = ops.get(denominatorEnd++).arg;
        } else {
            while (denominatorEnd < ops.size() && ops.get(denominatorEnd).code == RawFormatParser.OP_DIGIT) {
                denominatorEnd++;
            }
        }
        // A fixed denominator's width is its decimal length, 8 giving 1; FractionParts gets at
        // least 1 for both the width and the fixed value.
        int denominatorDigits = fixed > 0 ? Integer.toString(fixed).length() : denominatorEnd - slashAt - 1;
        FractionParts parts = new FractionParts(magnitude, showWhole, fixed == 0, Math.max(1, denominatorDigits),
                Math.max(1, fixed));
        String whole = new String(parts.wholePart);
        String numerator = new String(parts.numerator);
        String denominator = new String(parts.denominator);
        // No whole placeholders and no fraction part: the value is shown as whole/1, or with a
        // fixed denominator as the rounded value times that denominator over it, so 2 with "?/8"
        // gives 16/8.
        if (!showWhole && numerator.length() == 0) {
            numerator = whole;
            denominator = fixed > 0 ? Integer.toString(fixed) : "1";
            if (fixed > 0) {
                numerator = Long.toString(Math.round(magnitude * fixed));
            }
            whole = "";
        }
        // A zero whole part is left blank when a fraction follows it.
        if (whole.equals("0") && numerator.length() > 0) {
            whole = "";
        }
        writeInteger(ops, 0, numeratorStart, whole, group, NumberFormatter.decimalSymbols.groupingSeparator, out);
        if (numerator.length() == 0) {
            // no fraction left: blanks as wide as the fraction would be
            int width = 1 + denominatorDigits;
            // The width adds a blank for each '?' numerator placeholder to the slash and the
            // denominator width, so the whole parts of a column stay aligned.
            for (int i = numeratorStart; i < slashAt; i++) {
                width += ops.get(i).arg == '?' ? 1 : 0;
            }
            out.append(fill(' ', width));
        } else {
            writeInteger(ops, numeratorStart, slashAt, numerator, false, ',', out);
            out.append('/');
            StringBuilder d = new StringBuilder(denominator);
            // A computed denominator shorter than its placeholders is padded on the right with a
            // blank for each '?' op; a fixed denominator is never padded.
            for (int i = slashAt + 1 + d.length(); i < denominatorEnd && fixed == 0; i++) {
                d.append(ops.get(i).arg == '?' ? " " : "");
            }
            out.append(d);
        }
        // Ops after the denominator only write their text.
        for (int i = denominatorEnd; i < ops.size(); i++) {
            appendText(ops.get(i), out);
        }
    }

    private static char[] fill(char c, int n) {
        char[] chars = new char[n];
        java.util.Arrays.fill(chars, c);
        return chars;
    }

    /** The category of the format (see {@link CountEngine}). */
    int toInt(byte[] data) throws LocaleException {
        return formatter.getCategory(data);
    }

    /** The bound of the first condition of the format, or the default for unconditioned formats. */
    double toDouble(byte[] data, double defaultValue) throws LocaleException {
        Section[] sections = sections(data);
        // Only the first section is checked; when it has no condition, defaultValue is returned.
        return sections.length > 0 && sections[0].conditionOp != 0 ? sections[0].conditionValue : defaultValue;
    }
}
