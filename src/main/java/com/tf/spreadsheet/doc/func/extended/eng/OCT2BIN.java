/*
 * Converts an octal value given as text to binary text, optionally with a places count. calculate
 * converts the first argument to a string. If a second argument is present and is not a
 * FormulaHolder, calculate evaluates it as a number and reduces it to an int for places.
 * ComplexFormatter.parseOctal turns the octal text into a number, and ComplexFormatter.toBinary
 * renders it with or without places. A FunctionException becomes an ErrorValue with its code, and
 * any other Throwable is logged and becomes error code 2.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.ScalarStringConverter;

public class OCT2BIN extends AbstractFunction {
    
    
    // Argument types & parameter types
    private static final int[] argTypes = new int[] { 3, 3 };
    private static final int[] argRefFlags = new int[] { 1, 1 };
    
    public OCT2BIN() {
        defaultValue = NOTHING;
        variant = 21;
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
        return 3;
    }
    
    /**
     * @see com.tf.spreadsheet.doc.func.AbstractFunction#isArrayAware()
     */
    public final boolean isArrayAware() {
        return false;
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
            converter.setContext(rowIndex, colIndex, sheetIndex, 0, 0);
            converter.setStrict(true);
            
            String vOct = converter.convert(param[0]);
            
            // Only a call with exactly two arguments can supply places, and any other count falls
            // through to the conversion without places.
            if(param.length == 2){
                // A FormulaHolder in the places slot is not evaluated, and the value is converted
                // as if no places were given.
                if(!(param[1] instanceof FormulaHolder)){
                    
                    NumericFunction numFunc = getSheetInfo(document);
                    numFunc.setPosition(rowIndex, colIndex, sheetIndex, 1024, 0);
                    numFunc.setStrict(true);
                    
                    // The evaluated double is reduced to an int by toIntRounded before it reaches
                    // toBinary as the places count.
                    int places = toIntRounded(numFunc.evaluateToDouble(param[1]));
                    
                    ret = ComplexFormatter.toBinary(ComplexFormatter.parseOctal(vOct), places);
                }else{
                    ret = ComplexFormatter.toBinary(ComplexFormatter.parseOctal(vOct));
                }
            }else{
                ret = ComplexFormatter.toBinary(ComplexFormatter.parseOctal(vOct));
            }
        }catch(FunctionException e){
            ret = new ErrorValue(e.m_error);
        }catch(Throwable t){
            TFLog.error(TFLog.Category.CALCULATION, t.getMessage(), t);
            ret = new ErrorValue((byte) 2);
        }
        return ret;
    }
    
}
