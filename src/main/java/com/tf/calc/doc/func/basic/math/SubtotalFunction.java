package com.tf.calc.doc.func.basic.math;

import com.tf.calc.doc.FormulaCell;
import com.tf.cvcalc.doc.AutoFilter;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellValue;
import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.formula.ArrayValue;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.formula.FormulaTokenUtil;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.FunctionFactory;
import com.tf.spreadsheet.doc.formula.ScalarEvaluator;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.TokenList;
import com.tf.spreadsheet.doc.formula.ValueListArgument;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ValueConverter;

public final class SubtotalFunction implements FunctionFactory
{
	@Override
	public final FunctionArgument create(final SheetDocument document, final int context, 
			CellRange[] ranges, final boolean statsOnly, boolean during, boolean dateAsSerial)
	{
		final CVSheet sheet = (CVSheet)document.getSheet(context);
		FunctionArgument result;
		
		AutoFilter autoFilter = sheet.dataSource;
		// With an active AutoFilter, values are collected eagerly into a fixed list so rows hidden
		// inside the filter range can be skipped.
		if(autoFilter != null && autoFilter.hasActiveFilter()){
			// SUBTOTAL works without the flat arrays in the active AutoFilter area
			double[] allCells = new double[ValueConverter.countCells(ranges, 0, ranges.length - 1)];
			CellRange filterRange = autoFilter.getExtendedRange();
			int cellCount = 0;
			for(int i=0; i<ranges.length; i++){
				cellCount = collectNumbers(allCells, cellCount, document, context, ranges[i], statsOnly, true, dateAsSerial, filterRange);
			}
			Double[] allCellsObj = new Double[cellCount];
			for(int i=0; i<allCellsObj.length; i++){
				allCellsObj[i] = new Double(allCells[i]);
			}
			//set the collection for the single function
			ValueListArgument arrayValue = new ValueListArgument(allCellsObj);
			result = arrayValue;
			arrayValue.setEvaluator(new ScalarEvaluator(){
				@Override
				public final double toNumber(Object obj) {
					return (Double) obj;
				}
			});
		} else {
			//if no AutoFilter is active, most functions works on all flat arrays.
			final TokenList tokenList = new TokenList();
			// Without a filter, each range's cells are turned into tokens with an evaluator. Error
			// cells raise, and formulas that FormulaTokenUtil marks to be skipped are left out.
			final ScalarEvaluator eval = new ScalarEvaluator()
			{
				@Override
				public final double toNumber(Object object) throws SkipException , FunctionException
				{
					// ArrayValue hands the cells' values: an error is the result, a number counts
					if (!(object instanceof CellValue2)) {
						if (object instanceof ErrorValue) {
							throw new FunctionException((ErrorValue) object);
						}
						if (!(object instanceof Number)) {
							throw SkipException.INSTANCE;
						}
						return ((Number) object).doubleValue();
					}
					CellValue2 value = (CellValue2) object;
					if (value.isError()) {
						throw new FunctionException(ErrorValue.fromCode(value.getErrorCode()));
					}
					if (value.isNumeric()) {
						if (value.isFormula()) {
							byte[] tokenArray = ((CellValue) value).getFormulaTokens();
			                if (FormulaTokenUtil.shouldSkip(document, tokenArray)) {
								throw SkipException.INSTANCE;
			                }
						}
						if (!statsOnly && value.isError()) {
							// errors are skipped here, not counted as zero
							throw SkipException.INSTANCE;
						}
					}
					return value.getNumericValue();
				}
			};
			
			Sheet shet = document.getSheet(context);
			for (int i = 0; i < ranges.length; i++)
			{
				// use ArrayValue to convert the Range to a TokenList
				ArrayValue arrayValue = new ArrayValue(shet, ranges[i]);
				//set the evaluator instance to the ArrayValue
				arrayValue.evaluator = eval;
				// merge the TokenList instances
				tokenList.addElement(arrayValue.toArgument(true));
			}
			//add the evaluator instance to the TokenList instance
			tokenList.setConverter(eval);
			// Marked volatile so the lazily built token list is evaluated again on each
			// recalculation.
			tokenList.setVolatile(true);
			result = tokenList;
		}
		return result;
	}
	
	/**
	 * Gathers the valid numbers into the passed in cells array and returns the new count.
	 * Hidden rows are skipped inside the filter range, or everywhere when dateAsSerial is set.
	 * An error cell aborts with a FunctionException.
	 */
	private static int collectNumbers(double[] doubles, 
										int valueLength, 
										SheetDocument document, 
										int context, 
										CellRange range, 
										boolean statsOnly, 
										boolean skipErrors, 
										boolean dateAsSerial, 
										CellRange filterRange){
		int startRow = range.startRow; 
		int startCol = range.startCol;
		int endRow = range.endRow;
		int endCol = range.endCol;

		Sheet shet = document.getSheet(context);

		for(int rowIdx = startRow; rowIdx<=endRow; rowIdx++){
			// Hidden rows are skipped inside the filter range, or on every row when dateAsSerial
			// is set.
			if ((dateAsSerial || filterRange != null && filterRange.coversRows(rowIdx, rowIdx)) && shet.isRowHidden(rowIdx)) {
				continue;
			}
			for (int colIdx = startCol; colIdx <= endCol; colIdx++){
				try {
					CellValue2 value = shet.getCellValue(rowIdx, colIdx);
	
					if (value.isError()) {
						throw new FunctionException(ErrorValue.fromCode(value.getErrorCode()));
					}
					if (!value.isNumeric()) {
						continue;
					}
					if (value.isFormula()) {
						byte[] tokenArray = ((FormulaCell) value).getFormulaTokens();
			
						// skip formulas that must not be counted
						if (FormulaTokenUtil.shouldSkip(document, tokenArray)) {
							continue;
						}
					}
					if (!statsOnly && value.isError()) {
						if (skipErrors) {
							continue;
						} else {
							doubles[valueLength++] = 0D;
							continue;
						}
					}
					double d = value.getNumericValue();
	
					doubles[valueLength] = d;
					valueLength++;
				} catch(FunctionException e){
					throw e;
				} catch(Exception e){
					// cells that cannot be read are ignored
				}
			}
		}
		return valueLength;
	}
}
