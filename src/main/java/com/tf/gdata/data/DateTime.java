package com.tf.gdata.data;

import java.time.OffsetDateTime;
import java.time.format.DateTimeParseException;

/**
 * A feed's time stamp (RFC 3339, "2011-05-02T08:30:00.000Z").
 */
public class DateTime {
	private final long value;

	public DateTime(long value) {
		this.value = value;
	}

	/**
	 * @throws NumberFormatException when the text is no RFC 3339 time
	 */
	public static DateTime parseDateTime(String text) {
		try {
			return new DateTime(OffsetDateTime.parse(text.trim()).toInstant().toEpochMilli());
		} catch (DateTimeParseException e) {
			throw new NumberFormatException("Invalid date/time format: " + text);
		}
	}

	/** milliseconds since the epoch */
	public long getValue() {
		return value;
	}
}
