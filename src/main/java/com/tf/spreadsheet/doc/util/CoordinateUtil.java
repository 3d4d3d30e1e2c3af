package com.tf.spreadsheet.doc.util;

import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetLimits;

import java.math.BigDecimal;
import java.math.MathContext;

/**
 * Helpers of the spreadsheet model: the reference index of a sheet, rounding to the precision a
 * cell keeps, sheet names in references, paths of linked books and wildcard matching.
 */
public final class CoordinateUtil {

    /** Significant digits a cell value keeps. */
    private static final MathContext PRECISION = new MathContext(15);

    private CoordinateUtil() {
    }

    // ------------------------------------------------------------------ sheets

    /**
     * The index of the reference to the sheet in its document's extern-sheet table, added when
     * missing: the sheet index a region or a selection of the sheet holds.
     */
    public static int getSheetIndex(Sheet sheet) {
        int index = sheet.getSheetIndex();
        return sheet.getDocument().indexOfCellInSheet(index, index);
    }

    public static int sheetIndexOf(Sheet sheet) {
        return getSheetIndex(sheet);
    }

    public static int getSheetRef(Sheet sheet) {
        return getSheetIndex(sheet);
    }

    public static int getSheetBounds(Sheet sheet) {
        return getSheetIndex(sheet);
    }

    public static int getSheetLimits(Sheet sheet) {
        return getSheetIndex(sheet);
    }

    public static int getDimension(Sheet sheet) {
        return getSheetIndex(sheet);
    }

    public static int getSheetId(Sheet sheet) {
        return getSheetIndex(sheet);
    }

    public static int fromSheet(Sheet sheet) {
        return getSheetIndex(sheet);
    }

    public static int toRange(Sheet sheet) {
        return getSheetIndex(sheet);
    }

    /**
     * The limits a selection of the sheet is checked against.
     */
    public static SheetLimits getContext(Sheet sheet) {
        return sheet;
    }

    /**
     * Whether a cell type code (see CellValue2.getXfIndex) is a number: 1, 17 or 33.
     */
    public static boolean isNumericType(short type) {
        return (type & 0x0F) == 1;
    }

    // ------------------------------------------------------------------ numbers

    /**
     * Rounds to the 15 significant digits a cell keeps, so that 0.1 + 0.2 gives 0.3.
     */
    public static double round(double value) {
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(value).round(PRECISION).doubleValue();
    }

    /**
     * The value as its number format shows it, for the "precision as displayed" setting: 1.2345
     * shown with "0.00" becomes 1.23. A value whose text reads back as no number (a date, a
     * fraction) is kept as it is.
     */
    public static double roundAsDisplayed(com.tf.spreadsheet.doc.SheetDocument doc, double value,
            byte[] format) {
        if (format == null) {
            return value;
        }
        String text = new String(doc.defaultFormat.formatNumber(format, value,
                doc.getFunctions().isDate1904())).trim();
        boolean negative = text.startsWith("(") && text.endsWith(")");
        boolean percent = text.endsWith("%");
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= '0' && c <= '9') || c == '.' || c == '-' || c == 'E' || c == 'e' || c == '+') {
                digits.append(c);
            } else if (c != ',' && c != ' ' && c != '(' && c != ')' && c != '%' && !Character.isLetter(c)
                    && !Character.isSpaceChar(c) && Character.getType(c) != Character.CURRENCY_SYMBOL) {
                return value;
            }
        }
        try {
            double shown = Double.parseDouble(digits.toString());
            if (percent) {
                shown /= 100;
            }
            return negative ? -shown : shown;
        } catch (NumberFormatException e) {
            return value;
        }
    }

    public static double roundOff(double value) {
        return round(value);
    }

    public static double roundValue(double value) {
        return round(value);
    }

    public static double normalize(double value) {
        return round(value);
    }

    public static double normalizeDouble(double value) {
        return round(value);
    }

    public static int clamp(int value, int min, int max) {
        return value < min ? min : (value > max ? max : value);
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * The position mirrored within min..max, as a right-to-left sheet lays it out.
     */
    public static float mirror(float value, float min, float max) {
        return min + max - value;
    }

    public static int mirror(int value, int min, int max) {
        return min + max - value;
    }

    // ------------------------------------------------------------------ text

    /**
     * Whether the text needs more than one byte a character.
     */
    public static boolean needsUnicode(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) > 0xFF) {
                return true;
            }
        }
        return false;
    }

    public static boolean needsHighByte(String text) {
        return needsUnicode(text);
    }

    public static boolean isUnicode(String text) {
        return needsUnicode(text);
    }

    /**
     * The text as a number reads it: trimmed, with full-width characters made half-width.
     */
    public static String normalizeText(String text) {
        StringBuffer buffer = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++) {
            buffer.append(TextUtil.toHalfWidth(text.charAt(i)));
        }
        return buffer.toString().trim();
    }

    /**
     * The text of a cell whose letters stand one under the other.
     */
    public static String convertText(String text) {
        StringBuffer buffer = new StringBuffer(text.length() * 2);
        for (int i = 0; i < text.length(); i++) {
            if (i > 0) {
                buffer.append('\n');
            }
            buffer.append(text.charAt(i));
        }
        return buffer.toString();
    }

    /**
     * Whether a sheet name must be quoted in a reference: it is empty of letters, starts with a
     * digit, holds a character other than letters, digits, '_' and '.', or reads as a cell
     * address.
     */
    public static boolean needsQuote(String name) {
        if (name == null || name.length() == 0) {
            return false;
        }
        if (Character.isDigit(name.charAt(0))) {
            return true;
        }
        // ':' joins the two sheets of a 3-D span (no sheet name holds one)
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (!(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == ':')) {
                return true;
            }
        }
        return isCellAddress(name);
    }

    public static boolean needsQuotes(String name) {
        return needsQuote(name);
    }

    public static boolean needsQuoting(String name) {
        return needsQuote(name);
    }

    private static boolean isCellAddress(String name) {
        int i = 0;
        while (i < name.length() && i < 3 && Character.isLetter(name.charAt(i)) && name.charAt(i) < 128) {
            i++;
        }
        if (i == 0 || i == name.length()) {
            return false;
        }
        for (int j = i; j < name.length(); j++) {
            if (!Character.isDigit(name.charAt(j))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Doubles the quotes of a name so that it can stand between quotes.
     */
    public static String escapeName(String name) {
        return name.replace("'", "''");
    }

    /**
     * Matches the text against a pattern where '*' stands for any characters, '?' for one, and
     * '~' makes the next character plain.
     */
    public static boolean matches(String text, String pattern, boolean ignoreCase) {
        if (ignoreCase) {
            text = text.toUpperCase();
            pattern = pattern.toUpperCase();
        }
        return match(text, 0, pattern, 0);
    }

    public static boolean matchWildcard(String text, String pattern, boolean ignoreCase) {
        return matches(text, pattern, ignoreCase);
    }

    private static boolean match(String text, int t, String pattern, int p) {
        while (p < pattern.length()) {
            char c = pattern.charAt(p);
            if (c == '*') {
                for (int k = t; k <= text.length(); k++) {
                    if (match(text, k, pattern, p + 1)) {
                        return true;
                    }
                }
                return false;
            }
            if (t >= text.length()) {
                return false;
            }
            if (c == '~' && p + 1 < pattern.length()) {
                c = pattern.charAt(++p);
            } else if (c == '?') {
                p++;
                t++;
                continue;
            }
            if (text.charAt(t) != c) {
                return false;
            }
            p++;
            t++;
        }
        return t == text.length();
    }

    // ------------------------------------------------------------------ paths

    private static int lastSeparator(String path) {
        return Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
    }

    /**
     * The part of the path after its last separator.
     */
    public static String getFileName(String path) {
        return path.substring(lastSeparator(path) + 1);
    }

    public static String getBookName(String path) {
        return getFileName(path);
    }

    /**
     * The path before its last separator, or "" when it has none.
     */
    public static String getParentPath(String path) {
        int i = lastSeparator(path);
        return i < 0 ? "" : path.substring(0, i);
    }

    /**
     * The drive of a path such as "c:\dir", or null when it names none.
     */
    public static String getDrive(String path) {
        if (path != null && path.length() >= 2 && path.charAt(1) == ':'
                && Character.isLetter(path.charAt(0))) {
            return path.substring(0, 2);
        }
        return null;
    }

    // ------------------------------------------------------------------ formatted text

    /**
     * The text without its bidirectional marks (LRM, RLM, embeddings, overrides, isolates).
     */
    public static String toPlainText(char[] text) {
        StringBuilder sb = new StringBuilder(text.length);
        for (char c : text) {
            if (c != '\u200e' && c != '\u200f' && (c < '\u202a' || c > '\u202e') && (c < '\u2066' || c > '\u2069')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * The text in display (visual) order: right-to-left runs reversed and placed as the
     * bidirectional algorithm orders them.
     */
    public static String toDisplayText(char[] text) {
        String plain = toPlainText(text);
        java.text.Bidi bidi = new java.text.Bidi(plain, java.text.Bidi.DIRECTION_DEFAULT_LEFT_TO_RIGHT);
        if (bidi.isLeftToRight()) {
            return plain;
        }
        int count = bidi.getRunCount();
        byte[] levels = new byte[count];
        Object[] runs = new Object[count];
        for (int i = 0; i < count; i++) {
            levels[i] = (byte) bidi.getRunLevel(i);
            String run = plain.substring(bidi.getRunStart(i), bidi.getRunLimit(i));
            runs[i] = (levels[i] & 1) == 1 ? new StringBuilder(run).reverse().toString() : run;
        }
        java.text.Bidi.reorderVisually(levels, 0, runs, 0, count);
        StringBuilder sb = new StringBuilder(plain.length());
        for (Object run : runs) {
            sb.append(run);
        }
        return sb.toString();
    }

    /**
     * The text with its ASCII digits shaped as Arabic-Indic digits.
     */
    public static String toShapedText(char[] text) {
        char[] shaped = text.clone();
        for (int i = 0; i < shaped.length; i++) {
            if (shaped[i] >= '0' && shaped[i] <= '9') {
                shaped[i] = (char) ('\u0660' + shaped[i] - '0');
            }
        }
        return new String(shaped);
    }

    /**
     * The typed text of a right-to-left grid cell as the sheet shows it: its ASCII digits shaped
     * as Arabic-Indic digits; empty when it holds no ASCII digit and is kept as typed.
     */
    public static String convertForRtl(char[] text) {
        String shaped = toShapedText(text);
        return shaped.equals(new String(text)) ? "" : shaped;
    }
}
