/*
 * Tracks the smallest number seen during a reference walk, and stops the walk by throwing the
 * cell's mapped error as soon as an error value arrives.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ReferenceVisitor;

final class MinAccumulator implements ReferenceVisitor {
    
    double min;
    
    MinAccumulator() {
        // If no value is ever visited, min stays at Double.MAX_VALUE.
        min = Double.MAX_VALUE;
    }
    
    public final void onReference(boolean isLogical, CellValue2 out) {
    	if (out.isError()) {
    		throw new FunctionException(ErrorValue.forCellError(out.getByte()));
    	}
        min = Math.min(min, out.getNumber());
    }
    
    public final byte getArgType() {
        return 36;
    }
}
