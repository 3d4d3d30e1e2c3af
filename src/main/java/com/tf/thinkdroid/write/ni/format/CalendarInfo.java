/*
 * Chooses the calendar systems a locale offers from its language code alone. Korean gets BC and
 * AD, Japanese gets BC and JAPANESE_ERA, and any other language gets only BC. Each CalendarType
 * carries a description string and the resource key of its date-time patterns.
 */
package com.tf.thinkdroid.write.ni.format;

import java.util.Locale;

public class CalendarInfo {
	public static CalendarType[] getCalendarType(Locale locale) {
		String language = locale.getLanguage();
		
		if (language.equals("ko")) {
			return new CalendarType[] {CalendarType.BC, CalendarType.AD};
		} else if (language.equals("ja")) {
			return new CalendarType[] {CalendarType.BC, CalendarType.JAPANESE_ERA};
		}
		
		return new CalendarType[] { CalendarType.BC };
	}
	
	/**
	 * True exactly for the two languages that getCalendarType gives a second entry, so the two
	 * checks must change together.
	 */
	public static boolean hasOneMoreCalendar(Locale locale) {
		return (locale.getLanguage().equals("ko") || locale.getLanguage().equals("ja"));
	}

	public enum CalendarType {
		BC("서기", "DATE_TIME_PATTERNS_BC"),
		AD("단기", "DATE_TIME_PATTERNS_AD"),
		JAPANESE_ERA("일본 연호", "DATE_TIME_PATTERNS_JAPANESE_ERA");
		
		private String description;
		private String patternKey;
		
		private CalendarType(String description, String patternKey) {
			this.description = description;
			this.patternKey = patternKey;
		}

		public final String getDescription() {
			return description;
		}

		public final String getPatternKey() {
			return patternKey;
		}
	}
}
