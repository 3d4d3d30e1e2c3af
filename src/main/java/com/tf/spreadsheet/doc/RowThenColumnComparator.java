/*
 * Orders CellRange objects by start row, breaking ties by start column; the end bounds never
 * affect the order.
 */
package com.tf.spreadsheet.doc;

import java.util.Comparator;

/**
*<p>행 뒤 열 시작 주소에 따른 정렬을 제공합니다.</p>
*/
final class RowThenColumnComparator implements Comparator {
	@Override
	public final int compare(Object c1, Object c2)
	{
		CellRange a1 = (CellRange)c1;
		CellRange a2 = (CellRange)c2;

		return (a1.startRow <= a2.startRow ? (a1.startRow < a2.startRow ? -1 : (a1.startCol <= a2.startCol ? (a1.startCol < a2.startCol ? -1 : 0) : 1)) : 1);
	}
}
