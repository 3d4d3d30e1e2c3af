/*
 * Adds up the numbers seen during a reference walk and counts them, so callers can form an
 * average; an error value stops the walk by throwing its mapped error.
 */
package com.tf.spreadsheet.doc.func.basic.statistical;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ReferenceVisitor;

public class SumCountAccumulator implements ReferenceVisitor {
	
    public double sum;
    public int count;
    
    public void onReference(boolean isLogical, CellValue2 out) {
    	if (out.isError()) {
    		throw new FunctionException(ErrorValue.forCellError(out.getByte()));
    	}
    	sum += out.getNumber();
        count++;
    }
    
    public final double getSum() {
    	return sum;
    }
    
    /**
     * Returned as a double, so sum divided by this value is a floating-point division.
     */
    public final double getCount() {
    	return count;
    }
    
    public byte getArgType() {
        return 4;
    }
}
