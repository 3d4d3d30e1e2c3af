/*
 * Converts an octal value given as text to a decimal number. calculate converts the argument to a
 * string with a strict ScalarStringConverter, ComplexFormatter.parseOctal interprets it, and the
 * result is boxed as a Double. A FunctionException becomes an ErrorValue with its code, and any
 * other Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class OCT2DEC extends AbstractFunction {
    
    
    // Argument types & parameter types
    private static final int[] argTypes = new int[] { 3 };
    private static final int[] argRefFlags = new int[] { 1 };
    
    public OCT2DEC() {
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
    protected final Object calculate(SheetDocument document, Object[] param, int rowIndex, int colIndex, int sheetIndex, int rowSpan,
            int colSpan, byte wae, boolean pae) {
        Object ret = null;
        try{
            // create analyzing helper
            ScalarStringConverter converter = getAnalysisInfo(document);
            converter.setContext(rowIndex, colIndex, sheetIndex, 1024, 0);
            // Strict mode is set before convert is called, so it is already in effect when the
            // argument is read.
            converter.setStrict(true);
            
            String vOct = converter.convert(param[0]);
            
            // The result is a number rather than text, unlike the binary conversion, so no places
            // count is involved.
            ret = new Double(ComplexFormatter.parseOctal(vOct));
        }catch(FunctionException e){
            ret = new ErrorValue(e.m_error);
        }catch(Throwable t){
            TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
            ret = new ErrorValue((byte) 2);
        }
        return ret;
    }
    
}
