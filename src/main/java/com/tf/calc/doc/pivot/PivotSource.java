package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;

/**
 * Represents the source of a pivot table.
 */
public interface PivotSource {
	
	/**
	 * @param owner the owner workbook
	 * @return cv document that has a range of source data
	 */
	public CVSheet getDocument(CalcWorkbook owner);
	
	/**
	 * Query a range of source data.
	 * @return a range of source data
	 */
	public CellRange getSourceRange();
	
	/**
	 * Set the status of this source.
	 */
	public void setStatus(byte status);
	
	/**
	 * Query the status of this source.
	 */
	public byte getStatus();
	
	/**
	 * Sets the owner document.
	 */
	public void setDocument(CalcWorkbook document);

}
