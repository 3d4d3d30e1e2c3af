/*
 * Returns the first argument unless it is an error value, in which case the second argument is
 * returned instead.
 */
package com.tf.spreadsheet.doc.func.extended.logical;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;

public class IFERROR extends AbstractFunction {
	
	private static final int[] argTypes = new int[]{1, 1};
	
	/**
	 * Constructor
	 */
	public IFERROR(){
		argCategory = 2;
		variant = 90;
		scope = 38;
	}

	@Override
	public final int getMinArgs() {
		return 1;
	}
	
	public final int[] getArgTypes() {
        return argTypes;
    }
	
	 /**
     * {@inheritDoc}
     */
    protected final Object calculate(SheetDocument doc, Object[] args,
            int sheetIndex, int row, int col, int maxRow, int maxCol,
            byte range2dArgumentType, boolean isArrayFormula) {

        Object subResult = null;
        // Only the two-argument form produces a value. A call with one argument, which getMinArgs
        // allows, yields error code 2.
        if (args.length == 2) {
        	if (args[0] instanceof ErrorValue) {
        		subResult = args[1];
        	} else {
        		subResult = args[0];
        	}
        } else {
        	subResult = new ErrorValue((byte) 2);
        }
        
        return subResult;
    }
	
	

}
