/*
 * Gives record parsers what they need beyond RecordReader's reads: the book and current sheet, the
 * format mapper, the BIFF7 check, an unsupported-feature flag, name registration and two formula
 * parsers.
 */
package com.tf.spreadsheet.filter.biff;

import com.tf.common.framework.context.UnsupportType;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.filter.FormatMapper;
import com.tf.spreadsheet.filter.RecordReader;

public interface BiffReader extends RecordReader {
	public SheetDocument getBook();

	public Sheet getSheet();

	public FormatMapper getFormatMgr();

	public boolean isBiff7();

	public void setUnsupport(UnsupportType unsupport);

	public void addName(String nam, byte[] array, int grbit, int itab,
			boolean local);

	public FormulaParser getFormulaParser();

	public FormulaParser getExternFormulaParser();

}
