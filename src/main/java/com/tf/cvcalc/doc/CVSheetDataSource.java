/*
 * Ties a chart document to a sheet, so the chart's series references are parsed as cell regions of
 * that sheet's book. The byte readers gather the stored formula tokens of every primary entry. The
 * region readers parse those tokens with the book's formula parser against the sheet's index and
 * mark each parsed region referenced. getAllFormulas joins the four region lists. clone and copyTo
 * either share the sheet, when the drawing host is a sheet, or append a new sheet to the book and
 * copy every row into it.
 */
package com.tf.cvcalc.doc;

import com.tf.cvchart.doc.ChartDocument;
import com.tf.cvchart.doc.FormulaEvaluator;
import com.tf.drawing.ShapeContext;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.CellRow;
import com.tf.spreadsheet.doc.Sheet;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.SparseBlockList;
import com.tf.spreadsheet.doc.formula.FormulaSupport;

import java.util.ArrayList;

public class CVSheetDataSource extends ChartDocument implements Copyable {

	public com.tf.common.openxml.types.Relationship extRef;

	/** The shapes drawn inside the chart (its user shapes), or null when it has none. */
	public ShapeContext shapeContext;
	/**
	 * Id of the host shape this source belongs to; a host control shape's copy rewrites it.
	 */
	public long shapeId;

	/**
	 * Sheet whose book supplies the formula parser and whose index references are read against;
	 * every reader dereferences it.
	 */
	public Sheet sheet;

	public CVSheetDataSource(Sheet sheet) {
		// The sheet serves as both drawing host and data sheet, which is the case in which clones
		// share the sheet.
		this(sheet, sheet);
	}

	public CVSheetDataSource(ShapeContext sc, Sheet sheet) {
		super(sc);
		this.sheet = sheet;
		// A null sheet fails here; the evaluator is bound to the sheet's book.
		formulaEvaluator = new FormulaEvaluator(sheet.getBook());
	}

	@Override
	public ChartDocument createInstance() {
		return new CVSheetDataSource(drawingHost, sheet);
	}

	@Override
	public Object clone() {
		CVSheetDataSource doc = (CVSheetDataSource) super.clone();

		if (drawingHost instanceof Sheet) {
			doc.sheet = this.sheet;
		} else {
			// not hosted on a sheet: copy the rows into a newly inserted sheet
			SheetDocument book = sheet.getBook();
			// The new sheet is appended at the end: with 3 sheets, index is 3, it is named with
			// the prefix plus 4, and then fetched back by index 3.
			int index = book.getSheetCount();
			book.insertSheet(index, Sheet.NAME_PREFIX + (index + 1));
			doc.sheet = book.getSheet(index);
			
			// Rows are first cloned into a sparse list keyed by row index, so the loop below can
			// tell present rows from gaps.
			SparseBlockList cellRows = new SparseBlockList();
			CellIterator3 cellIter = sheet.rowIterator();
			while (cellIter.hasNext()) {
				int cellID = cellIter.nextIndex();
				cellRows.setCell(cellID, (CellRow) cellIter.current.clone());
			}
			
			// Every index from first to last row is visited, gaps included; a gap is written as
			// null and a present row is cloned again, so the new sheet owns its rows.
			for (int i = sheet.getFirstRow(), last = sheet.getLastRow(); i <= last; i++) {
				CellRow row = (cellRows.getCell(i) != null) ? (CellRow) cellRows.getCell(i).clone() : null;
				doc.sheet.setRow(i, row);
			}
		}

		return doc;
	}

	@Override
	public void copyTo(ChartDocument target) {
		super.copyTo(target);
		// Same split as clone: a sheet-hosted source shares its sheet with the target, otherwise
		// the target gets a freshly appended sheet with copies of the rows.
		if (drawingHost instanceof Sheet) {
			((CVSheetDataSource) target).sheet = sheet;
		} else {
			SheetDocument book = sheet.getBook();
			int index = book.getSheetCount();
			book.insertSheet(index, Sheet.NAME_PREFIX + (index + 1));
			((CVSheetDataSource) target).sheet = book.getSheet(index);
			
			SparseBlockList cellRows = new SparseBlockList();
			CellIterator3 cellIter = sheet.rowIterator();
			while (cellIter.hasNext()) {
				int cellID = cellIter.nextIndex();
				cellRows.setCell(cellID, (CellRow) cellIter.current.clone());
			}
			
			for (int i = sheet.getFirstRow(), last = sheet.getLastRow(); i <= last; i++) {
				CellRow row = (cellRows.getCell(i) != null) ? (CellRow) cellRows.getCell(i).clone() : null;
				((CVSheetDataSource) target).sheet.setRow(i, row);
			}
		}
	}

	public final CellRegion[] getAllFormulas() {
		// name entry
		CellRegion nameFormulas[] = getNameFormulas();

		// pair entry
		CellRegion pairFormulas[] = getPairFormulas();

		// label entry
		CellRegion labelFormulas[] = getLabelFormulas();

		// value entry
		CellRegion valueFormulas[] = getValueFormulas();

		// Stays null when all four lists are null or empty, so callers get null and never an empty
		// array.
		CellRegion formulas[] = null;

		// Order is fixed as names, pair ranges, labels, values; e.g. 2 names, 1 pair, no labels
		// and 2 values give five regions, with the pair at index 2.
		ArrayList<CellRegion> temp = new ArrayList<CellRegion>();
		if (nameFormulas != null) {
			for (int i = 0; i < nameFormulas.length; i++) {
				temp.add(nameFormulas[i]);
			}
		}

		if (pairFormulas != null) {
			for (int i = 0; i < pairFormulas.length; i++) {
				temp.add(pairFormulas[i]);
			}
		}

		if (labelFormulas != null) {
			for (int i = 0; i < labelFormulas.length; i++) {
				temp.add(labelFormulas[i]);
			}
		}

		if (valueFormulas != null) {
			for (int i = 0; i < valueFormulas.length; i++) {
				temp.add(valueFormulas[i]);
			}
		}

		if (temp.size() != 0) {
			formulas = new CellRegion[temp.size()];
			for (int i = 0; i < temp.size(); i++) {
				formulas[i] = temp.get(i);
				if (formulas[i] != null) {
					formulas[i].setReferenced(true);
				}
			}
		}

		return formulas;
	}

	public final CellRegion[] getValueFormulas() {
		FormulaSupport parser;

		byte byte_formulas[][] = getValueBytes();
		CellRegion fr[] = null;

		// Each non-null slot becomes one region, so indices stop matching entry indices once a
		// slot is skipped; a table of only null slots gives null.
		if (byte_formulas != null && byte_formulas.length != 0) {
			int size = byte_formulas.length;
			ArrayList<CellRegion> list = new ArrayList<CellRegion>();

			parser = sheet.getBook().getFormulaParser();

			for (int i = 0; i < size; i++) {
				if (byte_formulas[i] != null) {
					list.add(parser.readValue(byte_formulas[i], sheet.getSheetIndex()));
				}
			}
			if (list.size() == 0) {
				return null;
			}

			fr = new CellRegion[list.size()];
			for (int i = 0; i < list.size(); i++) {
				fr[i] = list.get(i);
				// As in the other readers, a null result from readValue is kept but not marked.
				if (fr[i] != null) {
					fr[i].setReferenced(true);
				}
			}
		}
		return fr;
	}

	public final CellRegion[] getPairFormulas() {
		FormulaSupport parser;

		byte byte_formulas[][] = getPairBytes();

		parser = sheet.getBook().getFormulaParser();

		CellRegion valueRegion1 = null;
		CellRegion valueRegion2 = null;
		CellRegion fr[] = null;

		// The result holds two, one or no regions, and is null when neither slot parses; marking
		// was already done in getPairBytes.
		if (byte_formulas[0] != null) {
			valueRegion1 = parser.readValue(byte_formulas[0], sheet.getSheetIndex());
		}
		if (byte_formulas[1] != null) {
			valueRegion2 = parser.readValue(byte_formulas[1], sheet.getSheetIndex());
		}

		if (valueRegion1 != null && valueRegion2 != null) {
			fr = new CellRegion[2];
			fr[0] = valueRegion1;
			fr[1] = valueRegion2;
		} else if (valueRegion1 != null) {
			fr = new CellRegion[1];
			fr[0] = valueRegion1;
		} else if (valueRegion2 != null) {
			fr = new CellRegion[1];
			fr[0] = valueRegion2;
		}
		return fr;
	}

	public final CellRegion[] getLabelFormulas() {
		FormulaSupport parser;

		byte byte_formulas[][] = getLabelBytes();
		CellRegion fr[] = null;

		if (byte_formulas == null || byte_formulas.length == 0) {
			return null;
		}

		int size = byte_formulas.length;

		ArrayList<CellRegion> arrlist = new ArrayList<CellRegion>();
		parser = sheet.getBook().getFormulaParser();

		for (int i = 0; i < size; i++) {
			if (byte_formulas[i] != null) {
				arrlist.add(parser.readValue(byte_formulas[i], sheet.getSheetIndex()));
			}
		}

		if (arrlist.size() == 0) {
			return null;
		}

		fr = new CellRegion[arrlist.size()];
		for (int i = 0; i < arrlist.size(); i++) {
			fr[i] = arrlist.get(i);
			if (fr[i] != null) {
				fr[i].setReferenced(true);
			}
		}
		return fr;
	}

	public final CellRegion[] getNameFormulas() {
		FormulaSupport parser;
		CellRegion fr[] = null;

		byte byte_formulas[][] = getNameBytes();
		// A zero count gives an empty, non-null table here, which this check turns into null.
		if (byte_formulas.length == 0) {
			return null;
		}
		int size = byte_formulas.length;

		ArrayList<CellRegion> arrlist = new ArrayList<CellRegion>();
		parser = sheet.getBook().getFormulaParser();

		for (int i = 0; i < size; i++) {
			if (byte_formulas[i] != null) {
				arrlist.add(parser.readValue(byte_formulas[i], sheet.getSheetIndex()));
			}
		}
		if (arrlist.size() == 0) {
			return null;
		}

		fr = new CellRegion[arrlist.size()];
		for (int i = 0; i < arrlist.size(); i++) {
			fr[i] = arrlist.get(i);
			if (fr[i] != null) {
				fr[i].setReferenced(true);
			}
		}
		return fr;
	}

	public final byte[][] getNameBytes() {
		byte byte_formulas[][];

		int size = getPrimaryCount();
		byte_formulas = new byte[size][];

		if (size != 0) {
			for (int i = 0; i < size; i++) {
				byte_formulas[i] = getEntry(i).nameRef.formula;
			}
		}
		return byte_formulas;
	}

	public final byte[][] getPairBytes() {
		FormulaSupport parser;
		byte byte_formulas[][];
		byte formula[];

		byte_formulas = new byte[2][];

		int size = getPrimaryCount();
		CellRegion valueRegion1 = null;

		if (size != 0) {
			parser = sheet.getBook().getFormulaParser();

			// Until one parses, each formula is tried for slot 0; after that each later formula
			// overwrites slot 1, which is cleared when its region equals the first, so entries A,
			// B, A leave slot 1 null.
			for (int i = 0; i < size; i++) {
				formula = getEntry(i).extraRef.formula;

				if (formula != null) {
					if (valueRegion1 == null) {
						valueRegion1 = parser.readValue(formula, sheet.getSheetIndex());
						if (valueRegion1 != null) {
							valueRegion1.setReferenced(true);
							byte_formulas[0] = formula;
						}
					} else {
						CellRegion valueRegion2 = parser.readValue(formula,
								sheet.getSheetIndex());
						if (valueRegion2 != null) {
							valueRegion2.setReferenced(true);
						}

						byte_formulas[1] = formula;

						// a second range is kept only if it differs from the first
						if (valueRegion1 != null
								&& valueRegion1.equals(valueRegion2)) {
							byte_formulas[1] = null;
						}
					}
				}
			}
		}
		return byte_formulas;
	}

	public final byte[][] getLabelBytes() {
		byte byte_formulas[][];

		int size = getPrimaryCount();
		// Entries without a category formula leave null slots, which getLabelFormulas skips.
		if (size == 0) {
			return null;
		}
		byte_formulas = new byte[size][];
		for (int i = 0; i < size; i++) {
			byte_formulas[i] = getEntry(i).categoryRef.formula;
		}
		return byte_formulas;
	}

	public final byte[][] getValueBytes() {
		int size = getPrimaryCount();
		if (size == 0) {
			return null;
		}

		byte byte_formulas[][] = new byte[size][];
		for (int i = 0; i < size; i++) {
			byte_formulas[i] = getEntry(i).valueRef.formula;
		}
		return byte_formulas;
	}
}
