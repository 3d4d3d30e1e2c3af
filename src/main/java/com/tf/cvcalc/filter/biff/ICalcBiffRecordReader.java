/*
 * Joins a BIFF reader with progress checking and adds a conditional-format rule list plus setters
 * for the current region index and id.
 */
package com.tf.cvcalc.filter.biff;

import com.tf.cvcalc.filter.IProgressCheckable;
import com.tf.spreadsheet.filter.biff.BiffReader;

import java.util.List;

public interface ICalcBiffRecordReader extends IProgressCheckable, BiffReader {
	public List getCondFmtRuleList();
	public void setCurrentCondFmtRegionIndex(int currentCondFmtRegionIndex);
	public void setCurrentCondFmtId(int currentCondFmtId);
}
