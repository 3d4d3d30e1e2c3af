package com.tf.thinkdroid.pdf.cpdf;

import com.tf.thinkdroid.pdf.pdf.CharCodeToUnicode;
import com.tf.thinkdroid.pdf.pdf.XRef;
import com.tf.thinkdroid.pdf.render.FontObj;
import com.tf.thinkdroid.pdf.render.XYRect;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.Vector;
import java.util.zip.Deflater;

/** Simple utility class for processing and formatting PDF elements. */
public class PdfUtils {

	//-----------------------------------------------------------------------------------------

	/** A multiplier for converting a dimension in user space to a dimension in device space. */
	public static final float SCALE_USER_TO_DEV = 4.1666665f;
	
	/** A multiplier for converting a dimension in device space to a dimension in user space. */
	public static final float SCALE_DEV_TO_USER = 0.24f;
	
	//=========================================================================================

	/**
	 * Creates an extended bounding box. The coordinates (x-y) define the location of the given
	 * border.
	 * 
	 * <p>The extended bounding box is created so that it's exactly one pixel wider and one pixel
	 * higher than the given border. Additionally the respective border width is added to each size.
	 * 
	 * @param x1 one end of a range
	 * @param y1 one end of a range
	 * @param x2 the other end of a range
	 * @param y2 the other end of a range
	 * @param radius the width of the bounding box border (equals half the stroking width)
	 * @return the extended bounding box
	 */
	static XYRect createClipBox (float x1, float y1, float x2, float y2, float radius) {

		//shift to imaging model and signal quantization
		XYRect clip = new XYRect ();
		if (x1 < x2) {
			// Casting to int truncates toward zero, so a negative x1 - radius rounds up rather
			// than down; the box relies on the added pixel and 0.5 to still cover the border.
			clip.x = (int) (x1 - radius);
			// Width is the span plus one pixel for the end coordinate, plus 0.5 for rounding, plus
			// the border on both sides; e.g. x1=10, x2=20, radius=1 gives (int)(10+1+0.5+2) = 13.
			clip.width = (int) ((x2 - x1) + 1 + 0.5f + 2f * radius);
		}
		else {
			clip.x = (int) (x2 - radius);
			clip.width = (int) ((x1 - x2) + 1 + 0.5f + 2f * radius);
		}
		// The y axis is handled like x, so the order of the two end points never matters.
		if (y1 < y2) {
			clip.y = (int) (y1 - radius);
			clip.height = (int) ((y2 - y1) + 1 + 0.5f + 2f * radius);
		}
		else {
			clip.y = (int) (y2 - radius);
			clip.height = (int) ((y1 - y2) + 1 + 0.5f + 2f * radius);
		}

		//return the extended bounding box
		return clip;
	}
	
	//=========================================================================================
	
	/** 
	 * This method constructs a String object from the given PDF string, but only if it is treated 
	 * as a text string. Different encodings and linebreak conventions of the PDF text are unified.
	 * 
	 * @param pdfStr a PDF string
	 * @return the constructed text (or <code>pdfStr</code> itself)
	 */
	public static String decodeText (String pdfStr) {
		if (pdfStr != null) {
			
			//handle UCS2 big endian
			if (pdfStr.startsWith("\u00FE\u00FF")) {
				StringBuffer sb = new StringBuffer();
				// Bytes are read in pairs after the two-byte marker; an odd-length string makes
				// charAt(i+1) throw StringIndexOutOfBoundsException.
				for (int i = 2; i < pdfStr.length(); i += 2) {
					int c = ((pdfStr.charAt(i) & 0xFF) << 8) | (pdfStr.charAt(i+1) & 0xFF);
					sb.append((char) c);
				}
				pdfStr = sb.toString();
			}
			
			//unify the linebreak conventions
			pdfStr = replace(pdfStr, "\r\n", "\n");
			pdfStr = replace(pdfStr, "\r", "\n");
		}
		// A null input is returned as null.
		return pdfStr;
	}

	//=========================================================================================
	
	/**
	 * This method compresses the given bytes with the Flate method.
	 * 
	 * @param input the bytes to compress
	 * @return the compressed bytes
	 */
	public static byte[] deflate (byte[] input) throws Exception {
		
		//set the input bytes for compression
		Deflater d = new Deflater();
		d.setInput(input);
		// finish() must come before the loop, or finished() never becomes true and the loop never
		// ends.
		d.finish();
		
		//incrementally compress the bytes
		ByteArrayOutputStream bos = new ByteArrayOutputStream(input.length);
		byte[] buffer = new byte[1024];
		// Each deflate call fills at most 1024 bytes and returns how many it wrote; the loop runs
		// until all input has been consumed and flushed.
		while (!d.finished())
			bos.write(buffer, 0, d.deflate(buffer));
		
		//return the compressed bytes
		bos.close();
		return bos.toByteArray();
	}
	
	//=========================================================================================
	
	/**
	 * Encode a PDF name. The method removes characters that are not within the ASCII range
	 * and those that are considered as delimiters within PDF. Each removed character is replaced
	 * by number sign (#) followed by it's hexadecimal code.
	 * 
	 * @param nameStr a name that possibly contains disallowed characters
	 * @return the corrected name (possibly equals <code>nameStr</code>)
	 */
	public static String encodeName (String nameStr) {
		StringBuffer sb = new StringBuffer();
		try {
			
			//put the string to the builder...
			char[] chars = nameStr.toCharArray();
			for (int i = 0; i < chars.length; i++) {
				
				//...and add the numeric equivalent of special characters...
				char c = chars[i];
				// The range check already covers tab, space, CR and LF; '/' and '#' are the
				// additional delimiters that get encoded.
				if (c == '/' || c == '\t' || c == ' ' || c == '\r' || c == '\n' ||
					 c == '#' || c < 33 || c > 126) {
					// Each byte is written as two hex digits, so a tab (9) becomes "#09"; chars
					// above 255 are written as their UTF-8 bytes.
					byte[] bs = c > 255 ? (Character.isHighSurrogate(c) && i + 1 < chars.length ? new String(chars, i++, 2) : String.valueOf(c)).getBytes("UTF-8") : new byte[] {(byte) c};
					for (byte b : bs) {
						sb.append('#');
						sb.append(Integer.toHexString((b & 0xFF) | 0x100).substring(1));
					}
				}
				else {
					sb.append(c);
				}
			}
			nameStr = sb.toString();
		}
		catch (Exception e) {
			//keep the given string
		}
		// If anything throws, such as a null name, the original string is returned unchanged.
		return nameStr;
	}

	//=========================================================================================
	
	/** 
	 * Encodes a String object so that it can be used as a PDF text string. Plain strings are put
	 * to parentheses, special characters (like open parenthesis) and non-ASCII characters are
	 * escaped with backslashes and octal codes. If the text needs two-byte codes (or the font
	 * is a CID font), the text is written as four-digit hexadecimal values within angle brackets.
	 * 
	 * @param text the string of the text object within the PDF
	 * @param font the font whose character codes are used (may be <code>null</code>)
	 * @param onDev whether a hexadecimal encoding is prefixed with "FEFF" (UCS2 big endian)
	 * @return the encoded text
	 */
	public static String encodeText (String text, FontObj font, boolean onDev) { 
		
		//try to encode the text string, return the original string if fails...
		String encStr;
		try {

			//map unicode to character codes of the font
			char[] chars;
			if (font == null) {
				chars = text.toCharArray();
			}
			else {
				// Passing false maps chars with no code to 0xA4 rather than 0.
				chars = PdfUtils.unicodeToCharCode(text, font, false);
			}

			//find out whether the string should use hexadecimal encoding
			StringBuffer sb = new StringBuffer();
			boolean hex = true;
			// A CID font always uses hex; any other font uses hex only when a mapped code needs
			// more than one byte.
			if (font == null || font.gfxFont == null || !font.gfxFont.isCIDFont()) {
				hex = false;
				for (int i = 0; i < chars.length; i++) {
					if ((chars[i] & 0xFF00) != 0) {
						hex = true;
						break;
					}
				}
			}
			
			//use hexadecimal characters for non-ASCII characters...
			if (hex) {

				//convert string to hexadecimal representation
				char[] cs = onDev ? text.toCharArray() : chars;
				sb.append('<');
				if (onDev) { sb.append("FEFF"); } //append UCS2 byte order mark
				for (char c : cs) {
					
					//ignore linebreaks
					if (c != '\n') {
					
						//convert the character to four hexadecimal digits
						int t = c;
						// Each char is written as four upper-case hex digits, most significant
						// first; e.g. 0x00E9 becomes "00E9".
						for (int i = 0; i < 4; i++) {
							int it = (t >> ((3 - i) * 4)) & 0x0F;
							// For nibbles above 9, 65 - 10 maps 10 to 'A' (65).
							sb.append((char) ((it <= 9 ? '0' : (65 - 10)) + it));
						}
					}
				}
				sb.append('>');
			}

			//...or parenthesis otherwise
			else {

				//put all parentheses within brackets
				sb.append('(');
				// Only the low byte is kept, which is enough because the hex branch handles every
				// char with a high byte.
				for (int i = 0, n = chars.length; i < n; i++) { int c = chars[i] & 0xFF;
					
					//handle control characters, escape special ones with backlashes or put as they are
					if (c > 127 || c == '(' || c == ')' || c == '\\') {
						sb.append('\\');
						sb.append((char) (48 + ((c >> 6) & 0x07)));
						sb.append((char) (48 + ((c >> 3) & 0x07)));
						sb.append((char) (48 + ((c >> 0) & 0x07)));
					}
					else if (c == '\n') {
						// Without a font a linebreak is written as the PDF escape for CR; with a
						// font it becomes a space.
						if (font == null) {
							sb.append("\\r");
						}
						else {
							sb.append(' ');
						}
					}
					else {
						sb.append((char) c);
					}
				}
				sb.append(')');
			}
			
			//build the result string
			encStr = sb.toString();
		}
		catch (Exception e) {
			
			//keep the original string (just escape parentheses and linebreaks)
			String s = text;
			// The fallback escapes only parentheses and linebreaks; backslashes and non-ASCII
			// chars are left as they are.
			s = PdfUtils.replace(s, "(", "\\050");
			s = PdfUtils.replace(s, ")", "\\051");
			s = PdfUtils.replace(s, "\n", "\\r");
			encStr = s;
		}
		
		//return the encoded string
		return encStr;
	}

	//=========================================================================================
	
	/**
	 * This method formats a floating point number with at most the given number of decimals.
	 * The decimals are cut after two consecutive zeroes.
	 */
	static String fltToFloatStr (float fval, int decimals) {
		
		//format the value (eliminate unlimited decimal)...
		String s = Float.toString(fval);
		int n = s.length();
		int start = s.indexOf('.') + 1;
		// The scan stops at the decimal limit or once MAX_ZEROS consecutive zeros are found; d
		// counts the current run of zeros.
		int MAX_ZEROS = 2, $ = Math.min(n, start + decimals), d = 0;
		for (; start < $; start++) {
			if (s.charAt(start) != '0') d = 0;
			else if (++d == MAX_ZEROS) { start++; break; }
		}
		// Trailing zeros counted in d are cut off again; e.g. 1.5 with 3 decimals gives "1.5" and
		// 2.0 gives "2.".
		start -= d;
		
		// ...and keep a single zero if only zeroes are left...
		if (start == s.indexOf('.') + 1) {
			start++;
		}
		
		//...and return the string
		return s.substring(0, start);
	}
	
	//=========================================================================================
	
	/**
	 * This method formats a floating point number to a PDF number. The algorithm is the same as
	 * in {@link #fltToFloatStr(float, int)} but a trailing ".0" is eliminated.
	 * 
	 * @param fval the floating point value to format
	 * @param decimals the maximum number of decimals
	 * @return a String object that represents a PDF number 
	 */
	static String fltToNumberStr (float fval, int decimals) {
		
		//format the value...
		String s = fltToFloatStr(fval, decimals);
		
		//...and remove the trailing zero if it exists...
		if (s.endsWith(".0")) {
			// "3.0" becomes "3", and "-1.0" becomes "-1".
			s = s.substring(0, s.indexOf('.'));
		}
		
		//...and return the string
		return s;
	}
	
	//=========================================================================================
	
	static String formatColorOp (PdfColor c, boolean stroking) {
		
		//use respective gray operator if possible...
		StringBuffer sb = new StringBuffer();
		if (c.isGrayscale()) {
			sb.append(c.toGrayString());
			sb.append(stroking ? " G" : " g");
		}
		
		//...or respective rgb operator otherwise
		else {
			sb.append(c.toString());
			sb.append(stroking ? " RG" : " rg");
		}
		
		//return the string
		return sb.toString();
	}

	//=========================================================================================

	public static String[] getFieldValues (PdfField field) {
		
		//ignore empty fields
		String[] vals = null;
		PdfField.FieldValue value = field.getValue();
		if (value != null) {

			//get the raw values
			if (value.isArray()) {
				vals = value.getArray();
			}
			else {
				String str = null;
				if (value.isName()) {
					str = value.getName().getName();
				}
				else if (value.isString()) {
					str = value.getString();
				}
				if (str != null) {
					vals = new String[] {str};
				}
			}
			if (vals != null) {

				//choose export values if available
				Object[] optStrs = field.getOptArray();
				String[] optVals = field.getOptExport();
				// Only the first export entry is checked for null; optStrs and optVals are assumed
				// to have the same length and order.
				if (optStrs != null && optVals != null && optVals[0] != null) {

					//assign export values
					Vector export = new Vector();
					for (int i = 0, n = vals.length; i < n; i++) {
						String val = vals[i]; 
						int j = 0;
						for (int m = optVals.length; j < m; j++) {
							// optVals entries must be non-null here, or equals throws a
							// NullPointerException.
							if (optVals[j].equals(val)) break;
						}
						// Values with no matching entry are dropped, so the result can be shorter
						// than the raw values, or even empty.
						if (j < optVals.length) {
							export.addElement((String) optStrs[j]);
						}
					}
					vals = new String[export.size()];
					export.toArray(vals);
				}
			}
		}
		// Returns null when the field has no value, or the value is neither an array, a name nor a
		// string.
		return vals;
	}
	
	//=========================================================================================
	
	public static boolean hasNonASCIIChars (String str) {
		boolean hasNon = false;
		for (int i = 0, $ = str.length(); i < $; i++) {
			if (str.charAt(i) > 127) {
				hasNon = true;
				break;
			}
		}
		return hasNon;
	}

	//=========================================================================================
	
	/** This method formats the fraction <code>value / denom</code> as a floating point number. */
	static String intToFloatStr (int value, int fractDigits, int denom) {
		// Returning "1.0" when value equals denom skips float rounding for a full fraction; e.g.
		// value 128, denom 255 with 2 digits gives "0.5".
		return value == denom ? "1.0" : fltToFloatStr((float) value / (float) denom, fractDigits);
	}

	//=========================================================================================
	
	static String intToNumberStr (int value, int fractDigits, int denom) {
		String s = intToFloatStr(value, fractDigits, denom);
		if (s.endsWith(".0")) {
			s = s.substring(0, s.indexOf('.'));
		}
		return s;
	}

	//=========================================================================================
	
	/** 
	 * This method creates a PDF date string out of the given date. The date is formatted in the
	 * default time zone and the time zone offset is appended in whole hours.
	 * 
	 * @param longDate the long value of the date
	 * @return the PDF date string
	 */
	public static String longToPdfDate (long longDate) {
		StringBuffer sb = new StringBuffer();
		try {
			
			//get the calendar fields of the date...
			Date date = new Date(longDate);
			Calendar instanceA = Calendar.getInstance();
			instanceA.setTime(date);
			
			//...and create the formatted date string 
			sb.append(new SimpleDateFormat("'D:'yyyyMMddHHmmss").format(date));
			
			//construct the time zone offset in hours
			TimeZone tz = TimeZone.getDefault();
			// getOffset expects milliseconds of the day, but MILLISECOND only holds the 0-999
			// part, so the offset is looked up for near the start of that day.
			int off = tz.getOffset(GregorianCalendar.AD, instanceA.get(Calendar.YEAR), 
					 instanceA.get(Calendar.MONTH), instanceA.get(Calendar.DAY_OF_MONTH), 
					 instanceA.get(Calendar.DAY_OF_WEEK), instanceA.get(Calendar.MILLISECOND));
			// Integer division drops minutes; a +05:30 zone is written as "+05'00'".
			off = off / 1000 / 60 / 60;
			// A zero offset is written as "Z" followed by "00'00'".
			if (off == 0) sb.append('Z');
			else if (off > 0) sb.append('+');
			else sb.append('-');
			off = Math.abs(off);
			if (off < 10) sb.append('0');
			sb.append(off);
			sb.append("'00'");
		}
		catch (Exception e) {
		}
		// If formatting throws, the partial or empty string is returned.
		return sb.toString();
	}

	//=========================================================================================

	static String renderColorOp (PdfColor c, boolean stroking) {
		
		//use respective gray operator if possible...
		StringBuffer sb = new StringBuffer();
		if (c.isGrayscale()) {
			sb.append(c.toGrayString());
			sb.append(stroking ? " G" : " g");
		}
		
		//...or respective rgb operator otherwise
		else {
			sb.append(c.toString());
			sb.append(stroking ? " RG" : " rg");
		}
		
		//return the string
		return sb.toString();
	}
	
	//=========================================================================================

	public static class Separator {

		private final String s; // separator string
		boolean first = true; // is this the first element?

		public Separator(char handler) {
			// Concatenating with "" turns the char into a one-char string.
			s = handler + "";
		}

		public Separator(String separator) {
			s = separator;
		}

		public static <T> boolean isEmpty(Iterable<T> iterable) {
			return !iterable.iterator().hasNext();
		}

		public static <T> String wrap(String s, Iterable<T> iterable, String separator) {
			return wrap(s, s, iterable, separator);
		}

		public static <T> String wrap(String start, String end, Iterable<T> iterable,
				String separator) {
			// An empty sequence returns "" without the start and end strings.
			if (isEmpty(iterable))
				return "";
			// The first toString() call on the separator returns "", so no separator appears
			// before the first element.
			Separator separ8or = new Separator(separator);
			for (T t : iterable)
				start += separ8or + t.toString();
			start += end;
			return start;
		}

		public static <T> String wrap(String start, String end, T[] iterable, String separator) {
			// Throws a NullPointerException for a null array, and for any null element.
			if (iterable.length == 0)
				return "";
			Separator separ8or = new Separator(separator);
			for (T t : iterable)
				start += separ8or + t.toString();
			start += end;
			return start;
		}

		public String toString() {
			// Every call after the first returns the separator; an instance is single-use and has
			// no reset.
			if (!first)
				return s;
			first = false;
			return "";
		}
	}
	
	//=========================================================================================
	
	/** 
	 * Replaces every occurrence of <code>repl</code> within <code>unc</code> by
	 * <code>with</code>.
	 * 
	 * @param unc the string to substitute
	 * @param repl what to replace
	 * @param with what to replace with
	 * @return the substituted string (an empty string if <code>unc</code> is <code>null</code>)
	 */
	public static String replace (String unc, String repl, String with) {
		
		//substitute all occurrences
		if (unc != null) {
			// repl must be non-empty; an empty repl matches at the same index forever and the loop
			// never ends.
			int start = 0, index = -1, len = repl.length();
			StringBuffer sb = new StringBuffer();
			while ((index = unc.indexOf(repl, start)) != -1) {
				String s0 = unc.substring(start, index);
				sb.append(s0).append(with);
				start = index + len;
			}
			// The rest after the last match is appended; with no match the result equals unc.
			unc = sb.append(unc.substring(start)).toString();
		}
		else {
			unc = "";
		}
		
		//return the substituted string
		return unc;
	}
	
	//=========================================================================================
	
	/**
	 * This method converts the given Unicode string to PDF char codes of the given font using
	 * the font's ToUnicode mapping. Characters up to 0xFF are kept as they are.
	 * 
	 * @param unicode the Unicode string to convert
	 * @param font the font whose mapping is used
	 * @param offset if <code>false</code>, unmapped characters are replaced by 0xA4
	 * @return PDF chars corresponding the Unicode orders
	 */
	public static char[] unicodeToCharCode (String unicode, FontObj font, boolean offset) {

		//get the chars for processing
		char[] toks = unicode.toCharArray();
		int n = unicode.length();
		CharCodeToUnicode tounicode = font.gfxFont.getToUnicode();

		for (int i = 0; i < n; i++) {

			//only map chars beyond Latin-1
			if (toks[i] > 255) {

				//unmapped chars become the currency sign
				int val = tounicode.mapToCharCode(toks[i]);
				// A mapped code of 0 counts as unmapped; with offset true the 0 is written as is.
				if (val == 0 && !offset) {
					toks[i] = 0xA4;
				}

				//use the mapped char code
				else {
					// The cast keeps only the low 16 bits of the mapped code.
					toks[i] = (char) val;
				}
			}
		}

		//return the processed chars
		return toks;
	}
	
	//=========================================================================================
	
	/**
	 * This method adds a default scheme if the uri has none. Uris with an unsupported scheme
	 * are rejected.
	 * 
	 * @param uri the uri to check
	 * @return the uri with a supported scheme, or <code>null</code> for an unsupported scheme
	 */
	public static String verifyURIScheme (String uri) {
		// Scheme matching ignores case, but the returned uri keeps its original case.
		String lcUrl = uri.toLowerCase();
		if (!lcUrl.startsWith("http:") && !lcUrl.startsWith("https:") && !lcUrl.startsWith("mailto:") && !lcUrl.startsWith("tel:")) {
			// A uri with any other scheme (one that has a colon) is rejected with null.
			if (uri.indexOf(':') == -1) {
				if (uri.indexOf('@') == -1) {
					// A uri made only of digits, spaces, '-', '.', '(' and ')' is treated as a
					// phone number; an empty uri also passes this check and becomes "tel:".
					boolean tel = true;
					for (int i = 0, $ = uri.length(); i < $; i++) {
						char c = uri.charAt(i);
						if (!Character.isDigit(c) && c != ' ' && c != '-' && c != '.' && c != '(' && c != ')') {
							tel = false;
							break;
						}
					}
					if (tel) {
						uri = "tel:" + uri;
					}
					else {
						uri = "http://" + uri;
					}
				}
				else {
					uri = "mailto:" + uri;
				}
			}
			else {
				uri = null;
			}
		}
		return uri;
	}
	
	//=========================================================================================
	
	public static void writeEncodedText (String value, FontObj font, XRef xref, int objNum, int genNum, DataOutputStream dos) {
		String encStr = PdfUtils.encodeText(value, font, false);
		// The outer brackets or parentheses from encodeText are stripped before xref encoding, and
		// the result is written within the same delimiters.
		String encVal = encStr.substring(1, encStr.length() - 1);
		try {
			byte[] encBytes = xref.encodeText(encVal, objNum, genNum);
			dos.writeBytes(encStr.substring(0, 1));
			dos.write(encBytes);
			dos.writeBytes(encStr.substring(encStr.length() - 1));
		}
		catch (IOException e) {
			try {
				// If xref encoding fails, the unencrypted encoded text is written with its own
				// brackets.
				dos.writeBytes(encStr);
			}
			catch (Exception e2) {
			}
		}
	}

	//=========================================================================================

}
