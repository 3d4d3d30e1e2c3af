/*
 * Static tests on ElasticRange items. containsIndex checks whether the sheet's row or column item
 * list holds an item with the given index. The two match tests accept a range with length 0 whose
 * end is the sheet's last column (matchesLeading) or last row (matchesTrailing).
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.SheetLimits;
import java.util.List;

public final class ItemMatcher {
	public static boolean containsIndex(final CVSheet cvSheet, final int n, final boolean b) {
		boolean b2 = false;
		final List list = (b ? cvSheet.sheetContext.rowItems : cvSheet.sheetContext.columnItems).items;
		for (int i = 0; i < list.size(); ++i) {
			if (((ElasticRange) list.get(i)).index == n) {
				b2 = true;
				break;
			}
		}
		return b2;
	}

	public static boolean matchesLeading(
			final SheetLimits sheetLimits, final ElasticRange elasticRange) {
		return elasticRange.length == 0 && elasticRange.end == sheetLimits.getMaxColumn();
	}

	public static boolean matchesTrailing(final SheetLimits sheetLimits, final ElasticRange elasticRange) {
		return elasticRange.length == 0 && elasticRange.end == sheetLimits.getMaxRow();
	}
}
