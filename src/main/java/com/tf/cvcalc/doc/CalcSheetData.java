package com.tf.cvcalc.doc;

/**
 * Calculation data a sheet keeps beside its cells; a new sheet starts with none.
 */
public final class CalcSheetData {
}
