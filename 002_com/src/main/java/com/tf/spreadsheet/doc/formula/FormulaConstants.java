package com.tf.spreadsheet.doc.formula;

/**
 * Holds no members.
 */
public final class FormulaConstants {
}
