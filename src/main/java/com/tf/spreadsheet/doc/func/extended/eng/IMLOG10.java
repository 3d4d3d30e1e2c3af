/*
 * Computes the base-10 logarithm of one complex number given as text. calculate converts the
 * argument to a string, and log10 parses it, takes the natural complex logarithm, divides both
 * parts by ComplexNumber.LN10 and formats the result. A FunctionException becomes an ErrorValue
 * with its code, and any other Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class IMLOG10 extends AbstractFunction {
    
    // Argument types & parameter types
    private static final int[] argTypes = new int[] { 3 };
    private static final int[] argRefFlags = new int[] { 1 };
    
    public IMLOG10() {
        variant = 11;
        scope = 1;
    }

    /**
     * @see com.tf.spreadsheet.doc.func.AbstractFunction#getArgTypes()
     */
    public final int[] getArgTypes() {
        return argTypes;
    }
    /**
     * @see com.tf.spreadsheet.doc.func.AbstractFunction#getParamTypes()
     */
    public final int[] getParamTypes() {
        return argRefFlags;
    }

    /**
     * @see com.tf.spreadsheet.doc.func.AbstractFunction#getMinArgs()
     */
    public final int getMinArgs() {
        return 1;
    }

    /**
     * @see com.tf.spreadsheet.doc.func.AbstractFunction#calculate(SheetDocument, Object[], int, int, int, int, int, byte, boolean)
     */
    protected final Object calculate(SheetDocument document, Object[] param, int rowIndex, int colIndex, int sheetIndex,
            int rowSpan, int colSpan, byte wae, boolean pae) {
        
        Object ret = null;
        try{
            // create analyzing helper
            ScalarStringConverter converter = getAnalysisInfo(document);
            converter.setContext(rowIndex, colIndex, sheetIndex, 1024, 0);
            converter.setStrict(true);
            
            // call IMLOG10
            String num = converter.convert(param[0]);
            String value = log10(num);
            ret = value;
        
        }catch (FunctionException e) {
            ret = new ErrorValue(e.m_error);
        }catch (Throwable t) {
            TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
            ret = new ErrorValue((byte) 2);
        }
        
        return ret;
    }


    /**
     * Follows the same steps as the natural-log function, and only the constant divisor differs.
     * Dividing the real and imaginary parts by the same constant changes the base of the whole
     * complex logarithm at once.
     */
    private static String log10(String num) throws FunctionException {
        ComplexNumber cn = null;
		
		try{
			cn = ComplexNumber.parse(num);
			
	        double real = 0;
	        double imag = 0;
	        //make result
	        real = Math.log(cn.modulus()) / ComplexNumber.LN10 ;
	        imag = cn.argument() / ComplexNumber.LN10;

			// Overwriting the parsed object keeps its suffix for format.
			cn.real = real;
			cn.imag = imag;
		
		}catch(FunctionException e) {
			throw e;
		}
	
       return cn.format();
    }

}
