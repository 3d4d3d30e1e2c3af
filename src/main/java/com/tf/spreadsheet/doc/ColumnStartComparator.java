/*
 * Orders CellRange objects by start column alone, so ranges sharing a start column compare equal
 * whatever their rows.
 */
package com.tf.spreadsheet.doc;

import java.util.Comparator;

/**
*<p>열 시작 주소에 따른 정렬을 제공합니다.</p>
*/
final class ColumnStartComparator implements Comparator {
	@Override
	public final int compare(Object c1, Object c2) {
		CellRange a1 = (CellRange)c1;
		CellRange a2 = (CellRange)c2;

		return a1.startCol > a2.startCol ? 1 : (a1.startCol < a2.startCol ? -1 : 0);
	}
}
