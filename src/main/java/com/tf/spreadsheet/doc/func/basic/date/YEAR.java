/*
 * Implements YEAR. calculate converts the single argument to a number with FormulaValueConverter,
 * passing the document's 1904 date-system flag, and getYear asks DateUtil for the year of that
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
 * YEAR
 * 일련 번호 형식의 날짜에서 연도를 나타내는 정수를 돌려줍니다.
 * 구문
 * YEAR(serial_number)
 * 
 */
public class YEAR extends FFunction {
    
    private static final int[] argTypes = new int[] {
            1
    };
    
    public final int[] getArgTypes() {
        return argTypes;
    }
    
    
    public YEAR() {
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
        
        try{	        
	        boolean m_1904 = doc.getFunctions().isDate1904();
	        
	        double cnt = FormulaValueConverter.toNumber(doc, m_1904, false, pArguments[0]);
	        int year = getYear(m_1904, cnt);
	        // The year, an int from DateUtil, is returned boxed as a Double.
	        retObj   = new Double(year);
        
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
     * Synchronized on the YEAR class, so concurrent calls run one at a time. DateUtil exceptions
     * become code 5 here, so calculate reports them as an ErrorValue without logging them.
     */
    private synchronized static int getYear(boolean m_1904, double p_Val) {
		
		int year = 0;
		try
		{
			year = DateUtil.getYear(m_1904, p_Val);
		}
		catch (Exception e)
		{
			throw new FunctionException ((byte) 5);					
		}
		
		return year;
    }
}
