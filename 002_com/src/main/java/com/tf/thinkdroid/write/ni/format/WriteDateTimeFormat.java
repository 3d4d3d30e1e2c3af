package com.tf.thinkdroid.write.ni.format;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import com.tf.thinkdroid.write.ni.format.CalendarInfo.CalendarType;

public class WriteDateTimeFormat {
	public synchronized static String applyFormat(Locale locale, String format, Calendar cal) {
		return applyFormat(locale, format, cal, CalendarType.BC);
	}
	
	public synchronized static String applyFormat(Locale locale, String format, Calendar cal, CalendarType type) {
		SimpleDateFormat formatter = new SimpleDateFormat(format, locale);

		// The type digit sits right after "'NumDB"; the pattern starts after that digit and the
		// closing quote, two characters past the prefix.
		if (format.startsWith("'NumDB")) {
			int numDBType =
					Integer.parseInt(format.substring(NumDBList.NUMDB_PREFIX.length(),
							NumDBList.NUMDB_PREFIX.length()+ 1));
			String[] numbers = NumDBList.getInstance().getNumDB(numDBType);
			formatter.setNumberFormat(new AlternativeNumberFormat(numbers));
			formatter.applyPattern(format.substring(NumDBList.NUMDB_PREFIX.length() + 2));
		}
		
		// Year offsets applied to the caller's Calendar, which is changed in place: AD adds 2333,
		// so 2024 becomes 4357, and JAPANESE_ERA subtracts 1988, so 2024 becomes 36.
		switch (type) {
		case AD:
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 2333);
			break;
		case JAPANESE_ERA:
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) - 1988);
			break;
		}
		
		return formatter.format(cal.getTime());
	}
	
	public static String[] getDateTimePatterns(Locale locale) {
		return getDateTimePatterns(locale, CalendarType.BC);
	}
	
	public static String[] getDateTimePatterns(Locale locale, CalendarType type) {
		return LocaleDataManager.getInstance().getDateTimePatterns(locale, type);
	}
}
