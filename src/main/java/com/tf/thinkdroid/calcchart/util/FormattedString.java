/*
 * Produces a cell's display text and colour lazily. setContext or setChars stores the input and
 * clears the parsed flag, and the first call to getText or getFormatId runs parse. parse formats
 * the cell through the sheet when no chars are held, then strips the embedded control sequences.
 */
package com.tf.thinkdroid.calcchart.util;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.NamedData;

public final class FormattedString {
	private SheetDocument document;
	private byte[] rawFormat;
	private CellValue2 cellRef;
	private Sheet sheet;
	private short styleIndex;
	private char[] chars;
	private String text;
	public boolean valid;
	private boolean parsed;
	private int formatId;

	public final void setContext(SheetDocument doc, Sheet parent, CellValue2 cell, short style) {
		document = doc;
		sheet = parent;
		parsed = false;
		chars = null;
		cellRef = cell;
		
		NamedData formatData = doc.formatSet.getPattern(style);
		styleIndex = style;
		rawFormat = formatData.data;
		// valid reflects only whether the style's pattern bytes are accepted by the document's
		// default format.
		valid = doc.defaultFormat.isValid(rawFormat);
	}

	private void parse() {
	    
		if (this.chars == null) {
			// The sheet formats every kind of value with the cell's pattern (numbers in the
			// book's date system).
			this.chars = sheet.formatCell(this.cellRef, styleIndex);
			
			if (this.chars == null) {
				this.formatId = 0;
				this.text = null;
				parsed = true;
				return;
			}
		}

		char[] formattedChars = chars;
		int color = 0;
		StringBuilder sb = new StringBuilder();
		for (int i = 0, len = formattedChars.length; i < len; i++) {
			char c = formattedChars[i];
			
			// The char 65535 starts a control sequence whose code char is never emitted. '_' and
			// '*' also drop the next char, and 'c' reads the next two chars as the high and low
			// halves of the colour; for example, 0x00FF then 0x0000 give 0x00FF0000.
			if (c == 65535) {
				i++;
				c = formattedChars[i];
				if (c == '_') {
					i++;
				} else if (c == 'c') {
					i++;
					c = formattedChars[i];
					color = (int) c << 16;
					i++;
					c = formattedChars[i];
					color |= (int) c;
				} else if (c == '*') {
					i++;
				}
			} else {
				sb.append(c);
			}
		}

		String str = sb.toString();

		this.formatId = color;
		this.text = str;

		parsed = true;
	}

	public final String getText() {
		if (!parsed)
			parse();
		return this.text;
	}

	public final void setChars(char[] chars) {
		document = null;
		cellRef = null;
		rawFormat = null;

		parsed = false;
		valid = false;
		if (chars != null) {
			this.chars = chars.clone();
		}
	}
	
	public final int getFormatId() {
		if (!parsed) {
			parse();
		}
		
		return formatId;
	}
}
