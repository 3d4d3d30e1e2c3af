/*
 * Shares argument handling among the database functions, each of which takes a database range, a
 * field and a criteria range. Subclasses call checkArgs first, then toReference to reduce the
 * database and criteria arguments to one CellRange each. They then call evaluateArg to turn the
 * field into a String, a Double or null. Every helper signals failure by throwing
 * FunctionException, which the subclasses convert to an ErrorValue.
 */
package com.tf.spreadsheet.doc.func.standard.database;

import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.NamedToken;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;

/**
 * Base class of the <code>D*()</code> database spread sheet functions.
 */
public abstract class DFunction extends AbstractFunction {

	private static final int[] rangeParamTypes = { 3, 3, 3 };

	private static final int[] criteriaParamTypes = { 3, 1, 1 };

	public final int[] getArgTypes() {
		return rangeParamTypes;
	}

	public final int[] getParamTypes() {
		return criteriaParamTypes;
	}

	public final int getMinArgs() {
		return 1;
	}

	/**
	 * Returns the value of the specified argument.
	 *
	 * @exception FunctionException
	 *                on error
	 */
	static final Object evaluateArg(SheetDocument document, int sheet, Object arg) {
		if (arg == null) {
			arg = null;
		} else if (arg instanceof FormulaHolder) {
			throw new FunctionException((byte) 2);
		} else if (arg instanceof CellRegion) {
			throw new FunctionException((byte) 2);
		} else if (arg instanceof CellRange) {
			Sheet sheetObj;
			if (arg instanceof IndexedRange) {
				sheetObj = document.getSheet(((IndexedRange) arg).startIndex);
			} else {
				sheetObj = document.getSheet(sheet);
			}
			// Only the top-left cell of a reference is read, on the IndexedRange's sheet or on the
			// calling sheet; a cell the sheet reports as invalid is error code 2.
			if (sheetObj.isInvalidCell(((CellRange) arg).startRow, ((CellRange) arg).startCol)) {
				throw new FunctionException((byte) 2);
			}
			CellValue2 cellValue = sheetObj.getCellValue(((CellRange) arg).startRow, ((CellRange) arg).startCol);
			// A number stays numeric, text becomes its display text, and a Boolean becomes 1.0 or
			// 0.0, so callers see only a String or a Double; any other cell value is error code 2.
			if (cellValue.isNumber()) {
				arg = new Double(cellValue.getNumber());
			} else if (cellValue.isText()) {
				arg = cellValue.getDisplayText(document);
			} else if (cellValue.isBoolean()) {
				arg = cellValue.getBoolean() ? new Double(1) : new Double(0);
			} else {
				throw new FunctionException((byte) 2);
			}
		} else if (arg instanceof NamedToken) {
			throw new FunctionException(((NamedToken) arg).getType2());
		}
		return arg;
	}

	/**
	 * Checks the arguments.
	 *
	 * @exception FunctionException
	 *                on error
	 */
	static final void checkArgs(Object[] args) {

		// <<database>>
		if (args[0] instanceof IndexedRange) {
			// A reference spanning several sheets, for example start index 0 and end index 2, is
			// error code 3 for both the database and the criteria argument.
			if (((IndexedRange) args[0]).startIndex != ((IndexedRange) args[0]).endIndex) {
				throw new FunctionException((byte) 3);
			}
		}

		// <<criteria>>
		if (args[2] instanceof IndexedRange) {
			if (((IndexedRange) args[2]).startIndex != ((IndexedRange) args[2]).endIndex) {
				throw new FunctionException((byte) 3);
			}
		}

		// valid argument type?
		if (args[2] instanceof CellRange) {
			if (args[2] instanceof NamedToken) {
				throw new FunctionException((byte) 3);
			}
		} else if (args[2] instanceof NamedToken) {
			throw new FunctionException(((NamedToken) args[2]).getType2());
		} else {
			throw new FunctionException((byte) 2);
		}
	}

	/**
	 * Returns a reference.
	 * 
	 * @param arg Object
	 * @throws FunctionException
	 */
	protected static CellRange toReference(Object arg) {
		if (arg instanceof CellRegion) {
			CellRegion ref = (CellRegion) arg;
			// A region counts only when it holds exactly one range; a multi-area region, or any
			// other argument type, falls through to error code 2.
			if (ref.count() == 1) {
				return (ref.getRange(0));
			}
		} else if (arg instanceof CellRange) {
			return (CellRange) arg;
		}
		throw new FunctionException((byte) 2);
	}
}
