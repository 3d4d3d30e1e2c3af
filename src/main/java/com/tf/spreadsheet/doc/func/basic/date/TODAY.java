/*
 * Implements TODAY, which returns the serial number of the current date in the document's date
 * system. It takes no arguments, is marked volatile and context dependent, and uses format index
 * 14. calculate reads the 1904 flag and calls currentDate, which reads the system clock through
 * java.util.Date and passes the calendar year, month and day to DateUtil.dateToSerial. Failures
 * there become FunctionException code 5, which calculate maps to an ErrorValue.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.Date;

/**
 * TODAY function - Returns the serial number of the current date.
 */

public class TODAY extends FFunction {

	private static final int[] argTypes = new int[0];
    
    public final int[] getArgTypes() {
		return argTypes;
	}
	
	public TODAY() {
        variant = 3;
        formatIndex = 14;
        scope = 0;
    }

    /**
     * Returns true because the value depends on the system clock, so a result from an earlier
     * evaluation can be out of date.
     */
    public final boolean isVolatile() {
        return true;
    }
    
    public final boolean isArrayArgument() {
        return false;
    }
    
    public final boolean isDateResult() {
        return true;
    }

    
    public final boolean isContextDependent() {
        return true;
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
        
        Object resultValue = null;
        
        try {        
	        final boolean m_1904 = doc.getFunctions().isDate1904();
	        
        	double result = TODAY.currentDate(m_1904);
        	resultValue = new Double(result);
        } catch (FunctionException fe ) {
            resultValue   = new ErrorValue (fe.m_error);
        } catch (Throwable he) {
            TFLog.error(TFLog.Category.SPREADSHEET,
            		he.getMessage(), he);
            resultValue = new ErrorValue ((byte) 2);
        }
        
        return resultValue;
    }
    
    @SuppressWarnings("deprecation")
	private static synchronized double currentDate(boolean m_1904) {
		double d = 0;
		
		try {
			// java.util.Date 의 연도는 1900 기준, 월은 0 기준임.
			Date date = new Date(System.currentTimeMillis());
			int year = date.getYear() + 1900;
			int month = date.getMonth() + 1;
			// getDate gives the day of the month from 1 to 31 and needs no offset, unlike year and
			// month.
			d = DateUtil.dateToSerial(m_1904, year, month, date.getDate());
		} catch (Exception e) {
			throw new FunctionException((byte) 5);
		}
		
		return d;
	}
}
