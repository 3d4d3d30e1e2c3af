/*
 * Narrows ICcObj to objects that carry a cell format index, redeclaring getCellFormatIndex.
 */
package com.tf.spreadsheet.doc.util;

public interface ICellFormatedObj extends ICcObj {
	@Override
	short getCellFormatIndex();
}
