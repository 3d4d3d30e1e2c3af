package com.tf.calc.doc.formula;

import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.formula.FormulaSupport;

/**
 * Formula support bound to a spreadsheet document.
 *
 */
public final class CalcFormula extends FormulaSupport {
	
	/**
	 * Creates the formula support for the given document
	 */
	public CalcFormula(CVDocument _doc) {
		super(_doc);
	}

}
