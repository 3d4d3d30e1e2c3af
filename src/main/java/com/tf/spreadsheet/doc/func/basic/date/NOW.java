/*
 * Implements NOW, which returns the current date and time as a serial number in the document's
 * date system. It takes no arguments, reports itself volatile, context dependent and date-valued,
 * and sets format index 22 in the constructor. calculate reads the 1904 flag and calls
 * currentDateTime, which converts a Calendar built for the default time zone and the locale from
 * LocaleUtil. A conversion failure becomes FunctionException code 2, which calculate turns into an
 * ErrorValue.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.common.i18n.LocaleUtil;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 현재 날짜를 시간으로 나타내는 일련번호를 돌려줍니다.
 * 
 * 참고
 * NOW() 함수는 셀을 계산할 때마다 업데이트됩니다. 
 * 
 */
public class NOW extends FFunction {
    
    private static final int[] argTypes = new int[0];
    
    public final int[] getArgTypes() {
		return argTypes;
	}
	
	public NOW() {
        variant = 3;
        formatIndex = 22;
        scope = 0;
    }

    /**
     * Returns true because the result comes from the system clock and changes from one evaluation
     * to the next.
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
        int row, int column, int sheetIndex,
        int fieldWidth, int digits,
        byte format, boolean arrayValue) {
        
        Object resultValue = null;
        
        try {
	        final boolean m_1904 = doc.getFunctions().isDate1904();
	        
        	double result = NOW.currentDateTime(m_1904);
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
    
    /**
     * Any exception from the conversion is reported as code 2 rather than 5, the same code
     * calculate uses for unexpected throwables.
     */
    private static double currentDateTime(boolean m_1904) {
    	
    	double d = 0;
    	
        try {      
			// Calendar.getInstance captures the current instant in the JVM's default time zone, so
			// the serial follows local wall-clock time.
			d = DateUtil.calendarToSerial(m_1904, Calendar
					.getInstance(TimeZone.getDefault(), LocaleUtil.getLocale()));
        }
        catch ( Exception e) {
			throw new FunctionException ((byte) 2);
        }
       	
        return d;
    }
}
