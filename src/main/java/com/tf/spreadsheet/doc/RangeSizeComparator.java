/*
 * Orders CellRange objects by column count, then by row count when the column counts match.
 */
package com.tf.spreadsheet.doc;

import java.util.Comparator;

/**
*<p>열 개수, 다음으로 행 개수에 따른 정렬을 제공합니다.</p>
*/
public final class RangeSizeComparator implements Comparator {
	@Override
	public final int compare(Object c1, Object c2)
	{
		CellRange a1 = (CellRange)c1;
		CellRange a2 = (CellRange)c2;

		// Example: 2 columns by 5 rows sorts before 3 columns by 1 row, because columns decide
		// first.
		return (a1.getColumnCount() <= a2.getColumnCount() ? (a1.getColumnCount() == a2.getColumnCount() ? (a1.getRowCount() <= a2.getRowCount() ? (a1.getRowCount() < a2.getRowCount() ? -1 : 0) : 1) : -1) : 1);
	}
}
