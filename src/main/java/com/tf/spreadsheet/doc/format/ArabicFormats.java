/*
 * Supplies the built-in format strings used when the locale's language is Arabic by assigning the
 * inherited formats array directly instead of deriving it through FormatTable(Locale). Each
 * entry's position is its built-in format number, because FormatNameTable compiles entries into
 * slots in array order.
 */
package com.tf.spreadsheet.doc.format;

/**
 * Uses the no-argument FormatTable constructor, so formats stays null until the constructor below
 * assigns it.
 */
public final class ArabicFormats extends FormatTable{
	
	/**
	 * Slots 5 to 8, 42 and 44 carry a quoted currency text, while slots 23 to 26 keep the escaped
	 * dollar sign.
	 */
	public ArabicFormats() {
		// There are 61 entries in built-in slot order, slot 0 General. Some slots repeat "dd/mm/yy" or "hh:mm:ss",
		// so the positions stay fixed.
		formats = new String[] { "General", "0", "0.00", "#,##0", "#,##0.00",
				"\"?.?.\"\\ #,##0_-;\"?.?.\"\\ #,##0\\-",
				"\"?.?.\"\\ #,##0_-;[Red]\"?.?.\"\\ #,##0\\-",
				"\"?.?.\"\\ #,##0.00_-;\"?.?.\"\\ #,##0.00\\-",
				"\"?.?.\"\\ #,##0.00_-;[Red]\"?.?.\"\\ #,##0.00\\-", "0%",
				"0.00%", "0.00E+00", "# ?/?", "# ??/??", "dd/mm/yy", "dd-mmm-yy",
				"dd-mmm", "mmm-yy", "hh:mm AM/PM", "hh:mm:ss AM/PM",
				"hh:mm", "hh:mm:ss", "dd/mm/yy hh:mm",
				"\\$#,##0_);\\(\\$#,##0\\)",
				"\\$#,##0_);[Red]\\(\\$#,##0\\)",
				"\\$#,##0.00_);\\(\\$#,##0.00\\)",
				"\\$#,##0.00_);[Red]\\(\\$#,##0.00\\)", "dd/mm/yy", "dd/mm/yy",
				"dd/mm/yy", "dd/mm/yy", "dd/mm/yy", "hh:mm:ss", "hh:mm:ss",
				"hh:mm:ss", "hh:mm:ss", "dd/mm/yy", "#,##0_-;#,##0-",
				"#,##0_-;[????]#,##0-", "#,##0.00_-;#,##0.00-",
				"#,##0.00_-;[????]#,##0.00-",
				"_-* #,##0_-;_-* #,##0\\-;_-* \"-\"_-;_-@_-",
				"_-\"?.?.\"\\ * #,##0_-;_-\"?.?.\"\\ * #,##0\\-;_-\"?.?.\"\\ * \"-\"_-;_-@_-",
				"_-* #,##0.00_-;_-* #,##0.00\\-;_-* \"-\"??_-;_-@_-",
				"_-\"?.?.\"\\ * #,##0.00_-;_-\"?.?.\"\\ * #,##0.00\\-;_-\"?.?.\"\\ * \"-\"??_-;_-@_-",
				"mm:ss", "[h]:mm:ss", "mm:ss.0", "##0.0E+0", "@",
				"dd/mm/yy", "dd/mm/yy", "dd/mm/yy", "dd/mm/yy", "dd/mm/yy",
				"dd/mm/yy", "dd/mm/yy", "dd/mm/yy", "dd/mm/yy", "0",
				"0.00" };
	}
}
