/*
 * Wraps decoded string text; toString adds parentheses, and the char-array constructor keeps only
 * the first len characters.
 */
package com.tf.thinkdroid.pdf.pdf;

public class PDFString
{
	private String str;

	public PDFString(String str) {
		this.str = str;
	}
	
	PDFString(	StringBuffer buf)
	{
		str = buf.toString();
	}

	PDFString( char[] buf, int len) {
		str = new String(buf, 0, len);
	}

	public String getString() {
		return str;
	}

	public String toString() {
		return "(" + str + ")";
	}
}
