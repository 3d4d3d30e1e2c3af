package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.CriteriaUtil;
import com.tf.spreadsheet.doc.func.standard.text.SEARCH;
import com.tf.spreadsheet.doc.func.standard.text.SearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of records for the D*() functions: the first row of the range names the fields, each
 * further row is a record. As criteria, each row after the headings is one set of conditions
 * (all must hold) and a record matches when one set holds; an empty cell sets no condition, and
 * a condition is text such as ">5", "<>x" or "abc" (text that starts so, ignoring case, with
 * the wildcards ? and *).
 */
public final class DatabaseTable {

    private final String[] headings;

    private final Object[][] rows;

    /**
     * @param evaluator the evaluator of the calling function (the cells are read as calculated)
     */
    public DatabaseTable(SheetDocument document, int sheet, CellRange range, FormulaEvaluator evaluator) {
        this(document, sheet, range, evaluator, false);
    }

    /**
     * @param criteria whether the range holds criteria (their conditions are read as text)
     */
    public DatabaseTable(SheetDocument document, int sheet, CellRange range, FormulaEvaluator evaluator,
            boolean criteria) {
        ArrayValue cells = new ArrayValue(document.getSheet(sheet), range);
        int count = cells.getRowCount();
        int width = cells.getColumnCount();
        headings = new String[width];
        for (int c = 0; c < width; c++) {
            Object heading = cells.getValue(0, c);
            headings[c] = heading == null ? "" : heading.toString().trim();
        }
        rows = new Object[Math.max(0, count - 1)][width];
        for (int r = 1; r < count; r++) {
            for (int c = 0; c < width; c++) {
                rows[r - 1][c] = cells.getValue(r, c);
            }
        }
    }

    private DatabaseTable(String[] headings, Object[][] rows) {
        this.headings = headings;
        this.rows = rows;
    }

    /** The number of records. */
    public int size() {
        return rows.length;
    }

    /** The record at the index as a table of one row. */
    public DatabaseTable getRow(int index) {
        return new DatabaseTable(headings, new Object[][] { rows[index] });
    }

    /** The value of the first record in the column. */
    public Object getValue(int column) {
        return rows[0][column];
    }

    /** The column at the index (from 0) as a table of one column. */
    public DatabaseTable column(int index) {
        Object[][] values = new Object[rows.length][1];
        for (int r = 0; r < rows.length; r++) {
            values[r][0] = rows[r][index];
        }
        return new DatabaseTable(new String[] { headings[index] }, values);
    }

    /** The column (from 0) whose heading is the text, ignoring case; -1 for none. */
    public int fieldIndex(String field) {
        for (int c = 0; c < headings.length; c++) {
            if (headings[c].equalsIgnoreCase(field.trim())) {
                return c;
            }
        }
        return -1;
    }

    /** The records that match the criteria; null when a criteria heading names no field. */
    public DatabaseTable matchingRows(DatabaseTable criteria) {
        int[] fields = new int[criteria.headings.length];
        for (int c = 0; c < fields.length; c++) {
            fields[c] = criteria.headings[c].length() == 0 ? -1 : fieldIndex(criteria.headings[c]);
            if (fields[c] == -1 && criteria.hasCondition(c)) {
                return null;
            }
        }
        List matched = new ArrayList();
        for (int r = 0; r < rows.length; r++) {
            if (criteria.rows.length == 0 || matchesAny(rows[r], criteria, fields)) {
                matched.add(rows[r]);
            }
        }
        return new DatabaseTable(headings, (Object[][]) matched.toArray(new Object[matched.size()][]));
    }

    /** The numbers of the field (heading) in the matching records; null for no such field. */
    public double[] fieldValues(String field, DatabaseTable criteria) {
        int index = fieldIndex(field);
        return index == -1 ? null : numbers(index, criteria);
    }

    /** The numbers of the field (a position from 1) in the matching records; null outside. */
    public double[] fieldValues(int position, DatabaseTable criteria) {
        return position < 1 || position > headings.length ? null : numbers(position - 1, criteria);
    }

    public int countNumeric(String field, DatabaseTable criteria) {
        return count(fieldIndex(field), criteria, true);
    }

    public int countNumeric(int position, DatabaseTable criteria) {
        return count(position - 1, criteria, true);
    }

    /** The number of matching records that hold a number in any field. */
    public int countNumeric(DatabaseTable criteria) {
        return count(-1, criteria, true);
    }

    public int countNonEmpty(String field, DatabaseTable criteria) {
        return count(fieldIndex(field), criteria, false);
    }

    public int countNonEmpty(int position, DatabaseTable criteria) {
        return count(position - 1, criteria, false);
    }

    /** The number of matching records. */
    public int countNonEmpty(DatabaseTable criteria) {
        return count(-1, criteria, false);
    }

    private double[] numbers(int column, DatabaseTable criteria) {
        DatabaseTable matched = matchingRows(criteria);
        if (matched == null) {
            return null;
        }
        List values = new ArrayList();
        for (int r = 0; r < matched.rows.length; r++) {
            if (matched.rows[r][column] instanceof Number) {
                values.add(matched.rows[r][column]);
            }
        }
        double[] result = new double[values.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((Number) values.get(i)).doubleValue();
        }
        return result;
    }

    /**
     * Counts the matching records whose value in the column (-1: any column; outside the table:
     * none) is a number, or is not empty.
     */
    private int count(int column, DatabaseTable criteria, boolean numeric) {
        DatabaseTable matched = matchingRows(criteria);
        if (matched == null || column >= headings.length || column < -1) {
            return 0;
        }
        int count = 0;
        for (int r = 0; r < matched.rows.length; r++) {
            if (column == -1) {
                boolean any = !numeric;
                for (int c = 0; c < headings.length && !any; c++) {
                    any = matched.rows[r][c] instanceof Number;
                }
                count += any ? 1 : 0;
            } else {
                Object value = matched.rows[r][column];
                if (numeric ? value instanceof Number : value != null && !"".equals(value)) {
                    count++;
                }
            }
        }
        return count;
    }

    private boolean hasCondition(int column) {
        for (int r = 0; r < rows.length; r++) {
            if (rows[r][column] != null && !"".equals(rows[r][column])) {
                return true;
            }
        }
        return false;
    }

    private static boolean matchesAny(Object[] record, DatabaseTable criteria, int[] fields) {
        for (int r = 0; r < criteria.rows.length; r++) {
            boolean all = true;
            for (int c = 0; c < fields.length && all; c++) {
                Object condition = criteria.rows[r][c];
                if (condition != null && !"".equals(condition) && fields[c] >= 0) {
                    all = matches(record[fields[c]], condition);
                }
            }
            if (all) {
                return true;
            }
        }
        return false;
    }

    /** Whether the value meets the condition: an operator (or =) and an operand. */
    private static boolean matches(Object value, Object condition) {
        if (condition instanceof Number) {
            return value instanceof Number && ((Number) value).doubleValue() == ((Number) condition).doubleValue();
        }
        if (condition instanceof Boolean) {
            return condition.equals(value);
        }
        Object[] parsed = CriteriaUtil.parseOperator(condition.toString());
        int operator = ((Integer) parsed[0]).intValue();
        String operand = (String) parsed[1];
        boolean explicit = operator != 0 || condition.toString().startsWith("=");
        try {
            double number = Double.parseDouble(operand.trim());
            if (value instanceof Number) {
                return CriteriaUtil.compareNumbers(((Number) value).doubleValue(), operator, number);
            }
            return operator == 5;
        } catch (NumberFormatException e) {
            // text operand
        }
        if (value instanceof Number || value instanceof NamedToken) {
            return operator == 5;
        }
        String text = value == null ? "" : value.toString();
        if (operator == 0) {
            String pattern = explicit ? operand : operand + "*";
            SearchResult found = new SearchResult();
            SEARCH.find(found, pattern, text, 1);
            return pattern.length() == 0 ? text.length() == 0 : found.start == 1 && found.end == text.length();
        }
        int cmp = text.compareToIgnoreCase(operand);
        switch (operator) {
        case 1:
            return cmp > 0;
        case 2:
            return cmp < 0;
        case 3:
            return cmp >= 0;
        case 4:
            return cmp <= 0;
        default:
            return cmp != 0;
        }
    }
}
