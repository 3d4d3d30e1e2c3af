package com.tf.show.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * utility wrapper to access the ISO 8601 date format. 
 *
 */
public final class IsoDateUtils {


    /**
     * kk is hour 1 to 24 and reads 24 as midnight; parsing is lenient by default.
     */
    private static final SimpleDateFormat isoFormat = new SimpleDateFormat ("yyyy-MM-dd'T'kk':'mm':'ss'.'SSS");    
    private static final SimpleDateFormat isoOutputFormat = new SimpleDateFormat ("yyyy-MM-dd'T'HH':'mm':'ss'.'SSS");
    /**
     * Order of this array fixes the order of values returned by toCalendarFields.
     */
    private static final int[] calendarFields = {
        Calendar.YEAR,
        Calendar.MONTH,             // (0-11)
        Calendar.DAY_OF_WEEK,       // 1-Sunday...(1-7)
        Calendar.DAY_OF_MONTH,      // (1-31)
        Calendar.HOUR_OF_DAY,       // (0-23)
        Calendar.MINUTE,            // (0-59)
        Calendar.SECOND,            // (0-59)
        Calendar.MILLISECOND };
    

    /**
     * Constructs a date from its parts, with a 1-based month.
     * 
     * Throws a ParseException if the parts do not form a date the ISO format accepts.
     * 
     * @return a Java Date representing a same-time view of this ISO
     */
    public static Date parseDateParts(int yr, int mo, int day, int hr, int min, int sec, int ms) throws ParseException {
    	StringBuilder isoData = new StringBuilder();
        // Fields are not zero-padded, so month 3 gives "2024-3-..."; lenient parsing still accepts
        // this.
        isoData.append(yr).append('-');
        isoData.append(mo).append('-');
        isoData.append(day).append('T');
        isoData.append(hr).append(':');
        isoData.append(min).append(':');
        isoData.append(sec).append('.');
        isoData.append(ms);

    	return parseIsoDate(isoData.toString());
    }
    

    
    
    /**
     * Splits the date into the calendar fields listed above, in the default time zone and locale.
     * The month is 1-based and the day of week runs from 1 (Monday) to 7 (Sunday).
     * 
     * @param date the date to split
     * @return int[] date values
     */
    public static int[] toCalendarFields(Date date) {
    	// Eight values: year, month, day of week, day of month, hour, minute, second, millisecond.
    	final int[] dateParts = new int[calendarFields.length];
    	
        final Calendar system = Calendar.getInstance(TimeZone.getDefault(), Locale.getDefault());
        system.setTime(date); 
        
        for (int i=0; i<calendarFields.length; i++) {
        	int val = system.get(calendarFields[i]);
    		// Calendar months are 0-based, so January (0) becomes 1.
    		dateParts[i] = (calendarFields[i] == Calendar.MONTH? val+1 : val);    		

    		if (calendarFields[i] == Calendar.DAY_OF_WEEK) {
    			// Calendar's Sunday is 1, so Sunday becomes 7 and Monday (2) becomes 1.
    			dateParts[i] = (val == 1? 7 : val - 1);
    		}
    	}
    	
    	return dateParts;
    }
    

    
    
  
	public static Date parseIsoDate(String isoFormattedString) throws ParseException {
		// SimpleDateFormat is not thread-safe, so the shared instance is locked for each use.
		synchronized (isoFormat) {
			return isoFormat.parse(isoFormattedString);
		}
	}

	public static String formatIsoDate(Date toFormat) {
		synchronized (isoOutputFormat) {
			return isoOutputFormat.format(toFormat);
		}
	}
	
	

}
