package com.tf.chart.doc.util;

import com.tf.cvcalc.doc.CVSheetDataSource;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.SheetLimits;

import java.util.ArrayList;

/**
 * A collection of utility methods for charts.
 */
public final class ChartRangeUtil {

	/**
	 * Returns whether an input region array holds a region without a range, which no
	 * successive range can be made of.
	 * 
	 * @param regions
	 *            the given region array to be checked
	 */
	private static boolean hasData(CellRegion[] regions) {
		if (regions == null) {
			return false;
		} else {
			for (CellRegion r : regions) {
				if (r.isEmpty()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Resolves the cell region of a given data source.
	 * When labels or values of the data could not make a successive range,
	 * {@code null} will be returned.
	 * 
	 * @param dataSource
	 *            specifies the data posted
	 * @return a cell region reference of the data
	 */
	public static CellRegion resolveRange(CVSheetDataSource dataSource) {
		// Stays null unless every label/pair check below succeeds, so any early exit or failed
		// pair match yields null.
		CellRegion nrg = null; // resolved region
		CellRegion trg = null; // temp region

		// Get the name region.
		CellRegion[] names = dataSource.getNameFormulas();
		// A region is resolved only when no name, pair or label region is empty.
		if (!hasData(names)) {
			// Get the pair region.
			CellRegion[] prows = dataSource.getPairFormulas();
			if (!hasData(prows)) {
				CellRegion[] crows = dataSource.getLabelFormulas();
				if (!hasData(crows)) {
					CellRegion[] values = dataSource.getValueFormulas();
					// An empty value region, or a name count that differs from the series count, makes
					// the layout ambiguous, so nothing is resolved.
					if (hasData(values) || names != null && names.length != dataSource.getPrimaryCount()) {
						return null;
					}

					// The series share one category range: it is taken once, as the same range
					// twice would be rejected as overlapping.
					if (values != null) {
						ArrayList<CellRegion> shared = new ArrayList<CellRegion>();
						for (CellRegion value : values) {
							if (!shared.contains(value)) {
								shared.add(value);
							}
						}
						values = shared.toArray(new CellRegion[shared.size()]);
					}

					// Combine the names and values into an array.
					CellRegion[] allValues = null;
					if (names != null && values != null) {
						// Names come first so that allValues[0] is the first name range when names
						// exist; the direction test below reads that range.
						allValues = new CellRegion[names.length + values.length];
						for (int i = 0; i < names.length; i++) {
							allValues[i] = names[i];
						}
						for (int i = 0; i < values.length; i++) {
							allValues[i + names.length] = values[i];
						}
					} else if (names != null) {
						allValues = names;
					} else if (values != null) {
						allValues = values;
					}

					// Join the ranges of names and values.
					if (allValues != null) {
						trg = normalizeRange(dataSource.sheet, allValues);
						if (trg == null) {
							return null;
						}
						boolean verticalLabels;

						// Gets whether the label directions is vertical.
						CellRange origin = allValues[0].getRange(0);
						// A single-cell origin gives no shape to judge direction from, so it is
						// taken from the column next to it: a label column one to the left means
						// vertical labels, a pair column there means the opposite.
						if (origin.isSingleCell()) {
							if (crows == null && prows == null) {
								verticalLabels = true;
							} else {
								if (crows != null) {
									verticalLabels = origin.startCol - 1 == crows[0].getRange(0).startCol;
								} else {
									verticalLabels = origin.startCol - 1 == prows[0].getRange(0).startCol;
									verticalLabels = !verticalLabels;
								}
							}
						} else {
							verticalLabels = origin.isSingleRow();
						}

						// Runs at most once; break skips the label merge when there are no label
						// regions.
						do {
							if (crows == null) {
								break;
							}

							// Each name needs exactly one label range; names is dereferenced here
							// and assumed non-null whenever labels exist.
							if (crows.length != names.length) {
								return null;
							}
							for (int i = 0; i < crows.length; i++) {
								CellRange cr = crows[i].getRange(0);
								if (verticalLabels) {
									// Each label must sit on the column (or row) at the joined
									// region's limit minus one, so labels must be adjacent to the
									// data.
									if (cr.startCol != trg.getMinColumn(dataSource.sheet) - 1) {
										return null;
									}
								} else {
									if (cr.startRow != trg.getMinRow(dataSource.sheet) - 1) {
										return null;
									}
								}
							}

							CellRegion crg = normalizeRange(dataSource.sheet, crows);
							if (crg != null && crg.sheetIndex == trg.sheetIndex) {
								if (verticalLabels) {
									// A label block whose length differs from the data is
									// stretched or cut to the data's rows so the ranges line up.
									if (crg.getRange(0).getRowCount() != trg.getRange(0).getRowCount()) {
										// resets row count
										crg.getRange(0).setStartRow(trg.getRange(0).startRow);
										crg.getRange(0).setEndRow(trg.getRange(0).endRow);
									}
								} else {
									if (crg.getRange(0).getColumnCount() != trg.getRange(0).getColumnCount()) {
										// resets column count
										crg.getRange(0).setStartCol(trg.getRange(0).startCol);
										crg.getRange(0).setEndCol(trg.getRange(0).endCol);
									}
								}
								trg.addRange(crg.getRange(0));
							} else {
								return null;
							}
						} while (false);

						if (prows != null) {
							// add the pair region
							CellRange prr = prows[0].getRange(0);
							// The pair range joins only when it ends on the line just before the
							// region's limit and lies on the same sheet; otherwise nrg stays null.
							if (verticalLabels) {
								if (prr.endRow == trg.getMinRow(dataSource.sheet) - 1
										&& prows[0].sheetIndex == trg.sheetIndex) {
									trg.addRange(prows[0].getRange(0));
									nrg = trg;
								}
							} else {
								if (prr.endCol == trg.getMinColumn(dataSource.sheet) - 1
										&& prows[0].sheetIndex == trg.sheetIndex) {
									trg.addRange(prows[0].getRange(0));
									nrg = trg;
								}
							}
						} else {
							nrg = trg;
						}
					}
				}
			}
		}

		if (nrg != null) {
			// Several disjoint ranges are collapsed into one region spanning their row and column
			// limits.
			if (nrg.getRangeCount() > 1) {
				CellRegion newNrg = new CellRegion(nrg.sheetIndex, nrg
						.getMinRow(dataSource.sheet), nrg.getMinColumn(dataSource.sheet), nrg.getMaxEndRow(),
						nrg.getMaxEndColumn());
				newNrg.setAllFlags(true);
				return newNrg;
			}
		}
		return nrg;
	}

	/**
	 * Returns whether multiple cell regions are mergeable.
	 * If so, then returns a joined region. Otherwise, returns null.
	 * In order to be mergable, all regions must be in the same sheet
	 * and be congruent in each other.
	 */
	private static CellRegion normalizeRange(SheetLimits limits, CellRegion[] regions) {
		CellRegion merged = null;
		if (regions != null) {
			if (regions.length > 1) {
				for (int i = 1; i < regions.length; i++) {
					// Every region must be non-null and on the same sheet as its neighbour; one
					// break makes the whole set unmergeable.
					if (regions[i] != null && regions[i - 1] != null && regions[i - 1].sheetIndex == regions[i].sheetIndex) {
						continue;
					}
					return null;
				}

				// init arrays of cell ranges
				CellRange[] ranges = new CellRange[regions.length];
				for (int i = 0; i < regions.length; i++) {
					// Only the first range of each region is taken; later ranges in a region are
					// ignored.
					ranges[i] = regions[i].getRange(0);
				}

				merged = new CellRegion(regions[0].sheetIndex, ranges);
				merged.setAllFlags(true);
			} else {
				// A single region is returned as it is, not copied, so callers that change the
				// result also change the data source's region.
				merged = regions[0];
			}
		}

		boolean mergable = true;
		if (merged != null && merged.getRangeCount() >= 2) {
			// all regions should be congruent in each other
			int count = merged.getRangeCount();
			CellRange tmp = merged.getRange(0);
			for (int i = 1; i < count; i++) {
				CellRange cr = merged.getRange(i);
				// Neighbouring ranges must match in height or share columns, and match in width or
				// share rows; otherwise they cannot form one block.
				if (tmp.getRowCount() != cr.getRowCount() && (tmp.startCol != cr.startCol || tmp.endCol != cr.endCol)) {
					mergable = false;
					break;
				}

				if (tmp.getColumnCount() != cr.getColumnCount() && (tmp.startRow != cr.startRow || tmp.endRow != cr.endRow)) {
					mergable = false;
					break;
				}

				tmp = cr;
			}

			if (mergable) {
				// if some ranges are overlapped, then they are invalid
				for (int i = 0; i < count; i++) {
					CellRange cr = merged.getRange(i);
					for (int j = 0; j < count; j++) {
						if (i != j && merged.getRange(j).equals(cr)) {
							return null;
						}
					}
				}
			}
		}

		if (mergable && merged != null) {
			if (merged.getRangeCount() > 1) {
				CellRegion newrgn = new CellRegion(merged.sheetIndex, merged.getMinRow(limits), merged
						.getMinColumn(limits), merged.getMaxEndRow(), merged.getMaxEndColumn());
				newrgn.setAllFlags(true);
				return newrgn;
			}
			return merged;
		}

		return null;
	}
}
