/*
 * Implements the spreadsheet DATE function. calculate evaluates three numeric arguments, rounds
 * each to an int and passes them, with the document's 1904 date-system flag, to dateSerial, which
 * turns year, month and day into a serial day number. Months and days outside their usual range
 * roll over into neighbouring years and months. Range failures surface as FunctionException code
 * 5, which calculate turns into an ErrorValue; any other throwable is logged and becomes
 * ErrorValue code 2.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

/**
 * DATE
 * 특정 날짜를 나타내는 일련번호를 돌려줍니다.
 * 구문
 * DATE(year, month, day)
 * 인수
 * Year 인수는 0에서 9999까지의 숫자이어야 합니다.
 * 
 */
public class DATE extends FFunction {

	private static final int[] argTypes = new int[] {
			1, 1, 1
	};
    
    public final int[] getArgTypes() {
		return argTypes;
	}

    public DATE() {
        argCategory = 1;
        variant = 10;
        formatIndex = 14;
        scope = 1;
    }

    protected final Object calculate (
        SheetDocument doc,
        Object[] pArguments,
        int row, int column,
        int sheetIndex,
        int fieldWidth, int digits,
        byte format, boolean arrayValue) {
        
        Object resultValue = null;
        
        final boolean m_1904 = doc.getFunctions().isDate1904();
        
        try {
            NumericFunction dim_info = getDimInfo(doc);
            // Sets the evaluator to this cell's row, column and sheet before the three arguments
            // are evaluated, so each one is read in the formula's own context.
            dim_info.setPosition(row, column, sheetIndex);
        
            int year  = toIntRounded (dim_info.evaluateToDouble (pArguments[0]));
            int month = toIntRounded (dim_info.evaluateToDouble (pArguments[1]));
            int day   = toIntRounded (dim_info.evaluateToDouble (pArguments[2]));
        
            // The three rounded ints go to dateSerial, and the serial comes back boxed as a
            // Double.
            resultValue   = new Double (dateSerial(m_1904, year, month, day));
            
        } catch (FunctionException fe ) {
            resultValue   = new ErrorValue (fe.m_error);
        } catch (Throwable he) {
            TFLog.error(TFLog.Category.SPREADSHEET,
            		he.getMessage(), he);
            resultValue = new ErrorValue ((byte) 2);
        }
        
        return resultValue;
    }
    
    public final int getMinArgCount() {
        return 1;
    }

    
    public static double dateSerial(boolean m_1904, int pYear, int pMonth,
            int pDay) {

        // Year and month limits are checked on the raw values, before the 1900 offset below is
        // applied.
        if ((pYear < 0) || (pYear > 9999) || ((pMonth > 32766) || (pMonth < -32768))) {
        	// Year 인수는 0에서 9999까지의 숫자이어야 합니다.
            throw new FunctionException((byte) 5);
        }
        
        if ((pDay > 32767) || (pDay < -32768)) {
        	// 범위를 벗어난 일 값은 32767 로 고정함.
        	pDay = 32767;
        }
        
        // Years 0 to 1899 count as offsets from 1900, so 108 becomes 2008, while 1900 to 9999 are
        // kept as given.
        if (pYear < 1900) {
            pYear += 1900;
        }

        if (pYear > 9999) {
            // Year 인수는 0에서 9999까지의 숫자이어야 합니다.
            throw new FunctionException((byte) 5);
        }
        
        int res;
        
        try
        {
	        // 계산 중 생기는 예외는 FunctionException 으로 바꿔 던짐.
	        
	        // 입력된 pMonth 가 0또는 마이너스 이면 그 전 연도로 변환을 해야 하기 때문에 아래 로직이 필요함
	        int y, m;
	        // Splits pMonth into a year offset y and a month m from 1 to 12, keeping month 12 in
	        // the given year: 14 gives y=1, m=2, and 12 gives y=1, m=0, which becomes y=0, m=12. A
	        // pMonth of 0 also takes this branch and gives y=-1, m=12, December of the year
	        // before.
	        if(pMonth >= 0) {
	        	y = pMonth / 12;
	        	m = pMonth % 12;
	        	if (m == 0) {
	        		y = y - 1;
	        		m = 12;
	        	}
	        } else {
	        	// Java division truncates toward zero, so -1 gives y=0 and m=-1, adjusted to m=11
	        	// and y=-1, November of the year before. -12 gives m=0, which becomes y=-2 and
	        	// m=12.
	        	y = pMonth / 12;
	        	m = pMonth % 12;
	        	if (m == 0) {
	        		y = y - 1;
	        		m = 12;
	        	} else {
	        		m = m + 12;
	        		y = y - 1;
	        	}
	        }
	        
	        // Takes the serial of the first day of the resolved month and adds pDay - 1. Day 0
	        // therefore lands on the last day of the previous month, and a day past the month's
	        // end spills into the following months.
	        int serial = (int)DateUtil.dateTimeToSerial(m_1904, pYear + y, m, 1, 0, 0, 0, 0);
	        res = serial + pDay - 1;
	        // Results below 0 or above the upper serial limit are rejected. The catch below turns
	        // this and any exception from the conversion into code 5.
	        if (res < 0 || res > 2958465.857869699) {
	        	throw new FunctionException((byte) 5);
	        }
        }
        catch (Exception e)
        {
        	throw new FunctionException((byte) 5);
        }
        
        return res;
    }
}
