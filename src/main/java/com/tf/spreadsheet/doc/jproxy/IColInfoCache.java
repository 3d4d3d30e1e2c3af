/*
 * Receives one column-info record for the column range col1 to col2, in a single call.
 */
package com.tf.spreadsheet.doc.jproxy;

public interface IColInfoCache {
	public void set(short col1, short col2, short width, short xfMask, short option, boolean hidden);
}
