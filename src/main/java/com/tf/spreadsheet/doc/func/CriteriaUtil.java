/*
 * Implements criteria tests for conditional aggregate and statistics functions. parseOperator
 * splits a leading comparison operator off a criterion string. parseOperand turns the remaining
 * text into a Double, a Boolean or the string itself. filterCells then walks the cells of a range
 * and clears each entry of the shared filters array whose cell fails the test, using
 * compareNumbers, compareBooleans or compareStrings. Entries are only ever set to false, never
 * back to true. Calling filterCells several times on the same array therefore keeps just the cells
 * that pass every criterion, provided each range yields its cells in the same order.
 */
package com.tf.spreadsheet.doc.func;

import com.tf.spreadsheet.doc.BlankStyleRef;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

/**
 * Utility class for a conditional-aggregate function and a conditional statistics
 * function to determine the condition.
 */
public final class CriteriaUtil {

    /**
     * Returns two elements array object, the first is the operator code
     * (0 '=', 1 '>', 2 '<', 3 '>=', 4 '<=', 5 '<>') and the second is an object of criteria.
     */
    public static Object[] parseOperator(Object criteria) {
        // A non-string criterion is returned unchanged with operator 0 (equal).
        int operator = 0;

        if (criteria instanceof String) {
            int pos = 0;

            String str = (String)criteria;
            // An empty string gives equality with an empty operand. compareStrings then treats
            // this as a match on empty display text.
            if (str.length() == 0) {
                operator = 0;
                pos = 0;
                str = "";
            } else {
                // The lookup gives 0 for '=', 1 for '>', 2 for '<' and -1 for anything else. For a
                // lone '>' or '<', that position is also the operator code.
                pos = "=><".indexOf(String.valueOf(str.charAt(0)));
                if (pos == 0) {
                    // strictly equal
                    str = str.substring(1);

                } else if (pos == 2 || pos == 1) {
                    // larger or smaller
                    int second = str.length() > 1 ? "=><".indexOf(String.valueOf(str.charAt(1))) : -1;
                    // The second character uses the same lookup. For example, "<=10" gives pos 2
                    // and second 0, so operator 4 with operand "10", and ">=10" gives operator 3.
                    if (second == 0) {
                        // equal or larger/smaller
                        str = str.substring(2);

                        if (pos == 2) {
                            operator = 4;
                        } else if (pos == 1) {
                            operator = 3;
                        }

                    } else if (second == 1) {
                        // not equal
                        operator = 5;
                        // For example, "<>x" gives pos 2 and second 1, so operator 5 (not equal)
                        // with operand "x".
                        str = str.substring(2);

                    } else {
                        // larger/smaller
                        operator = pos;
                        // For example, "><5" finds '<' second, which is neither '=' nor '>', so it
                        // becomes operator 1 with operand "<5".
                        str = str.substring(1);
                    }
                } else {
                    // same value or wildcard
                    operator = 0;
                }
            }

            // The criterion is replaced by the text after the operator, so callers must read both
            // elements of the returned pair.
            criteria = str;
        }

        return new Object[] { operator, criteria };
    }

    /**
     * Parses a criteria operand into a number, a boolean or the string itself.
     */
    public static Object parseOperand(SheetDocument doc, boolean isR1C1Mode, String str) {
        Object operand = str;
        boolean maybe_number = true;
        char[] data = str.toCharArray();
        // A digit is always allowed. Signs, '.', ',', 'e', 'E', '$' and '\\' are allowed only when
        // the string has more than one character, and '%' only as the last character. So "1e3" and
        // "5%" pass this scan, while "-" alone does not.
        for (int i = 0; i < data.length; i++) {
            boolean valid = (data[i] > '/' && data[i] < ':')
                    || data.length > 1
                    && (data[i] == '-'
                    || data[i] == '.'
                    || data[i] == ','
                    || data[i] == '+'
                    || data[i] == 'e'
                    || data[i] == 'E'
                    || data[i] == '$'
                    || data[i] == '\\')
                    || i == data.length - 1 && data[i] == '%';

            if (!valid) {
                maybe_number = false;
                break;
            }
        }

        if (maybe_number) {
            try {
                // "1e3" parses here directly to 1000.0, while "5%" or "1,000" throw and go to the
                // fallbacks below.
                return new Double(str);
            } catch (Exception e) {
                if (str.endsWith("%")) {
                    // A malformed "%" string falls through to the document's number formats.
                    try {
                        // For example, "5%" drops the sign and parses 5, giving 0.05.
                        double d = Double.parseDouble(str.substring(0, str.length() - 1));
                        return new Double(d / 100);
                    } catch (NumberFormatException nfe) {
                        // not a plain percentage
                    }
                }
                try {
                    // try the document's number formats
                    double d = doc.formatCache.parseNumber(str, isR1C1Mode);
                    return new Double(d);

                } catch (Exception ex) {
                    // unsuccessful
                }
            }
        }

        // Text that is not a number is compared with the logical true and false texts, ignoring
        // case. Any other text stays a String operand.
        try {
            if (str.equalsIgnoreCase(LogicalValues.getTrueText())) {
                operand = Boolean.TRUE;
            } else if (str.equalsIgnoreCase(LogicalValues.getFalseText())) {
                operand = Boolean.FALSE;
            }
        } catch (Exception ignored) {
        }

        return operand;
    }

    /**
     * Filter the cells with the criteria.
     */
    public static void filterCells(boolean isR1C1Mode, SheetDocument doc, int sheetIndex,
            CellRange range, Object criteria, boolean[] filters) {
        // The operator is parsed before the operand, so ">5" becomes operator 1 and the Double 5.0
        // rather than the text ">5".
        Object[] values = parseOperator(criteria);
        int operator = ((Integer) values[0]).intValue();
        criteria = values[1];

        if (criteria instanceof String) {
            criteria = parseOperand(doc, isR1C1Mode, (String) criteria);
        }

        if (criteria instanceof Number) {
            double d = ((Number) criteria).doubleValue();
            int op = operator;
            // When the range carries its own sheet indexes, only its start sheet is scanned.
            // Otherwise the sheetIndex argument chooses the sheet.
            Sheet sheet = doc.getSheet(range instanceof IndexedRange ? ((IndexedRange) range).startIndex
                    : sheetIndex);

            CellIterator2 iter = sheet.cellIterator((byte) 127, range.startRow,
                    range.startCol, range.endRow, range.endCol);
            // index counts distinct cells in iterator order, so filters must have an entry for
            // every cell the iterator yields.
            int index = 0;
            int lastRow = -1;
            short lastCol = -1;
            while (iter.hasNext()) {
                CellValue2 cell = iter.cursor.current();

                // skip if the row and the column are same as last
                if ((lastRow != iter.getRow() || lastCol != iter.getCol()) == false) {
                    continue;
                }

                lastRow = iter.getRow();
                lastCol = (short) iter.getCol();

                // A cell already cleared by an earlier criterion is left cleared, but index still
                // advances to stay aligned.
                if (filters[index]) {
                    double value = 0;
                    boolean filter = false;
                    if (cell.isNumber()) {
                        value = cell.getNumber();
                    } else if (cell.isText()) {
                        // A text cell takes part in a numeric test only if its display text parses
                        // as a double. For example, text "7" passes ">5", while "seven" is
                        // cleared.
                        String str = cell.getDisplayText(doc);
                        try {
                            value = Double.parseDouble(str);
                        } catch (Exception e) {
                            filters[index] = false;
                            index++;
                            continue;
                        }
                    } else {
                        // Blank, boolean and other non-numeric cells always fail a numeric
                        // criterion.
                        filters[index] = false;
                        index++;
                        continue;
                    }

                    filter = compareNumbers(value, op, d);
                    if (!filter) {
                        filters[index] = false;
                    }
                }

                index++;
            }

        } else if (criteria instanceof Boolean) {
            boolean b = ((Boolean) criteria).booleanValue();
            int op = operator;
            Sheet sheet = doc.getSheet(range instanceof IndexedRange ? ((IndexedRange) range).startIndex
                    : sheetIndex);

            CellIterator2 iter = sheet.cellIterator((byte) 127, range.startRow,
                    range.startCol, range.endRow, range.endCol);
            int index = 0;
            int lastRow = -1;
            short lastCol = -1;
            while (iter.hasNext()) {
                CellValue2 cell = iter.cursor.current();

                // skip if the row and the column are same as last
                if ((lastRow != iter.getRow() || lastCol != iter.getCol()) == false) {
                    continue;
                }

                lastRow = iter.getRow();
                lastCol = (short) iter.getCol();

                if (filters[index]) {
                    boolean filter = false;
                    // Under a boolean criterion, every cell that is not a boolean is cleared.
                    if (!cell.isBoolean()) {
                        filters[index] = false;
                        index++;
                        continue;
                    }

                    filter = compareBooleans(cell.getBoolean(), op, b);
                    if (!filter) {
                        filters[index] = false;
                    }
                }

                index++;
            }

        } else if (criteria instanceof String) {
            String s = (String) criteria;
            int op = operator;
            Sheet sheet = doc.getSheet(range instanceof IndexedRange ? ((IndexedRange) range).startIndex
                    : sheetIndex);

            // A lone "*" tests only emptiness of the display text. Operators 0, 1 and 3 keep
            // non-empty cells and 5 keeps empty ones. Operators 2 and 4 clear every remaining
            // cell, because filter stays false.
            if ("*".equals(s)) {

                CellIterator2 iter = sheet.cellIterator((byte) 127, range.startRow,
                        range.startCol, range.endRow, range.endCol);
                int index = 0;
                int lastRow = -1;
                short lastCol = -1;
                while (iter.hasNext()) {
                    CellValue2 cell = iter.cursor.current();

                    // skip if the row and the column are same as last
                    if ((lastRow != iter.getRow() || lastCol != iter.getCol()) == false) {
                        continue;
                    }

                    lastRow = iter.getRow();
                    lastCol = (short) iter.getCol();

                    if (filters[index]) {
                        boolean filter = false;
                        String value = cell.getDisplayText(doc);

                        switch (op) {
                        case 0:
                        case 1:
                        case 3:
                            filter = !"".equals(value);
                            break;

                        case 5:
                            filter = "".equals(value);
                            break;

                        default:
                            break;
                        }

                        if (!filter) {
                            filters[index] = false;
                        }
                    }

                    index++;
                }

            } else {

                CellIterator2 iter = sheet.cellIterator((byte) 127, range.startRow,
                        range.startCol, range.endRow, range.endCol);
                int index = 0;
                int lastRow = -1;
                short lastCol = -1;
                while (iter.hasNext()) {
                    CellValue2 cell = iter.cursor.current();

                    // skip if the row and the column are same as last
                    if ((lastRow != iter.getRow() || lastCol != iter.getCol()) == false) {
                        continue;
                    }

                    lastRow = iter.getRow();
                    lastCol = (short) iter.getCol();

                    if (filters[index]) {
                        boolean filter = false;
                        String value = cell.getDisplayText(doc);

                        // Any other text is matched against the cell's display text under the
                        // parsed operator.
                        filter = compareStrings(value, op, s, cell);
                        if (!filter) {
                            filters[index] = false;
                        }
                    }

                    index++;
                }
            }
        }
    }

    /**
     * Compare two numbers.
     */
    public static boolean compareNumbers(double cellValue, int operator, double testValue) {
        // An operator code outside 0 to 5 never matches.
        if (operator == 0) {
            return cellValue == testValue;
        } else if (operator == 1) {
            return cellValue > testValue;
        } else if (operator == 2) {
            return cellValue < testValue;
        } else if (operator == 3) {
            return cellValue >= testValue;
        } else if (operator == 4) {
            return cellValue <= testValue;
        } else if (operator == 5) {
            return (cellValue != testValue);
        } else {
            return false;
        }
    }

    /**
     * Compare two strings.
     */
    public static boolean compareStrings(String cellValue, int operator, String testValue,
            CellValue2 cell) {
        if (operator == 0) {
            // An empty criterion equals an empty display text, unless the cell is a BlankStyleRef.
            if (!(cell instanceof BlankStyleRef) && testValue.equals("") && cellValue.equals("")) {
                return true;
            }
            // A leading apostrophe in the display text is dropped before matching.
            if (cellValue.startsWith("'")) {
                cellValue = cellValue.substring(1);
            }
            return CoordinateUtil.matches(cellValue, testValue, true);
        } else if (operator == 1) {
            // The ordering operators use String.compareTo, which is case-sensitive and compares
            // UTF-16 code units. For example, "b" is greater than "A" because 98 is greater than
            // 65.
            return cellValue.compareTo(testValue) > 0;
        } else if (operator == 2) {
            return cellValue.compareTo(testValue) < 0;
        } else if (operator == 3) {
            return cellValue.compareTo(testValue) >= 0;
        } else if (operator == 4) {
            return cellValue.compareTo(testValue) <= 0;
        } else if (operator == 5) {
            return !CoordinateUtil.matches(cellValue, testValue, true);
        } else {
            return false;
        }
    }

    /**
     * Compare two boolean values.
     */
    public static boolean compareBooleans(boolean value1, int op, boolean value2) {
        // False ranks below true. For example, op 3 (>=) holds for true against anything and for
        // false against false, while compareBooleans(false, 3, true) is false.
        boolean flag = false;
        if (op == 0) {
            flag = (value1 == value2);
        } else if (op == 1) {
            // Only true/false ordering is used, with false below true.
            flag = value1 && !value2;
        } else if (op == 2) {
            flag = !value1 && value2;
        } else if (op == 3) {
            flag = value1 || !value2;
        } else if (op == 4) {
            flag = !value1 || value2;
        } else if (op == 5) {
            flag = value1 != value2;
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * check if the two reference is the same rows and columns or not.
     */
    public static boolean isSameSize(CellRange ref1, CellRange ref2) {
        // Only the row and column counts are compared, not position or sheet, so A1:B3 and D5:E7
        // count as the same size.
        return ref1.getRowCount() == ref2.getRowCount()
                && ref1.getColumnCount() == ref2.getColumnCount();
    }
}
