package com.tf.spreadsheet.doc;

import java.util.Comparator;

/**
*<p>이 클래스는 행의 시작 레퍼런스를 기준으로 범위를 정렬합니다.<p> 
**/
final class RowStartComparator implements Comparator {
	@Override
	public final int compare(Object c1, Object c2) {
		CellRange a1 = (CellRange)c1;
		CellRange a2 = (CellRange)c2;
	    
		// Orders by start row only. Ties compare as equal.
		return a1.startRow > a2.startRow ? 1 : (a1.startRow < a2.startRow ? -1 : 0);
	}
}
