/*
 * Implements MONTH. calculate converts the single argument to a number with FormulaValueConverter,
 * passing the document's 1904 date-system flag, and getMonth asks DateUtil for the month of that
 * serial. Any exception from DateUtil becomes FunctionException code 5. calculate turns a
 * FunctionException into an ErrorValue with the same code, and logs any other throwable before
 * returning code 2.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * MONTH
 * 일련 번호 형식의 날짜에서 월을 나타내는 1-12 사이의 정수를 돌려줍니다.
 * 구문
 * MONTH(serial_number)
 * 
 */
public class MONTH extends FFunction {

	private static final int[] argTypes = new int[] {
			1
	};
    
    public final int[] getArgTypes() {
		return argTypes;
	}
    
    public MONTH() {
        variant = 0;
        scope = 1;
    }

    public final int getMinArgCount() {
        return 1;
    }
    
    protected final Object calculate (
        SheetDocument doc,
        Object[] pArguments,
        int row, int column,
        int sheetIndex,
        int fieldWidth, int digits,
        byte format, boolean arrayValue) {
    	
    	Object retObj = null;
        
        try {
	        boolean m_1904 = doc.getFunctions().isDate1904();
	        
	        double cnt = FormulaValueConverter.toNumber(doc, m_1904, false, pArguments[0]);
	        int month = getMonth(m_1904, cnt);
	        // The month, an int from DateUtil, is returned boxed as a Double, the numeric result
	        // type that the other date functions here also use.
	        retObj   = new Double(month);
	        
        } catch (FunctionException fe ) {
            retObj   = new ErrorValue (fe.m_error);
        } catch (Throwable he) {
            TFLog.error(TFLog.Category.SPREADSHEET,
            		he.getMessage(), he);
            retObj = new ErrorValue ((byte) 2);
        }
        
        return retObj;
    }
    
    /**
     * Wrapping DateUtil's exceptions here reports bad serials as code 5. The generic catch in
     * calculate, which logs and returns code 2, is then left for failures outside the date
     * conversion.
     */
    private static int getMonth(boolean p_1904, double p_Val) {
		
		int month = 0;
		try
		{
			month = DateUtil.getMonth(p_1904, p_Val);
		}
		catch (Exception e)
		{
			throw new FunctionException ((byte) 5);					
		}
		
		return month;
    }
    
}
