package com.tf.calc.filter.xlsx.write;

import com.tf.spreadsheet.doc.formula.FormulaParser3;

/**
 * Gives the parts of a package being written the formula unparser that turns the book's formula
 * tokens into the text the part holds.
 */
public interface IFormulaProvider {
    FormulaParser3 getFormulaUnparser();
}
