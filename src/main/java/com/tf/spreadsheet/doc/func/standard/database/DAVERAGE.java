/*
 * Computes the mean of one field over the database rows that meet the criteria table. calculate
 * validates the three arguments with DFunction.checkArgs and turns the database and criteria
 * arguments into single ranges. It reads the field argument as a header name or a position and
 * builds one DatabaseTable for each range, both sharing one FormulaEvaluator. The matching numbers
 * go to AVERAGE.average, and every failure becomes an ErrorValue instead of an exception.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.AVERAGE;

/**
 * AVERAGE value of all the values in the field (column) of records in the table that match the conditions you specify. Implements
 * <code>DAVERAGE()</code> spread sheet functions.
 */
public class DAVERAGE extends DFunction {

	public DAVERAGE() {
		argCategory = 1;
		variant = 77;
		scope = 28;
	}

	protected final Object calculate(SheetDocument document, Object[] args, int sheet, int row, int column, int sheetNest, int argNest,
			byte ifEmpty, boolean valueOnly) {
		Object result;
		try {
			checkArgs(args);
			// <<database>>
			CellRange databaseRange = toReference(args[0]);
			// <<field>>
			Object fieldArg = evaluateArg(document, sheet, args[1]);
			// <<criteria>>
			CellRange criteriaRange = toReference(args[2]);

			FormulaEvaluator evaluator = new FormulaEvaluator(document);
			// The database is read from the sheet an IndexedRange names, or from the calling sheet
			// when the reference has no sheet index; checkArgs has already ensured that the index
			// covers a single sheet.
			int databaseSheet = databaseRange instanceof IndexedRange ? ((IndexedRange) databaseRange).startIndex : sheet;
			DatabaseTable database = new DatabaseTable(document, databaseSheet, databaseRange, evaluator);

			int criteriaSheet = criteriaRange instanceof IndexedRange ? ((IndexedRange) criteriaRange).startIndex : sheet;
			DatabaseTable criteria = new DatabaseTable(document, criteriaSheet, criteriaRange, evaluator, true);

			double value;
			double[] set;
			// A text field is looked up by header name, and a numeric field is rounded to an int
			// and used as a position; in both branches a null array from fieldValues becomes error
			// code 2.
			if (fieldArg instanceof String) {
				set = database.fieldValues((String) fieldArg, criteria);
				if (set == null) {
					throw new FunctionException((byte) 2);
				}
				value = AVERAGE.average(set);
			} else if (fieldArg instanceof Number) {
				set = database.fieldValues(toIntRounded((Number) fieldArg), criteria);
				if (set == null) {
					throw new FunctionException((byte) 2);
				}
				value = AVERAGE.average(set);
			} else {
				throw new FunctionException((byte) 2);
			}
			result = new Double(value);
		} catch (FunctionException e) {
			result = new ErrorValue(e.m_error);
		} catch (Throwable e) {
			TFLog.error(TFLog.Category.SPREADSHEET, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}
}
