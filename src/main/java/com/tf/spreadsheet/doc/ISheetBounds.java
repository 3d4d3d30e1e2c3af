/*
 * Memberless type used as the bounds argument of RangeUnparser.getRangeString.
 */
package com.tf.spreadsheet.doc;

public interface ISheetBounds {
}
