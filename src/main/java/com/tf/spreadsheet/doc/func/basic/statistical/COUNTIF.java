/*
 * Counts the cells of a range that satisfy a criteria such as 5, ">3", "<>abc" or a text pattern.
 * calculate keeps a numeric criteria as a number and turns anything else into text. parseCriteria
 * splits off the comparison operator and tries to read the rest as a double, and coerceValue turns
 * leftover text into a number or logical value where it can. The operand's resulting type picks
 * one of three loops over the range's sheet: numeric, boolean, or text comparison with whole-text
 * pattern matching for equality. Any failure on the counting path yields 0 rather than an error
 * value.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.BlankStyleRef;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.LogicalValues;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.standard.text.SEARCH;
import com.tf.spreadsheet.doc.func.standard.text.SearchResult;
import com.tf.spreadsheet.doc.util.NumberParser;

public class COUNTIF extends AbstractFunction {

    private static final int[] paramTypes = {3, 1};

    private static final Exception sentinelException = new Exception();

    public COUNTIF() {
        this.argCategory = 1;
        this.variant = 38;
        this.scope = 29;
    }

    public final int[] getArgTypes() {
        return paramTypes;
    }

    public final int getMinArgs() {
        return 1;
    }

    protected final Object calculate(SheetDocument document, Object[] args, int sheetIndex, int row, int col, int refRow, int refCol, byte resultClass, boolean arrayFormula) {
        int matches = 0;
        Object result;
        try {
            // The first argument must be a plain cell range. A NamedToken gives error code 3, and
            // any other non-range value gives error code 2.
            if (!(args[0] instanceof CellRange) || (args[0] instanceof NamedToken)) {
                if (args[0] instanceof NamedToken) {
                    result = new ErrorValue((byte) 3);
                } else {
                    result = new ErrorValue((byte) 2);
                }
            } else {
                CellRange cellRange = (CellRange) args[0];
                Object criteria = args[1] instanceof Number ? (Number) args[1] : FormulaValueConverter.toText(args[1]);
                boolean date1904 = document.getFunctions().isDate1904();
                Object[] parsed = parseCriteria(criteria);
                int operator = ((Integer) parsed[0]).intValue();
                Object operand = parsed[1];
                if (operand instanceof String) {
                    operand = coerceValue(document, date1904, (String) operand);
                }
                // The operand type chooses the counting loop; an operand of any other type leaves
                // matches at 0.
                if (operand instanceof Number) {
                    matches = countNumbersMatching(document, sheetIndex, cellRange, ((Number) operand).doubleValue(), operator);
                } else if (operand instanceof Boolean) {
                    matches = countBooleansMatching(document, sheetIndex, cellRange, ((Boolean) operand).booleanValue(), operator);
                } else if (operand instanceof String) {
                    matches = countStringsMatching(document, sheetIndex, cellRange, (String) operand, operator);
                }
                result = new Double(matches);
            }
            return result;
        } catch (FunctionException e) {
            // Both a FunctionException and any other failure give 0 instead of an error value;
            // only the second kind is logged.
            return new Double(0.0d);
        } catch (Throwable th) {
            TFLog.error(TFLog.Category.CALC, th.getMessage(), th);
            return new Double(0.0d);
        }
    }

    /**
     * Splits a criteria into its comparison operator and operand.
     * Operator codes: 0 "=", 1 ">", 2 "<", 3 ">=", 4 "<=", 5 "<>".
     */
    private static Object[] parseCriteria(Object criteria) {
        Integer operator;
        Object operand;
        if (criteria instanceof String) {
            String text;
            int op;
            // An empty criteria means equality with empty text.
            if (((String) criteria).length() == 0) {
                text = "";
                op = 0;
            } else {
                // The first character picks a provisional operator by its index in "=><" (-1 when
                // none matches), and a following '=' or '>' refines it. Examples: "<>5" gives op 5
                // with text "5", ">=2" gives op 3 with "2", and "<x" gives op 2 with "x".
                op = "=><".indexOf(String.valueOf(((String) criteria).charAt(0)));
                if (op == 0) {
                    text = ((String) criteria).substring(1);
                } else if (op == 2) {
                    int next = ((String) criteria).length() > 1 ? "=><".indexOf(String.valueOf(((String) criteria).charAt(1))) : -1;
                    if (next == 0) {
                        op = 4;
                        text = ((String) criteria).substring(2);
                    } else if (next == 1) {
                        op = 5;
                        text = ((String) criteria).substring(2);
                    } else {
                        text = ((String) criteria).substring(1);
                    }
                } else if (op == 1) {
                    if (((String) criteria).length() > 1 && "=><".indexOf(String.valueOf(((String) criteria).charAt(1))) == 0) {
                        op = 3;
                        text = ((String) criteria).substring(2);
                    } else {
                        text = ((String) criteria).substring(1);
                    }
                } else {
                    // Text without a leading operator is an equality test against the whole
                    // criteria.
                    text = (String) criteria;
                    op = 0;
                }
            }
            operator = op;
            operand = text;
        } else {
            // Non-text criteria always compare for equality.
            operator = 0;
            operand = criteria;
        }
        Object[] parsed = new Object[2];
        parsed[0] = operator;
        if (operand instanceof String) {
            // Operand text that parses as a double after trimming becomes a Double; otherwise it
            // stays text for coerceValue. Example: "= 12 " leaves " 12 ", which becomes 12.0.
            try {
                double parseDouble = Double.parseDouble(((String) operand).trim());
                operand = new Double(parseDouble);
            } catch (Exception e) {
            }
        }
        parsed[1] = operand;
        return parsed;
    }

    /**
     * Tries to turn leftover criteria text into a number, then into a logical value, and otherwise
     * returns the text unchanged. The scan accepts digits, and also $ + , - . E \ e when the text
     * is longer than one character. Any other character rules out number parsing. Candidates are
     * tried with the Double constructor, then the document's NumberParser, then
     * formatCache.parseFormatted with the 1904 flag; each failure falls through to the next.
     */
    private Object coerceValue(SheetDocument document, boolean date1904, String text) {
        Object result = text;
        boolean numeric = false;
        char[] chars = text.toCharArray();
        int i = 0;
        // only digits and number punctuation make the text a number candidate
        while (true) {
            if (i >= chars.length) {
                numeric = true;
                break;
            }
            if ((chars[i] <= '/' || chars[i] >= ':') && (chars.length <= 1 || chars[i] != '$' && chars[i] != '+' && chars[i] != ','
                    && chars[i] != '-' && chars[i] != '.' && chars[i] != 'E' && chars[i] != '\\' && chars[i] != 'e')) {
                break;
            }
            i++;
        }
        Double number;
        if (numeric) {
            try {
                number = new Double(text);
            } catch (Exception e) {
                try {
                    NumberParser parser = document.helper;
                    parser.parse(text.toCharArray());
                    number = new Double(parser.value);
                } catch (Exception e1) {
                    try {
                        double value = document.formatCache.parseFormatted(text, date1904);
                        number = new Double(value);
                    } catch (Exception e2) {
                        number = null;
                    }
                }
            }
        } else {
            number = null;
        }
        if (number != null) {
            result = number;
        } else {
            // Only when no number was found is the text compared, ignoring case, with the texts
            // LogicalValues gives for true and false.
            try {
                if (text.equalsIgnoreCase(LogicalValues.getTrueText())) {
                    result = Boolean.TRUE;
                } else if (text.equalsIgnoreCase(LogicalValues.getFalseText())) {
                    result = Boolean.FALSE;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Compares each visited cell with value using the operator code. An IndexedRange is read from
     * the sheet at its startIndex, any other range from sheetIndex. Text cells take part only when
     * Double.parseDouble accepts their text; other text cells are skipped. A cell that is neither
     * number nor text is compared as 0. Example: with ">3", the cells 2, "5" and "abc" count 1.
     */
    private static int countNumbersMatching(SheetDocument document, int sheetIndex, CellRange cellRange, double value, int operator) {
        CellIterator2 iterator = document.getSheet(cellRange instanceof IndexedRange ? ((IndexedRange) cellRange).startIndex : sheetIndex).cellIterator((byte) 12, cellRange.startRow, cellRange.startCol, cellRange.endRow, cellRange.endCol);
        int count = 0;
        while (iterator.next()) {
            CellValue2 cell = iterator.cursor.getCell();
            double cellValue = 0.0d;
            if (cell.isNumber()) {
                cellValue = cell.getNumberValue();
            } else if (cell.isText()) {
                String text = cell.getText(document);
                try {
                    cellValue = Double.parseDouble(text);
                } catch (Exception e) {
                    continue;
                }
            }
            if (operator == 0) {
                if (cellValue == value) {
                    count++;
                }
            } else if (operator == 1) {
                if (cellValue > value) {
                    count++;
                }
            } else if (operator == 2) {
                if (cellValue < value) {
                    count++;
                }
            } else if (operator == 3) {
                if (cellValue >= value) {
                    count++;
                }
            } else if (operator == 4) {
                if (cellValue <= value) {
                    count++;
                }
            } else if (operator == 5 && cellValue != value) {
                count++;
            }
        }
        return count;
    }

    /**
     * A lone "*" pattern counts by emptiness: =, > and >= count cells with non-empty text, <>
     * counts empty ones, and < and <= count none. Any other pattern uses case-sensitive
     * String.compareTo for the ordering operators and <>.
     */
    private static int countStringsMatching(SheetDocument document, int sheetIndex, CellRange cellRange, String pattern, int operator) {
        Sheet sheet = document.getSheet(cellRange instanceof IndexedRange ? ((IndexedRange) cellRange).startIndex : sheetIndex);
        int count = 0;
        SearchResult searchResult = new SearchResult();
        if ("*".equals(pattern)) {
            CellIterator2 iterator = sheet.cellIterator((byte) 11, cellRange.startRow, cellRange.startCol, cellRange.endRow, cellRange.endCol);
            count = 0;
            while (iterator.next()) {
                String text = iterator.cursor.getCell().getText(document);
                switch (operator) {
                    case 0:
                    case 1:
                    case 3:
                        if (!"".equals(text)) {
                            count++;
                        }
                        break;
                    case 5:
                        if ("".equals(text)) {
                            count++;
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            CellIterator2 iterator = sheet.cellIterator((byte) 10, cellRange.startRow, cellRange.startCol, cellRange.endRow, cellRange.endCol);
            while (iterator.next()) {
                CellValue2 cell = iterator.cursor.getCell();
                String text = cell.getText(document);
                if (operator == 0) {
                    // An empty pattern counts empty text directly, unless the cell is a
                    // BlankStyleRef; every other equality test goes through the pattern search
                    // below.
                    if (!(cell instanceof BlankStyleRef) && pattern.equals("") && text.equals("")) {
                        count++;
                    } else {
                        // One leading apostrophe is dropped before matching, so the prefix does
                        // not have to appear in the pattern.
                        if (text.startsWith("'")) {
                            text = text.substring(1);
                        }
                        // the whole text must match the (wildcard) pattern
                        SEARCH.find(searchResult, pattern, text, 1);
                        // A match counts only when it starts at position 1 and ends at the text's
                        // length, so it covers the whole text and not just a part of it.
                        if (searchResult.start == 1 && searchResult.end == text.length()) {
                            count++;
                        }
                    }
                } else if (operator == 1) {
                    if (text.compareTo(pattern) > 0) {
                        count++;
                    }
                } else if (operator == 2) {
                    if (text.compareTo(pattern) < 0) {
                        count++;
                    }
                } else if (operator == 3) {
                    if (text.compareTo(pattern) >= 0) {
                        count++;
                    }
                } else if (operator == 4) {
                    if (text.compareTo(pattern) <= 0) {
                        count++;
                    }
                } else if (operator == 5 && text.compareTo(pattern) != 0) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Compares logical cells with value, treating FALSE as below TRUE. > counts TRUE cells only
     * when value is FALSE, and < counts FALSE cells only when value is TRUE. >= skips only FALSE
     * cells against TRUE, <= skips only TRUE cells against FALSE, and <> counts unequal cells. An
     * unknown operator code counts nothing.
     */
    private static int countBooleansMatching(SheetDocument document, int sheetIndex, CellRange cellRange, boolean value, int operator) {
        CellIterator2 iterator = document.getSheet(cellRange instanceof IndexedRange ? ((IndexedRange) cellRange).startIndex : sheetIndex).cellIterator((byte) 16, cellRange.startRow, cellRange.startCol, cellRange.endRow, cellRange.endCol);
        int count = 0;
        while (iterator.next()) {
            boolean cellValue = iterator.cursor.getCell().getBooleanValue();
            // Each branch uses continue to skip a cell that fails; a cell that reaches the end of
            // the loop body is counted.
            if (operator == 0) {
                if (cellValue != value) {
                    continue;
                }
            } else if (operator == 1) {
                if (!cellValue || value) {
                    continue;
                }
            } else if (operator == 2) {
                if (cellValue || !value) {
                    continue;
                }
            } else {
                if (operator == 3) {
                    if (!cellValue && value) {
                        continue;
                    }
                    count++;
                    continue;
                }
                if (operator == 4 ? cellValue && !value : operator != 5 || cellValue == value) {
                    continue;
                }
            }
            count++;
        }
        return count;
    }
}
