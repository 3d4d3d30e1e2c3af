/*
 * Implements DAYS360, which counts the days between two date serials using 30-day months and a
 * 360-day year. calculate evaluates the start and end serials. When a third argument is present
 * and not null, it also evaluates a boolean that selects the European method. days360 converts
 * both serials to calendars, adjusts the day-of-month values for the chosen method, and combines
 * the year, month and day differences. Conversion failures become FunctionException code 5, which
 * calculate maps to an ErrorValue, while any other throwable is logged and gives code 2.
 */
package com.tf.spreadsheet.doc.func.basic.date;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DateUtil;
import com.tf.spreadsheet.doc.format.SerialNumberConversionException;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.BooleanArgument;
import com.tf.spreadsheet.doc.func.FFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * DAYS360 함수는 두 날짜 간의 일 수를 1년을 360일(12개월 * 30일)을 기준으로 계산하여 구합니다. 
 * 회계 계산의 기준으로 사용됩니다.
 * 
 * 사양
 * DAYS360(start_date,end_date,method)
 * 
 * Start_date: 계산의 기준이 되는 시작 날짜입니다.
 * End_date: 계산의 기준이 되는 끝 날짜입니다.
 * Method: 계산에 사용하는 기준으로, FALSE(미국식)나 TRUE(유럽식)를 지정합니다. 생략하면 FALSE(미국식)로 판단합니다.
 * 
 */
public class DAYS360 extends FFunction {

	private static final int[] argTypes = new int[] {
		1, 1, 1
	};
    
    public final int[] getArgTypes() {
		return argTypes;
	}
    
	public DAYS360() {        
        argCategory = 1;
        variant = 12; 
        scope = 8;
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
            dim_info.setPosition(row, column, sheetIndex);
            
            double ss = dim_info.evaluateToDouble (pArguments[0]);
            double es = dim_info.evaluateToDouble (pArguments[1]);
            
            boolean europ = false; // 기본값은 미국식
            
            // The method flag is read only with exactly three arguments, and a null third argument
            // means it was omitted. In both of those cases the US method is kept.
            if(pArguments.length == 3) {
	            BooleanArgument boo_info = getFormulaInfo(doc);
	            boo_info.setContext(row, column, sheetIndex);
	            // argument not used -> null
	            if(pArguments[2] != null) {
	            	europ  = boo_info.evaluateValue (pArguments[2]);
	            }
            }
            
            double result = days360(m_1904, ss, es, europ);
            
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
    
    public final int getMinArgCount() {
        return 1;
    }
    
    /**
     * The result is signed, so an end date before the start date gives a negative count.
     */
    public static double days360(boolean m_1904, double start, double end, boolean europ) {

		int s_year  = 0;
		int s_month = 0;
		int s_day   = 0;

		int e_year  = 0;
		int e_month = 0;
		int e_day   = 0;

		Calendar s_c;
		Calendar e_c;
		
		try
		{
			// Serials that DateUtil cannot convert are reported as code 5 instead of the
			// conversion exception.
			s_c = DateUtil.serialToCalendar(m_1904, start);
			e_c = DateUtil.serialToCalendar(m_1904, end);
			
		}
		catch (SerialNumberConversionException e)
		{
			throw new FunctionException ((byte) 5);		
		}

		s_year  = s_c.get(java.util.Calendar.YEAR);
		s_month = s_c.get(java.util.Calendar.MONTH) + 1;
		s_day   = s_c.get(s_c.DAY_OF_MONTH);

		e_year  = e_c.get(java.util.Calendar.YEAR);
		e_month = e_c.get(java.util.Calendar.MONTH) + 1;
		e_day   = e_c.get(e_c.DAY_OF_MONTH);

		// The GregorianCalendar serves only for its leap-year test on the start year, which
		// decides whether February 29 or February 28 is the last day of February.
		GregorianCalendar c = new GregorianCalendar();
		boolean s_is_leap = c.isLeapYear(s_year);



		if(europ == false) { /* 미국식 */

			// In the US method, a start on the 31st or on the last day of February counts as the
			// 30th.
			if(s_day == 31) {
				s_day = 30;
			}

			if(s_month == 2) {
				// 2월 말일이면 30일로 바꿈.
				if( s_is_leap == true ) { // 윤년
					if(s_day == 29) {
						s_day = 30;
					}
				} else {
					if(s_day == 28) {
						s_day = 30;
					}
				}
			}
			
			// An end on the 31st becomes the 1st of the next month when the adjusted start day is
			// before the 30th, and December rolls into January of the next year. Otherwise the end
			// counts as the 30th. Example: January 15 to March 31 gives an end of April 1, so
			// (1-15) + (4-1)*30 = 76.
			if(e_day == 31) {
				if(s_day < 30) {
					e_day = 1;
					e_month = e_month + 1;
					if(e_month == 13) {
						e_month =  1;
						e_year  =  e_year + 1;;
					}
				} else {
					e_day = 30;
				}
			}
			
		} else { /* 유럽식 */
			
			// In the European method, both 31sts simply become 30ths: January 31 to March 31 gives
			// (30-30) + (3-1)*30 = 60.
			if(s_day == 31) {
				s_day = 30;
			}
			if(e_day == 31) {
				e_day = 30;
			}
			
		}
		
		/* 1900년 3월 이전의 날짜는 하루를 뺌. */
		if(((e_year == 1900) && (e_month < 3) ))
		{
			e_day = e_day - 1;
		}
		
		if(((s_year == 1900) && (s_month < 3) ))
		{
			s_day = s_day - 1;
		}

		// Example in the US method, in a non-leap year after 1900: a start of February 28 becomes
		// 30, and an end of March 31 with a start day of 30 becomes 30, so the result is 0 +
		// (3-2)*30 = 30.
		return ((e_day-s_day) + 
				(e_month-s_month) * 30 + 
				(e_year-s_year)   * 12 * 30);
	}
}
