/*
 * Counts the database rows that meet the criteria table, either by counting numbers in one field
 * or, with no field argument, by counting records. The arguments are handled as in the other
 * DFunction subclasses: checkArgs, then toReference for the two ranges and evaluateArg for the
 * field, then two DatabaseTable objects sharing a FormulaEvaluator. The count comes from one of
 * three DatabaseTable.countNumeric overloads.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Number of cells in the field (column) of records in the table that match the specified conditions. Implements
 * <code>DCOUNT()</code> spread sheet functions.
 */
public class DCOUNT extends DFunction {

	public DCOUNT() {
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
			Object fieldArg = evaluateArg(document, sheet, args[1] instanceof FormulaHolder ? new Double(0) : args[1]);
			// <<criteria>>
			CellRange criteriaRange = toReference(args[2]);

			FormulaEvaluator evaluator = new FormulaEvaluator(document);
			int databaseSheet = databaseRange instanceof IndexedRange ? ((IndexedRange) databaseRange).startIndex : sheet;
			DatabaseTable database = new DatabaseTable(document, databaseSheet, databaseRange, evaluator);

			int criteriaSheet = criteriaRange instanceof IndexedRange ? ((IndexedRange) criteriaRange).startIndex : sheet;
			DatabaseTable criteria = new DatabaseTable(document, criteriaSheet, criteriaRange, evaluator, true);

			double value;
			if (fieldArg instanceof String) {
				value = database.countNumeric((String) fieldArg, criteria);
			} else if (fieldArg instanceof Number) {
				value = database.countNumeric(toIntRounded((Number) fieldArg), criteria);
			} else if (fieldArg == null) {
				value = database.countNumeric(criteria);
			} else {
				throw new FunctionException((byte) 2);
			}
			// The count is returned as a Double, like any other numeric result.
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
