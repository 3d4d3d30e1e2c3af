/*
 * Returns the single field value from the one database row that satisfies the criteria table.
 * After the shared DFunction argument handling, calculate resolves the field to a column index and
 * narrows the database to the matching rows with matchingRows. It then takes that column and
 * requires exactly one entry. The value is returned as stored rather than converted to a Double,
 * so text results pass through.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaEvaluator;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * One value in the field (column) of records in the table that matches the conditions you specify. Implements
 * <code>DGET()</code> spread sheet functions.
 */
public class DGET extends DFunction {

	public DGET() {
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

			int criteriaSheet = criteriaRange instanceof IndexedRange ? ((IndexedRange) criteriaRange).startIndex : sheet;
			DatabaseTable criteria = new DatabaseTable(document, criteriaSheet, criteriaRange, evaluator, true);

			Object value;
			if (fieldArg instanceof String) {
				// A header name that fieldIndex cannot find returns -1, which is error code 2.
				int fieldIndex = database.fieldIndex((String) fieldArg);
				if (fieldIndex == -1) {
					throw new FunctionException((byte) 2);
				}
				DatabaseTable resultTable = database.matchingRows(criteria);
				if (resultTable == null) {
					throw new FunctionException((byte) 2);
				}
				DatabaseTable resultColumn = resultTable.column(fieldIndex);
				// No matching row is error code 2; two or more matching rows is error code 5,
				// because only one value can be returned.
				if (resultColumn.size() == 0) {
					throw new FunctionException((byte) 2);
				}
				if (resultColumn.size() != 1) {
					throw new FunctionException((byte) 5);
				}
				// The first row and first column of the one-column result table hold the answer.
				value = resultColumn.getRow(0).getValue(0);
			} else if (fieldArg instanceof Number) {
				// A numeric field is a 1-based position: field 1 maps to column 0 through
				// fieldIndex - 1 below, and 0 or a negative number is error code 2.
				int fieldIndex = toIntRounded((Number) fieldArg);
				if (fieldIndex <= 0) {
					throw new FunctionException((byte) 2);
				}
				DatabaseTable resultTable = database.matchingRows(criteria);
				if (resultTable == null) {
					throw new FunctionException((byte) 2);
				}
				DatabaseTable resultColumn = resultTable.column(fieldIndex - 1);
				if (resultColumn.size() == 0) {
					throw new FunctionException((byte) 2);
				}
				if (resultColumn.size() != 1) {
					throw new FunctionException((byte) 5);
				}
				value = resultColumn.getRow(0).getValue(0);
			} else {
				throw new FunctionException((byte) 2);
			}
			result = value;
		} catch (FunctionException e) {
			result = new ErrorValue(e.m_error);
		} catch (Throwable e) {
			TFLog.error(TFLog.Category.SPREADSHEET, e.getMessage(), e);
			result = new ErrorValue((byte) 2);
		}
		return result;
	}
}
