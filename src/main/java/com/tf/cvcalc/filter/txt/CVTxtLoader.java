package com.tf.cvcalc.filter.txt;

import com.tf.base.TFLog;
import com.tf.common.i18n.MessageUtil;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.util.NumberParser;
import com.tf.spreadsheet.filter.ExportFilter;
import com.tf.spreadsheet.filter.FileFilterContext;
import com.seltatec.io.DocumentSession;
import com.seltatec.io.RoBinary;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads separated text (CSV with commas, other text files with tabs) into the first sheet of a
 * CVDocument: one row per line, one cell per field. A field in double quotes may hold separators,
 * line breaks and doubled quotes. A field that reads as a number becomes a number, TRUE and FALSE
 * become booleans, anything else text.
 */
public class CVTxtLoader implements ExportFilter {

	protected CVDocument m_book;
	protected CVSheet m_sheet;
	protected String m_separator;
	protected DocumentSession session;
	protected FileFilterContext filterContext;

	public CVTxtLoader(CVDocument doc, String separator, DocumentSession session) {
		this.m_book = doc;
		this.m_separator = separator;
		this.session = session;
	}

	public void setFileFilterContext(FileFilterContext ffc) {
		this.filterContext = ffc;
	}

	public SheetDocument getBook() {
		return m_book;
	}

	public int getPreferredExportFilterID() {
		return 211;
	}

	public List getUnSupportedList() {
		return new ArrayList();
	}

	public boolean doFilter() {
		RoBinary binary = filterContext == null ? session.getBinary()
				: filterContext.binary != null ? filterContext.binary
				: filterContext.source != null ? RoBinary.ofPath(filterContext.getSourcePath()) : session.getBinary();
		try {
			byte[] bytes = binary.toByteArray();
			if (m_book.getSheetCount() == 0) {
				m_book.createSheets(1);
				m_book.getSheet(0).setSheetName("Sheet1");
			}
			m_sheet = m_book.getSheet2(0);
			read(decode(bytes));
			return true;
		} catch (Exception e) {
			TFLog.warn(TFLog.Category.CALC, e.getMessage(), e);
			return false;
		}
	}

	/** The text in the charset its byte order mark names, else in the default encoding. */
	private static String decode(byte[] b) throws java.io.UnsupportedEncodingException {
		if (b.length >= 3 && (b[0] & 0xFF) == 0xEF && (b[1] & 0xFF) == 0xBB && (b[2] & 0xFF) == 0xBF) {
			return new String(b, 3, b.length - 3, "UTF-8");
		}
		if (b.length >= 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xFE) {
			return new String(b, 2, b.length - 2, "UTF-16LE");
		}
		if (b.length >= 2 && (b[0] & 0xFF) == 0xFE && (b[1] & 0xFF) == 0xFF) {
			return new String(b, 2, b.length - 2, "UTF-16BE");
		}
		return new String(b, MessageUtil.getDefaultEncoding());
	}

	private void read(String text) {
		char separator = m_separator.charAt(0);
		StringBuilder field = new StringBuilder();
		int row = 0;
		int col = 0;
		boolean quoted = false;
		int length = text.length();
		for (int i = 0; i < length; i++) {
			char ch = text.charAt(i);
			if (quoted) {
				if (ch == '"') {
					if (i + 1 < length && text.charAt(i + 1) == '"') {
						field.append('"');
						i++;
					} else {
						quoted = false;
					}
				} else {
					field.append(ch);
				}
			} else if (ch == '"' && field.length() == 0) {
				quoted = true;
			} else if (ch == separator) {
				putField(row, col++, field);
			} else if (ch == '\r' || ch == '\n') {
				putField(row, col, field);
				if (ch == '\r' && i + 1 < length && text.charAt(i + 1) == '\n') {
					i++;
				}
				row++;
				col = 0;
			} else {
				field.append(ch);
			}
		}
		putField(row, col, field);
	}

	private void putField(int row, int col, StringBuilder field) {
		if (field.length() > 0) {
			setCellDataThrowable(row, col, field.toString());
			field.setLength(0);
		}
	}

	/** Puts one field into the sheet at the row and column. */
	protected void setCellDataThrowable(int row, int col, String str) {
		String value = str.trim();
		try {
			m_sheet.setDoubleAt(row, col, NumberParser.parseNumber(value), (short) 0);
			return;
		} catch (ParseException e) {
			// not a number: a boolean or text
		}
		if ("TRUE".equalsIgnoreCase(value) || "FALSE".equalsIgnoreCase(value)) {
			m_sheet.setBooleanAt(row, col, "TRUE".equalsIgnoreCase(value), (short) 0);
		} else {
			m_sheet.setValueAt(row, col, m_book.addNameIndex(str), (short) 0);
		}
	}
}
