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
		// so 2024 becomes 4357, and JAPANESE_ERA subtracts 1988 before May 2019 and 2018 from then on,
		// so 2024 becomes 6.
		switch (type) {
		case AD:
			cal.set(Calendar.YEAR, cal.get(Calendar.YEAR) + 2333);
			break;
		case JAPANESE_ERA:
			int year = cal.get(Calendar.YEAR);
			boolean reiwa = year > 2019 || (year == 2019 && cal.get(Calendar.MONTH) >= Calendar.MAY);
			cal.set(Calendar.YEAR, year - (reiwa ? 2018 : 1988));
			if (reiwa) {
				// The patterns name the era Heisei; from May 2019 it is Reiwa.
				formatter.applyPattern(formatter.toPattern().replace("\u5e73\u6210", "\u4ee4\u548c"));
			}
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
