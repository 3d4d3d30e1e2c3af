/*
 * Represents an array formula that spans a rectangular block of cells. The inherited CellRange
 * field sheet holds the block, and sheet2 is the CalcSheet whose member cells receive the results.
 * calculate evaluates the shared token bytes once at the anchor (top-left) cell and spreads the
 * result over the block. applyStyle, fillArray and fillRange rewrite the member cells' formulas or
 * the shared tokens when the block is restyled, filled or moved. The other methods keep ParentNode
 * bookkeeping (parent, collapsed, marked, visiting and circular flags) and order cells by sheet
 * and anchor position.
 */
package com.tf.calc.doc;

import com.tf.base.TFLog;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.cvcalc.doc.FlaggedRecord;
import com.tf.spreadsheet.doc.CellArea;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaRefShifter;
import com.tf.spreadsheet.doc.formula.LabelFormulaException;
import com.tf.spreadsheet.doc.formula.MatrixValue;

/**
 * A cell containing an array-formula.
 */
@SuppressWarnings("serial")
public final class ArrayFormulaCell extends FlaggedRecord implements ParentNode {
    
    /** the flag and the rules of this cell. */
    public CellExtras arrayInfo;
    
    /** is collapsed? */
    private boolean ownerFlag;
    
    /** the parent node. */
    private ParentNode owner;
    
    /** is marked? */
    private boolean dirty = false;
    
    /**
     * clone carries this flag over; no other method of this class reads or writes it.
     */
    public boolean fixed = false;
    
    /**
     * Sheet that owns the member cells. Every member cell read through getCell is cast to
     * FormulaCell, so each cell of the region must be one. When this is null, calculate returns
     * without evaluating.
     */
    private CalcSheet sheet2;
    
    /**
     * Constructor.
     * 
     * @param sheet2 the sheet.
     * @param region the region.
     * @param formula the array-formula.
     * @param extras the extra flags.
     */
    public ArrayFormulaCell(CalcSheet sheet2, CellRange region, byte[] formula, byte extras) {
        // The region and formula bytes go to the superclass; the rest of this class reads them
        // through the inherited sheet and tokens fields.
        super(region, formula, extras);
        this.sheet2 = sheet2;
    }
    
    /**
     * Clones this cell.
     */
    @Override
    public final Object clone() {
        // The token bytes go into a new array, so edits to the clone's formula leave this cell's
        // tokens unchanged; null tokens stay null.
        byte[] formula = null;
        if (tokens != null) {
            formula = new byte[tokens.length];
            System.arraycopy(tokens, 0, formula, 0, tokens.length);
        }
        
        // The marked, fixed and collapsed flags are carried over and the parent reference is
        // shared. visiting and circular are not set, so they start false in the clone.
        ArrayFormulaCell result = new ArrayFormulaCell(sheet2, sheet.copy(), formula, flags);
        result.dirty = dirty;
        result.fixed = fixed;
        result.owner = owner;
        result.ownerFlag = ownerFlag;
        return result;
    }
    
    /**
     * Evaluates the array-formula and sets the result into the cells of the region.
     * 
     * @param doc the document.
     */
    @Override
    public final void calculate(CVDocument doc) {
        CellRange range = sheet;
        CalcSheet calcSheet = sheet2;
        // Without an owning sheet there is nowhere to write results, so nothing is evaluated.
        if (calcSheet == null) {
            return;
        }
        
        Object result = null;
        try {
            // The formula is evaluated once, positioned at the anchor cell, and the whole region
            // is passed along.
            result = doc.getFormulaParser().getEvaluator()
                    .evaluateInternal(102, null, tokens, calcSheet.getIndex(), range.startRow, range.startCol, 0, 0, range);
            
            // Results are normalised to ArrayValue: a MatrixValue is unwrapped to its values and a
            // bare Object[][] is wrapped, so the shape checks below deal with one type.
            if (result instanceof MatrixValue) {
                result = ((MatrixValue) result).values;
            }
            if (result instanceof Object[][]) {
                result = new ArrayValue((Object[][]) result);
            }
            
            if (result instanceof ArrayValue) {
                ArrayValue value = ((ArrayValue) result);
                // A 1x1 result is broadcast to every cell of the region, the same way a scalar is.
                if (value.getRowCount() == 1 && value.getColumnCount() == 1) {
                    fillCells(doc, value.getValue(0, 0));
                    
                } else if (value.getRowCount() > 1 && value.getColumnCount() == 1) {
                    // Column vector: tempIndex advances once per region row, so every column in
                    // that row gets the same element. For a 3-row region and a 2-element vector,
                    // rows 0 and 1 get elements 0 and 1, and row 2 gets the error value.
                    int tempIndex = 0;
                    for (int row = range.startRow; row <= range.endRow; row++) {
                        for (int col = range.startCol; col <= range.endCol; col++) {
                            FormulaCell cell = (FormulaCell) sheet2.getCell(row, col);
                            if (tempIndex >= value.getRowCount()) {
                                cell.setValue(ErrorValue.valueOf(6));
                            } else {
                                cell.setObject(doc, value.getValue(tempIndex, 0));
                            }
                        }
                        tempIndex++;
                    }
                    
                } else if (value.getRowCount() == 1 && value.getColumnCount() > 1) {
                    // Row vector: tempIndex restarts on each row, so every row repeats the vector
                    // across its columns. Columns beyond the vector's length get the error value.
                    for (int row = range.startRow; row <= range.endRow; row++) {
                        int tempIndex = 0;
                        for (short col = range.startCol; col <= range.endCol; col++, tempIndex++) {
                            FormulaCell cell = (FormulaCell) sheet2.getCell(row, col);
                            if (tempIndex >= value.getColumnCount()) {
                                cell.setValue(ErrorValue.valueOf(6));
                            } else {
                                cell.setObject(doc, value.getValue(0, tempIndex));
                            }
                        }
                    }
                    
                } else {
                    // Full matrix: each cell takes the element at its offset from the anchor.
                    // Cells outside the matrix's rows or columns get the error value, and matrix
                    // elements that fall beyond the region are not written.
                    int rowIndex = 0;
                    for (int row = range.startRow; row <= range.endRow; row++, rowIndex++) {
                        int colIndex = 0;
                        for (short col = range.startCol; col <= range.endCol; col++, colIndex++) {
                            FormulaCell cell = (FormulaCell) sheet2.getCell(row, col);
                            if (rowIndex >= value.getRowCount() || colIndex >= value.getColumnCount()) {
                                cell.setValue(ErrorValue.valueOf(6));
                            } else {
                                cell.setObject(doc, value.getValue(rowIndex, colIndex));
                            }
                        }
                    }
                }
            } else {
                // Any non-array result, null included, is written to every cell of the region.
                fillCells(doc, result);
            }
            
        } catch (LabelFormulaException le) {
            // Evaluation failures are only logged; the member cells keep whatever values they held
            // before.
            TFLog.error(TFLog.Category.CALC, le.getMessage(), le);
        }
        
        return;
    }
    
    /**
     * @param value the value to set into every cell of the region.
     */
    private void fillCells(CVDocument doc, Object value) {
        // Writes the same value to each cell of the region, row by row.
        CellRange range = sheet;
        for (int row = range.startRow; row <= range.endRow; row++) {
            for (int col = range.startCol; col <= range.endCol; col++) {
                FormulaCell cell = (FormulaCell) sheet2.getCell(row, col);
                cell.setObject(doc, value);
            }
        }
    }
    
    /**
     * Sets the array-formula reference into every cell of the region and applies the new style
     * to the anchor cell.
     */
    public final void applyStyle(CVDocument doc, int sheetIndex, short newStyleID) {
        CellRange range = sheet;
        
        // This local sheet shadows the region field, so the region was saved in range first.
        CVSheet sheet = doc.getSheet2(sheetIndex);
        // Every cell gets the same formula, a reference to the anchor cell, so each member cell
        // points back to the array's origin.
        byte[] format = doc.getFormulaParser().getParser().createArrayReference(range.startRow, range.startCol);
        
        for (int r = range.endRow; r >= range.startRow; r--) {
            
            for (int c = range.endCol; c >= range.startCol; c--) {
                
                short s;
                // Only the anchor takes the resolved new style; every other cell keeps its current
                // style index.
                if (r == range.startRow && c == range.startCol) {
                    s = ((CalcWorkbook) doc).resolveStyleIndex(sheetIndex, r, c, newStyleID);
                } else {
                    s = sheet.getStyleIndexAt(r, c);
                }
                
                sheet.setFormula(r, c, format, null, (byte) 0, s);
            }
        }
    }
    
    @Override
    public final CellArea[] getRules() {
        // Returns null until setRules or setFlagged has created arrayInfo.
        return arrayInfo != null ? arrayInfo.rules : null;
    }
    
    @Override
    public final int getSheetIndex() {
        return sheet2.getIndex();
    }
    
    @Override
    public final boolean isFlagged() {
        // Returns false if arrayInfo was never created; setFlagged and setRules create it on demand,
        // getRules returns null likewise.
        return arrayInfo != null && arrayInfo.flagged;
    }
    
    @Override
    public final void setFlagged(boolean flag) {
        if (arrayInfo == null) {
            arrayInfo = new CellExtras();
        }
        arrayInfo.flagged = flag;
    }
    
    @Override
    public final void setRules(CellArea[] rules) {
        if (arrayInfo == null) {
            arrayInfo = new CellExtras();
        }
        arrayInfo.rules = rules;
    }
    
    @Override
    public final void fillArray(CVDocument doc, int fromSheet, CellRange fromRange, int toSheet,
            CellRange toRange) {
        CellRange thisRange = sheet;
        
        int thisSheet = this.sheet2.getIndex();
        // keepRef holds only when the target range contains the anchor cell and the target sheet
        // is this cell's sheet. The same flag is used for the shared tokens and for every member
        // formula.
        boolean sameSheet = thisSheet == toSheet;
        boolean intersect = toRange.containsRange(new CellRange(thisRange.startRow,
                thisRange.startCol, thisRange.startRow, thisRange.startCol));
        boolean keepRef = intersect && sameSheet;
        
        // array-formula
        tokens = FormulaRefShifter.transformFormulaInRange(doc, tokens, thisSheet, fromSheet, fromRange,
                toSheet, toRange, keepRef);
        
        // formulas of the cells
        for (int r = thisRange.startRow; r <= thisRange.endRow; r++) {
            for (int c = thisRange.startCol; c <= thisRange.endCol; c++) {
                // Each member cell's own formula bytes are transformed with the same parameters
                // and written back, so they stay consistent with the shared tokens.
                FormulaCell formulaCell = (FormulaCell) this.sheet2.getCell(r, c);
                byte[] formula = FormulaRefShifter.transformFormulaInRange(doc, formulaCell.getFormulaBytes(),
                        thisSheet, fromSheet, fromRange, toSheet, toRange, keepRef);
                formulaCell.setFormulaBytes(formula);
            }
        }
    }
    
    @Override
    public final void fillRange(CVDocument doc, int fromSheet, CellRange fromRange, int toSheet,
            boolean keepRef) {
        CellRange thisRange = sheet;
        // transform the formula
        int thisSheet = sheet2.getIndex();
        
        // Only the shared tokens are shifted, relative to the anchor cell. Unlike fillArray, the
        // member cells' formula bytes are left as they are.
        FormulaRefShifter.shiftFormulaRefs(doc, tokens, thisSheet, thisRange.startRow, thisRange.startCol,
                fromSheet, fromRange, toSheet, keepRef);
    }
    
    @Override
    public final byte getKind2() {
        return 1;
    }
    
    @Override
    public final boolean hasParent() {
        return owner != null;
    }
    
    @Override
    public final boolean isFormula2() {
        return true;
    }
    
    @Override
    public final boolean isMarked() {
        return dirty;
    }
    
    @Override
    public final void setMarked(boolean flag) {
        dirty = flag;
        // Sets the local marked flag and the inherited dirty state together.
        setDirty(flag);
    }
    
    /**
     * Traversal flags exposed through isVisiting and isCircular; clone does not copy them.
     */
    private boolean visiting;
    private boolean circular;

    @Override
    public final boolean isVisiting() {
        return visiting;
    }

    @Override
    public final void setVisiting(boolean visiting) {
        this.visiting = visiting;
    }

    @Override
    public final boolean isCircular() {
        return circular;
    }

    @Override
    public final void setCircular(boolean circular) {
        this.circular = circular;
    }

    @Override
    public final boolean isSpecial() {
        // Compares identity with the shared sentinel, not equality.
        return owner == FormulaCell.SENTINEL;
    }
    
    /**
     * Orders by sheet index, then by row, then by column of the anchor cell.
     */
    @Override
    public final int compareTo(Object obj) {
        CellRange thisRange = sheet;
    
        int s0 = -1, r0 = 0, c0 = 0;
        // Only FormulaCell and ArrayFormulaCell are compared by position, using the sheet index
        // and the anchor row and column; objects of any other type compare as -1.
        if (obj instanceof FormulaCell) {
            s0 = ((FormulaCell) obj).getSheetIndex();
         
            r0 = ((FormulaCell) obj).getRow();
            short C = ((FormulaCell) obj).getColumn();
      
            c0 = C;
        } else if (obj instanceof ArrayFormulaCell) {
            CellRange hisRange = ((ArrayFormulaCell) obj).sheet;
            s0 = ((ArrayFormulaCell) obj).sheet2.getIndex();
            r0 = hisRange.startRow;
            c0 = hisRange.startCol;
      
        } else {
            return -1;
        }
        
        int sheet1 = sheet2.getIndex();
        
        // Ascending order: the lower sheet index sorts first, then the lower anchor row, then the
        // lower column. For this anchor at sheet 0, row 5, col 2 and a FormulaCell at sheet 0, row
        // 5, col 4, the sheet and row tie, and the column test returns -1.
        if (s0 > sheet1) {
            return -1;
        } else if (s0 < sheet1) {
            return 1;
        }
        
        int r1 = thisRange.startRow;
        if (r0 > r1) {
            return -1;
        } else if (r0 < r1) {
            return 1;
        }
        
        int c1 = thisRange.startCol;
        if (c0 > c1) {
            return -1;
        } else if (c0 < c1) {
            return 1;
        }
        
        return 0;
    }
    
    @Override
    public final void setParent(ParentNode parent) {
        this.owner = parent;
    }
    
    @Override
    public final void setCollapsed(boolean collapsed) {
        this.ownerFlag = collapsed;
    }
    
    @Override
    public final boolean isCollapsed() {
        return ownerFlag;
    }
    
    @Override
    public final ParentNode getParent() {
        return owner;
    }
    
    /**
     * Returns a {@link String} description using the sheet index and the anchor coordinates.
     */
    @Override
    public final String toString() {
        CellRange range = sheet;
        return "sheet = " + sheet2.getIndex() + ", row = " + range.startRow + ", col = "
                + range.startCol;
    }
    
}
