/*
 * Returns the largest number in one field across the database rows that meet the criteria table.
 * calculate runs checkArgs, turns the database and criteria arguments into CellRanges and
 * evaluates the field. It builds the two DatabaseTable objects on their own sheets with one shared
 * FormulaEvaluator. The matching field values are collected as a double array and passed to
 * MAX.max.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.basic.statistical.MAX;

/**
 * Largest value in the field (column) of records in the table that match the conditions you specify. Implements
 * <code>DMAX()</code> spread sheet functions.
 */
public class DMAX extends DFunction {

	public DMAX() {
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
			int databaseSheet = databaseRange instanceof IndexedRange ? ((IndexedRange) databaseRange).startIndex : sheet;
			DatabaseTable database = new DatabaseTable(document, databaseSheet, databaseRange, evaluator);

			// The criteria range may sit on a different sheet from the database, so its sheet is
			// resolved separately.
			int criteriaSheet = criteriaRange instanceof IndexedRange ? ((IndexedRange) criteriaRange).startIndex : sheet;
			DatabaseTable criteria = new DatabaseTable(document, criteriaSheet, criteriaRange, evaluator, true);

			double value;
			double[] set;
			// fieldValues takes a header name or a rounded position; a null array from it, or a
			// field that is neither text nor a number, is error code 2.
			if (fieldArg instanceof String) {
				set = database.fieldValues((String) fieldArg, criteria);
				if (set == null) {
					throw new FunctionException((byte) 2);
				}
				value = MAX.max(set);
			} else if (fieldArg instanceof Number) {
				set = database.fieldValues(toIntRounded((Number) fieldArg), criteria);
				if (set == null) {
					throw new FunctionException((byte) 2);
				}
				value = MAX.max(set);
			} else {
				throw new FunctionException((byte) 2);
			}
			// The maximum is wrapped as a Double; any FunctionException raised above becomes an
			// ErrorValue carrying its code instead.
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
