/*
 * Evaluates a spreadsheet function that reads one value cell out of a pivot table. Argument 0
 * names the data field, argument 1 is a cell inside the table, and any later arguments come in
 * field-name/item pairs. calculate finds the sheet and the first pivot table containing that cell,
 * then turns the pairs into a sheet row and column. matchItems matches the pairs against the row
 * fields and then the column fields, removing each pair as it matches, and findPosition walks the
 * table's layout items level by level to get an offset from the header start. With no pairs, or
 * when no pair names a field of an axis, getFirstIndex and getLastIndex fall back to the header's
 * last row or column. Every lookup failure returns an ErrorValue with code 3.
 */
package com.tf.calc.doc.func.standard.lookup;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.pivot.AbstractPivotItems;
import com.tf.calc.doc.pivot.PivotDataItem;
import com.tf.calc.doc.pivot.PivotEmptyValue;
import com.tf.calc.doc.pivot.PivotField2;
import com.tf.calc.doc.pivot.PivotField3;
import com.tf.calc.doc.pivot.PivotFieldItem;
import com.tf.calc.doc.pivot.PivotBaseField;
import com.tf.calc.doc.pivot.PivotTableList;
import com.tf.calc.doc.pivot.PivotTable;
import com.tf.calc.doc.pivot.PivotNumberValue;
import com.tf.calc.doc.pivot.PivotValue;
import com.tf.calc.doc.pivot.PivotValueSet;
import com.tf.cvcalc.doc.CVDocument;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.DefinedName;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.IndexedRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.ColumnMapper;
import com.tf.spreadsheet.doc.formula.FormulaHolder;
import com.tf.spreadsheet.doc.formula.FormulaValueConverter;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GETPIVOTDATA extends AbstractFunction {
	
	@Override
	protected final Object calculate(SheetDocument sheet, Object[] args, final int row,
			final int col, final int excelRowRef, final int excelColRef,
			final int refSheetIndex, byte firstOrLast, boolean isVectorReference) {
		
		try {
			String fieldName = FormulaValueConverter.toText(args[0]);
			
			// to get the cellIndex
			IndexedRange cellIndex = null;
			// Argument 1 may be a defined name, whose first region element is used, an indexed
			// range taken as is, or a plain range paired with a sheet index from cellRefs;
			// anything else gives error 3.
			if (args[1] instanceof DefinedName) {
				CellRegion region = ((DefinedName) args[1]).toExpression();

				if (region != null) {
					cellIndex = (IndexedRange) region.get(0);
				}
			} else if (args[1] instanceof IndexedRange) {
				cellIndex = (IndexedRange) args[1];
			} else if (args[1] instanceof CellRange) {
				int si = sheet.cellRefs.getCellIndex(row, row);
				cellIndex = new IndexedRange((short) si, (CellRange) args[1]);
			} else {
				return new ErrorValue((byte) 3);
			}
			
			// The target sheet is the one the reference points at, which can differ from the sheet
			// holding the formula.
			int si = cellIndex.getSheetIndex((ColumnMapper) sheet);
			CalcSheet targetSheet = (CalcSheet) sheet.getSheet(si);
			
			// to find the pivot table by cell index
			PivotTableList manager = (targetSheet).pivotManager;
			PivotTable pivotTable = null;
			// Only the start cell of the reference is tested, and the first table containing it is
			// used, so a reference spanning two tables resolves to the one around its top-left
			// cell.
			for (Iterator iter = manager.pivotTables.iterator(); iter.hasNext();) {
				PivotTable table = (PivotTable) iter.next();
				if (table.context.containsCell(cellIndex.startRow, cellIndex.startCol)) {
					pivotTable = table;
					break;
				}
			}
			if (pivotTable == null) {
				return new ErrorValue((byte) 3);
			}
			
			// to get field numbers
			int rowFieldSize = pivotTable.rowFields.size();
			int colFieldSize = pivotTable.columnFields.size();
			// With more than one field in pageFields, one is taken off the row count when state is
			// 1, otherwise off the column count; matchItems compares its matches against these
			// adjusted counts, not against size().
			if (pivotTable.pageFields.fields.size() > 1) {
				if (pivotTable.state == 1) {
					rowFieldSize -= 1;
				} else {
					colFieldSize -= 1;
				}
			}
			
			CellRange headerRange = pivotTable.context.getHeaderRange();
			// to find the data field index by field name, fieldIndex == 0 if not found 
			int fieldIndex = indexOfFieldSuffix(pivotTable.pageFields, fieldName);
			
			int row1;
			int col1;

			// Without pairs the result is the cell at getFirstIndex/getLastIndex, which a table
			// with row or column fields allows only if it has column fields or compact layout, and
			// row fields or outline layout.
			if (args.length <= 2) {
				if (colFieldSize != 0 || rowFieldSize != 0) {
					if (colFieldSize == 0 && !pivotTable.options.isCompact()) {
						return new ErrorValue((byte) 3);
					} else if (rowFieldSize == 0 && !pivotTable.options.isOutline()) {
						return new ErrorValue((byte) 3);
					}
				}
				row1 = getFirstIndex(pivotTable, headerRange, fieldIndex);
				col1 = getLastIndex(pivotTable, headerRange, fieldIndex);
			} else {
				if (rowFieldSize == 0 && colFieldSize == 0) {
					return new ErrorValue((byte) 3);
				}
				
				// Pairs are read two at a time from index 2, so an odd argument count is an error.
				if ((args.length - 2) % 2 != 0) {
					return new ErrorValue((byte) 3);
				}
				List fieldsArray = new ArrayList((args.length - 2) / 2);
				List valuesArray = new ArrayList((args.length - 2) / 2);
				// Each pair fills two parallel lists. Text values go through parseNumberOrText,
				// and numbers other than NaN are rounded by CoordinateUtil.roundValue before the
				// exact double comparison in matchItems.
				for (int i = 2; i < args.length; i += 2) {
					String str = FormulaValueConverter.toText(args[i]);
					fieldsArray.add(str);
					
					if (args[i + 1] instanceof String) {
						// String value
						valuesArray.add(FormulaValueConverter.parseNumberOrText(sheet, (String) args[i + 1]));
					} else if (args[i + 1] instanceof Double) {
						// number value
						Double d = (Double) args[i + 1];
						if (!d.isNaN()) {
							d = CoordinateUtil.roundValue(d.doubleValue());
						}
						valuesArray.add(d);
					} else {
						// error value
						valuesArray.add(args[i + 1]);
					}
				}
				// matchItems removes each matched pair from both lists, so the column search below
				// sees only the pairs the row fields did not use.
				row1 = matchItems((CVDocument) sheet, pivotTable, pivotTable.rowFields, fieldsArray, valuesArray,
						rowFieldSize, fieldName);
				
				if (row1 == -1) {
					// Cannot find a match item
					return new ErrorValue((byte) 3);
				} else if (row1 == -2) {
					// Not use row fields
					row1 = getFirstIndex(pivotTable, headerRange, fieldIndex);
				} else {
					// A non-negative result is a position in the row layout items, made absolute
					// by adding the header's first row.
					row1 += headerRange.startRow;
				}
				
				col1 = -2;
				// When every pair was used by row fields, the column search is skipped and col1
				// stays -2, which selects the default column.
				if (fieldsArray.size() > 0) {
					col1 = matchItems((CVDocument) sheet, pivotTable, pivotTable.columnFields, fieldsArray, valuesArray,
								colFieldSize, fieldName);
				}
				if (col1 == -1) {
					// Cannot find a match item
					return new ErrorValue((byte) 3);
				} else if (col1 == -2) {
					// Not use column fields
					col1 = getLastIndex(pivotTable, headerRange, fieldIndex);
				} else {
					col1 += headerRange.startCol;
				}
				// Any pair still left, such as one naming a field that is neither a row nor a
				// column field, or a repeated field name, makes the call fail.
				if (fieldsArray.size() > 0) {
					return new ErrorValue((byte) 3);
				}
				
			}
			
			// Numeric cells come back as Double, blank cells as 0.0, and anything else, such as
			// text or an error, as the stored cell value.
			if (targetSheet.hasValue(row1, col1)) {
				return new Double(targetSheet.getNumberValue(row1, col1));
			} else if (targetSheet.isBlank(row1, col1)) {
				return new Double(0.0);
			}
			return targetSheet.getCellValue(row1, col1);
		} catch (FunctionException e) {
			return new ErrorValue(e.m_error);
		}

	}
	
	/**
	 * Returns the sheet row of the value. It moves up from the header end by one row per data
	 * field only when data fields are laid out in rows (state 1).
	 */
	private static int getFirstIndex(PivotTable pivotTable, CellRange headerRange, int fieldIndex) {
		int row1 = headerRange.endRow;
		
		if (pivotTable.pageFields.fields.size() > 1) {
			if (pivotTable.state == 1) {
				// Example: endRow 20 with three fields and fieldIndex 0 gives 20 - 3 + 0 + 1 = 18,
				// while the last field, index 2, lands on row 20.
				row1 = headerRange.endRow - pivotTable.pageFields.fields.size() + fieldIndex + 1;
			} else {
				row1 = headerRange.endRow;
			}
		}
		return row1;
	}

	/**
	 * Column version of getFirstIndex, used when data fields are laid out in columns (state
	 * 2).
	 */
	private static int getLastIndex(PivotTable pivotTable, CellRange headerRange, int fieldIndex) {
		int col1 = headerRange.endCol;
		
		if (pivotTable.pageFields.fields.size() > 1) {
			if (pivotTable.state == 2) {
				// Example: endCol 10 with two fields gives column 9 for fieldIndex 0 and column 10
				// for fieldIndex 1.
				col1 = headerRange.endCol - pivotTable.pageFields.fields.size() + fieldIndex + 1;
			} else {
				col1 = headerRange.endCol;
			}
		}
		return col1;
	}
	
	/**
	 * Returns -1 when a named field of this axis has no matching visible item, and -2 when the
	 * axis has no fields or no pair names one of them. Otherwise it returns findPosition's index
	 * into the axis layout items. It removes matched pairs from both lists, which the caller
	 * relies on.
	 */
	private int matchItems(CVDocument doc, PivotTable pivotTable, AbstractPivotItems rowOrColFields, List fieldsArray,
			List valuesArray, int rowOrColFieldSize, String fieldName) {
		
		if (rowOrColFieldSize != 0) {
			List matchingItemNumber = new ArrayList(rowOrColFieldSize);
			int matchNum = 0;
			for (int i = 0; i < rowOrColFields.size(); i++) {
				Integer fnum = rowOrColFields.itemAt(i);
				// A -2 entry is not a field number: getSheetInfo locates it as a layout level, and
				// findPosition steps over it.
				if (fnum.intValue() == -2) {
					continue;
				}
				PivotField2 pivotField = pivotTable.getField(fnum.intValue());
				// Names match exactly and case-sensitively, and the first pair with that name is
				// used.
				int fieldNameindex = indexOfName(fieldsArray, pivotField.getName());
				
				if (fieldNameindex != -1) {
					Object value = valuesArray.get(fieldNameindex);
					
					boolean flag = false;
					List fields = pivotField.items;
					for (int j = 0; j < fields.size(); j++) {
						PivotFieldItem item = (PivotFieldItem) fields.get(j);
						// Missing, hidden and selected items are never candidates, so a value
						// present only in such an item fails the pair with -1.
						if (item.isMissing() || item.isHiddenItem() || item.isSelected()) {
							continue;
						}
						Object cellValue = item.itemName;
						// An item without its own name takes the cache field value at item.index,
						// a Double for numbers and text otherwise. If the cache source is not
						// PivotField3, cellValue stays null and matches nothing below.
						if (cellValue == null) {
							PivotBaseField baseField = pivotField.cacheSource;
							if (baseField instanceof PivotField3) {
								// the cell value of cache source should be used
								PivotField3 cf = (PivotField3)baseField;
								PivotValue fieldData = cf.items.getValue(item.index);
								if (fieldData instanceof PivotNumberValue) {
									// number value
									cellValue = ((PivotNumberValue)fieldData).getValue();
								} else {
									cellValue = fieldData.getText();
								}
								
							}
						}
						// The requested value's type picks the comparison. For a number, a text
						// item goes through parseNumberOrText and matches only if that yields a
						// Number with the same double value.
						if (value instanceof Number) {
							// number value
							if (cellValue instanceof String) {
								// in case the cellValue is String
								cellValue = FormulaValueConverter.parseNumberOrText(doc, (String) cellValue);
							}
							if (cellValue instanceof Number) {
								if (((Number) value).doubleValue() == ((Number) cellValue).doubleValue()) {
									matchingItemNumber.add(new Integer(j));
									matchNum += 1;
									flag = true;
								}
							}
						} else if (cellValue instanceof Number) {
							// the cell value is a number but the value is not
							if (value instanceof Number) {
								if (((Number) value).doubleValue() == ((Number) cellValue).doubleValue()) {
									matchingItemNumber.add(new Integer(j));
									matchNum += 1;
									flag = true;
								}
							}
						} else if (value instanceof ErrorValue) {
							// error value
							if (cellValue instanceof Byte) {
								// in case the cell value is byte
								if (((ErrorValue) value).getErrorCode() == ((Byte) cellValue).byteValue()) {
									matchingItemNumber.add(new Integer(j));
									matchNum += 1;
									flag = true;
								}
							} else if (cellValue instanceof String) {
								// in case the cell value is String
								if (((ErrorValue) value).getErrorText().equals(cellValue)) {
									matchingItemNumber.add(new Integer(j));
									matchNum += 1;
									flag = true;
								}
							}
						} else if (value instanceof Boolean) {
							// boolean value
							if (cellValue instanceof Boolean) {
								if (((Boolean) value).equals(cellValue)) {
									matchingItemNumber.add(new Integer(j));
									matchNum += 1;
									flag = true;
								}
							} else if (cellValue instanceof String) {
								// in case the cell value is String
								if (((Boolean) value).toString().equals(cellValue)) {
									// Boolean.toString gives "true" or "false", so a text item
									// matches only in that exact lowercase form.
									matchingItemNumber.add(new Integer(j));
									matchNum += 1;
									flag = true;
								}
							}
							
						} else if (value instanceof String) {
							// String value
							if (cellValue instanceof String) {
								// Both sides pass through CoordinateUtil.normalizeText before
								// comparing, instead of plain equals.
								if (CoordinateUtil.normalizeText((String) value).equals(CoordinateUtil.normalizeText((String) cellValue))) {
									matchingItemNumber.add(new Integer(j));
									matchNum += 1;
									flag = true;
								}
							} else if (cellValue instanceof Number) {
								Object value2 = FormulaValueConverter.parseNumberOrText(doc, (String) value);
								if (value2 instanceof Number) {
									if (((Number) value2).doubleValue() == ((Number) cellValue).doubleValue()) {
										matchingItemNumber.add(new Integer(j));
										matchNum += 1;
										flag = true;
									}
								}
							} else {
								if (value.equals(cellValue)) {
									matchingItemNumber.add(new Integer(j));
									matchNum += 1;
									flag = true;
								}
							}
						} else if ((value instanceof FormulaHolder) && (cellValue instanceof String)
								&& ((String) cellValue).equals(PivotEmptyValue.emptyValueText)) {
							// A FormulaHolder value matches only the item whose text equals
							// PivotEmptyValue.emptyValueText.
							matchingItemNumber.add(new Integer(j));
							matchNum += 1;
							flag = true;
						} else {
							if (value.equals(cellValue)) {
								matchingItemNumber.add(new Integer(j));
								matchNum += 1;
								flag = true;
							}
						}
						// The first match ends the scan, so if item values repeat, only the
						// earliest position j is recorded.
						if (flag) {
							break;
						}
					}
					if (!flag) {
						// can not find a matched item
						return -1;
					} else {
						// found a matched item
						fieldsArray.remove(fieldNameindex);
						// Removing the pair keeps both lists index-aligned and stops the pair from
						// matching again on the other axis.
						valuesArray.remove(fieldNameindex);
						// Stops once every field of this axis is matched or no pairs remain; later
						// fields are not examined.
						if (matchNum == rowOrColFieldSize || fieldsArray.size() == 0) {
							// It is enough.
							break;
						}
					}
					
				}
			}
			if (matchNum == 0) {
				// none of the given fields belongs to these fields
				return -2;
			}
			boolean isFullFilled = false;
			// A full match must end on a data item (type 0) and a partial match on an item of any
			// other type, as findPosition checks.
			if (matchNum >= rowOrColFieldSize) {
				isFullFilled = true;
			}
			List subItems = rowOrColFields.getSubItems();
			int sheetIndex = -1;
			int fieldIndex = 0;
			
			// When pageFields has several fields and this axis's type equals the table state, the
			// -2 level and the requested field's index are passed so findPosition can steer to
			// that field.
			if (pivotTable.pageFields.fields.size() > 1) {
				if (pivotTable.state == rowOrColFields.getType()) {
					sheetIndex = getSheetInfo(rowOrColFields);
					fieldIndex = indexOfFieldSuffix(pivotTable.pageFields, fieldName);
				}
			}
			
			// The search starts at layout item 0, level 0 and the first wanted item. The last
			// level passed is size()-1, which counts the -2 entry.
			return findPosition(subItems, 0, 0, 0, matchingItemNumber,
					fieldIndex, sheetIndex, rowOrColFields.size() - 1, isFullFilled);
		}
		return -2;
	}

	/**
	 * Moves forward through subItems, one level (col) at a time, and never goes back. At each
	 * level it looks from the current item onward for one whose dataIndexes entry for that level
	 * equals the wanted item number. Example: for wanted [2, 0] with no -2 level, it finds the
	 * first item with dataIndexes[0] == 2, then, from that item on, the first item with 0 at level
	 * 1 and the right type.
	 */
	private int findPosition(List subItems, int row, int col, int pindex, List matchingItemNumber,
			int fieldIndex, int sheetIndex, int rowOrColFieldSize, boolean isFullFilled) {
		search: while (true) {
			// The -2 level is skipped without using up a wanted item, so pindex lags col: with
			// sheetIndex 1, levels 0 and 2 use pindex 0 and 1.
			if (col == sheetIndex) { // sheet info index
				col++;
				continue;
			}
			for (; row < subItems.size(); row++) {
				PivotDataItem dataItem = (PivotDataItem) subItems.get(row);
				// Items that start deeper than the current level carry no entry for it and are
				// passed over.
				if (dataItem.row > col) {
					continue;
				}
				if (dataItem.itemType == 13) {
					// grand total reached
					return -1;
				}
				// col - dataItem.row turns the level into an index into this item's own
				// dataIndexes, and the length check keeps a short array from being read past its
				// end.
				if (col - dataItem.row < dataItem.dataIndexes.length && dataItem.dataIndexes[col - dataItem.row] == ((Integer) matchingItemNumber
						.get(pindex)).intValue()) {
					if (pindex == matchingItemNumber.size() - 1) {
						if (isFullFilled == (dataItem.itemType == 0)) {
							if (sheetIndex != -1) {
								// When the -2 entry is the last level, the position is offset by
								// fieldIndex instead of searching further.
								if (sheetIndex == rowOrColFieldSize) {
									return row + fieldIndex;
								}
								// Otherwise the item's data item index, read from its flags, must
								// equal fieldIndex. If it does not, the items nested below the -2
								// level are skipped, and matching resumes at the level after it
								// with pindex reset to sheetIndex.
								int newmatchIndex = dataItem.getDataItemIndex();
								if (newmatchIndex != fieldIndex) {
									do {
										row++;
									} while (row < subItems.size()
											&& ((PivotDataItem) subItems.get(row)).row > sheetIndex);
									col = sheetIndex + 1;
									pindex = sheetIndex;
									continue search;
								}
							}
							return row;
						}
						row++;
						continue search;
					}
					// Descend one level but keep the current item, so deeper matches are searched
					// from the parent onward.
					col++;
					pindex++;
					continue search;
				}
			}
			return -1;
		}

	}

	private static int indexOfName(List list, String name) {
		for (int i = 0; i < list.size(); i++) {
			if (((String) list.get(i)).equals(name)) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Returns the position of the first -2 entry, the level findPosition treats specially, or -1
	 * when the list is null, empty or has no such entry.
	 */
	private static int getSheetInfo(AbstractPivotItems rowOrColFields) {
		List items = rowOrColFields.getItems();
		if (items == null || items.size() == 0) {
			return -1;
		}
		for (int i = 0; i < items.size(); i++) {
			if (((Integer)items.get(i)).intValue() == -2) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Matches by suffix, so "Sum of Sales" is found for "Sales". The first such field wins, and 0
	 * comes back when none matches, so an unknown name selects the first field.
	 */
	private static int indexOfFieldSuffix(PivotValueSet pageFields, String fieldName) {
		for (int i = 0; i < pageFields.fields.size(); i++) {
			if (pageFields.getField(i).name.endsWith(fieldName)) {
				return i;
			}
		}
		return 0;
	}

	private static final int[] referenceArgIndexes = new int[] { 1, 3, 4 };

	@Override
	public final int[] getArgTypes() {
		return referenceArgIndexes;
	}

	@Override
	public final int getMinArgs() {
		return 1; // at least one arg exists.
	}

	public GETPIVOTDATA() {
		argCategory = 1;
		mode = 1;
		scope = 36;
		variant = 106;
	}

	@Override
	public final boolean returnsBoolean() {
		return false;
	}
}
