package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

/**
 * WEEKDAY 특정 날짜를 나타내는 숫자를 요일에 해당하는 숫자로 돌려줍니다. 구문 WEEKDAY(serial_number,return_type)
 * 
 */
public class WEEKDAY extends FFunction {

	private static final int[] argTypes = new int[] {
			1, 1
	};
    
    
    public final int[] getArgTypes() {
		return argTypes;
	}
    
    /**
     * Rows are indexed by return_type - 1, and columns by the day index from DateUtil, where
     * column 0 is Sunday in the first row's mapping. For example, return_type 2 on a Sunday gives
     * 7, and return_type 3 on a Monday gives 0.
     */
    private static final int[][] weekdayTable = {
    		{1,2,3,4,5,6,7}, /* 1 부터 7까지의 숫자로 표시되는 날짜 값은 일요일(=1) 부터 토요일(=7) 까지 나타냄*/
    		{7,1,2,3,4,5,6}, /* 1 부터 7까지의 숫자로 표시되는 날짜 값은 월요일(=1) 부터 일요일(=7) 까지 나타냄*/
    		{6,0,1,2,3,4,5}, /* 0 부터 6까지의 숫자로 표시되는 날짜 값은 월요일(=0) 부터 일요일(=6) 까지 나타냄*/
    };
    

    public WEEKDAY() {
        argCategory = 1;
        variant = 6;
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
        
        try {
            NumericFunction dim_info = getDimInfo(doc);
            dim_info.setPosition(row, column, sheetIndex);
                     
            double serial = dim_info.evaluateToDouble (pArguments[0]);

			// When return_type is omitted, the first mapping is used, with Sunday = 1.
			int method = 1; // 기본값
            if(pArguments.length > 1){
            	method = toIntRounded (dim_info.evaluateToDouble (pArguments[1]));
            }            
            
            boolean m_1904 = doc.getFunctions().isDate1904();
            
            // The serial is checked before the method, so an invalid date reports code 5 even when
            // the method is also wrong.
            if((DateUtil.isValidSerial(m_1904, serial)) == false) { 
            	// 유효한 일련번호가 아니면 오류
            	throw new FunctionException ((byte) 5);
            }
            
            // Only return types 1 to 3 are accepted. Other values, including 0 and values above 3,
            // give error code 5 instead of an out-of-bounds row.
            if(!(method <= 3 && method > 0)) { /* 1부터 3까지의 숫자만 인정됨. 범위를 벗어나면 Error*/
            	throw new FunctionException ((byte) 5);
            }
            
            int dayIndex  = DateUtil.getDayOfWeekIndex(m_1904, serial);
            
            double weekday = weekdayTable[method - 1][dayIndex]; 
            resultValue   = new Double (weekday);
            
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
}
