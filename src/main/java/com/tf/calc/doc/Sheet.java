package com.tf.calc.doc;

import com.tf.calc.doc.exception.CircularRefException;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.formula.FormulaException;

/**
 * The workbook's sheet as the editor sees it: find and replace in its cells.
 */
public class Sheet extends CVSheet {
    protected Sheet(com.tf.cvcalc.doc.CVDocument book, int index) {
        super(book, index);
    }

    protected Sheet(com.tf.cvcalc.doc.CVDocument book, int index, String name) {
        super(book, index, name);
    }

    /**
     * Whether the cell holds the search word: the whole text when isOnlyWholeCell is set, else a
     * part of it. The search direction does not change the answer for one cell.
     */
    public boolean isFound(int findRow, int findCol, byte searchDir, boolean caseSensitive,
                           boolean isOnlyWholeCell, String searchWord) {
        return matchesCell(findRow, findCol, searchDir, isOnlyWholeCell, caseSensitive, searchWord);
    }

    /**
     * Replaces the search text in the active cell when the cell matches: the whole value when only
     * whole cells match, else every occurrence (or the first one). A result that reads as a
     * number is stored as a number, otherwise as text; formulas are not changed.
     */
    public void replace(boolean isReplaceAllMatchedWords, boolean caseSensitive, boolean isOnlyWholeCell,
                        String findWhat, String replace, int maxRow, int maxCol, boolean isBackward)
            throws RuntimeException, FormulaException, CircularRefException {
        int row = getSelection().getActiveRow();
        int col = getSelection().getActiveCol();
        CellValue2 value = getCellValue(row, col);
        if (value.isFormula() || row > maxRow || col > maxCol
                || !matchesCell(row, col, (byte) 0, isOnlyWholeCell, caseSensitive, findWhat)) {
            return;
        }
        String text = value.isText() ? value.getString(getDocument()) : getFormattedValue(row, col);
        String result;
        if (isOnlyWholeCell) {
            result = replace;
        } else {
            StringBuffer buffer = new StringBuffer();
            String source = caseSensitive ? text : text.toUpperCase();
            String word = caseSensitive ? findWhat : findWhat.toUpperCase();
            int from = 0;
            int at = source.indexOf(word);
            while (at != -1) {
                buffer.append(text, from, at).append(replace);
                from = at + word.length();
                at = isReplaceAllMatchedWords ? source.indexOf(word, from) : -1;
            }
            buffer.append(text.substring(from));
            result = buffer.toString();
        }
        short style = getCellStyleIndex(row, col);
        try {
            setDoubleAt(row, col, Double.parseDouble(result.trim()), style);
        } catch (NumberFormatException e) {
            setValueAt(row, col, getDocument().addNameIndex(result), style);
        }
        fireChange("cellContent", null, new Selection2(getSheetIndex(), new CellRange(row, col, row, col)));
    }

    public native boolean fireShapeSelectionEvent();
}
