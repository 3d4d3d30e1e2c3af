/*
 * Sums the numeric cells of a range whose matching positions satisfy every criteria pair. The
 * first argument is the sum range, and the rest come as (criteria range, criterion) pairs.
 * calculate checks each criteria range against the size of the sum range. It then passes the pairs
 * one by one to CriteriaUtil.filterCells with a single shared flag array that starts all true, so
 * each pair works on the flags the earlier pairs left. A second pass walks the cells of the sum
 * range and adds each number whose flag is still set. Structural mismatches return error code 2,
 * and named tokens in range positions return error code 3.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.CellIterator2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.CriteriaUtil;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.AbstractFunction;

public class SUMIFS extends AbstractFunction {
    
    private static final int[] argTypes = new int[] { 3, 7 };
    private static final int[] altParamTypes = new int[] { 3, 1 };
    
    /**
     * Constructor
     */
    public SUMIFS() {
        argCategory = 1;
        variant = 108;
        scope = 37;
    }
    
    /**
     * {@inheritDoc}
     */
    public final int[] getArgTypes() {
        return argTypes;
    }
    
    /**
     * {@inheritDoc}
     */
    public final int getMinArgs() {
        return 1;
    }
    
    public final int[] getRepeatingTypes() {
    	return altParamTypes;
    }
    
    /**
     * Repetition begins at argument index 1, the same index where the pair loop in calculate
     * starts.
     */
    public final int getRepeatStart() {
    	return 1;
    }
    
    /**
     * {@inheritDoc}
     */
    protected final Object calculate(SheetDocument doc, Object[] args,
            int sheetIndex, int row, int col, int maxRow, int maxCol,
            byte range2dArgumentType, boolean isArrayFormula) {
        
        Object result = null;
        try {
        	if (args[0] instanceof CellRange) {
        		// A NamedToken also passes the CellRange test, so it is excluded explicitly and
        		// answered with error code 3.
        		if (!(args[0] instanceof NamedToken)) {
        			CellRange actualRange = (CellRange)args[0];
            		boolean isCaseSensitive = doc.getFunctions().isCaseSensitive();
            		CellRange criteriaRange;
            		boolean[] filterFlags = null;
            		// Stepping by two visits each criteria range at index i together with its
            		// criterion at i+1.
            		for (int i=1; i<args.length; i+=2) {
                		if (args[i] instanceof CellRange && !(args[i] instanceof NamedToken)) {
                			criteriaRange = (CellRange)args[i];
                			if (!CriteriaUtil.isSameSize(actualRange, criteriaRange)) {
                            	return new ErrorValue((byte) 2);
                            }
                			
                            // Numeric criteria are kept as numbers, and anything else is converted
                            // to text before matching.
                            Object criteria = (args[i+1] instanceof Number) ? (Number)args[i+1] : FormulaValueConverter.toText(args[i+1]);
                            
                            // The flag array is sized from the first criteria range, which the
                            // size check just above has tied to the shape of the sum range.
                            if (filterFlags == null) {
                            	filterFlags = new boolean[criteriaRange.getRowCount() * criteriaRange.getColumnCount()];
                            	for (int j=0; j<filterFlags.length; j++) {
                                	filterFlags[j] = true;
                                }
                            }
                            // Filters out cells by checking the criteria condition
                            CriteriaUtil.filterCells(isCaseSensitive, doc, sheetIndex, criteriaRange, criteria, filterFlags);
                		} else if (args[i] instanceof NamedToken) {
                         	return new ErrorValue((byte) 3);
                        } else {
                        	return new ErrorValue((byte) 2);
                        }
                	}
            		
            		// Calculates the SUMIFS()
            		CellIterator2 cellIt = doc.getSheet(actualRange instanceof IndexedRange ? ((IndexedRange) actualRange).startIndex : sheetIndex).cellIterator((byte) 12,
            				actualRange.startRow, actualRange.startCol, actualRange.endRow, actualRange.endCol);
            		
            		// The iterator above reads from the sheet given by an IndexedRange's
            		// startIndex when the sum range is one, and otherwise from the formula's own
            		// sheet. Only numeric cells can add to the sum.
            		double sumValue = 0;
            		int filterIndex = 0;
            		while (cellIt.hasNext()) {
                    	CellValue2 cellVal = cellIt.cursor.next();
                    	if (cellVal.isNumber()) {
                    		// The flags hold one slot per cell of the range, row by row, so the
                    		// index comes from the cell's place in the range. If no criteria pair
                    		// was given, filterFlags is still null here, and the resulting
                    		// exception becomes error code 2.
                    		filterIndex = (cellIt.getRow() - actualRange.startRow) * actualRange.getColumnCount()
                    				+ cellIt.getCol() - actualRange.startCol;
                    		// Example: for a sum range starting at row 1, column 1 and three
                    		// columns wide, the cell at row 2, column 2 maps to (2-1)*3 + (2-1) =
                    		// 4.
                    		if (filterFlags[filterIndex]) {
                    			sumValue += cellVal.getNumber();
                    		}
                    	}
                    	
                    }
            		result = new Double(sumValue);
        		} else {
        			result = new ErrorValue((byte) 3);	
        		}
        	} else {
    			result = new ErrorValue((byte) 2);	
    		}
        } catch (final FunctionException e) {
            result = new ErrorValue(e.m_error);
        } catch (final Throwable e) {
            TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
            result = new ErrorValue((byte) 2);
        }
        return result;
    }
}
