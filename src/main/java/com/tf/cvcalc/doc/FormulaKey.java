/*
 * Pairs a cell range with formula token bytes as a key; clone copies both the range and the
 * tokens, and equality compares the range and the token contents.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.CellRange;

import java.util.Arrays;

public class FormulaKey implements Cloneable {

	public CellRange sheet;
	public byte[] tokens;

	public FormulaKey(CellRange sheet, byte[] tokens) {
		this.sheet = sheet;
		this.tokens = tokens;
	}

	@Override
	public Object clone() {
		byte[] tokens = null;
		if (this.tokens != null) {
			tokens = new byte[this.tokens.length];
			System.arraycopy(this.tokens, 0, tokens, 0, this.tokens.length);
		}
		return new FormulaKey(sheet.copy(), tokens);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof FormulaKey) {
			FormulaKey other = (FormulaKey) obj;
			// Token arrays are compared by content, so two null arrays match.
			return other.sheet.equals(sheet) && Arrays.equals(other.tokens, tokens);
		}
		return false;
	}
}
