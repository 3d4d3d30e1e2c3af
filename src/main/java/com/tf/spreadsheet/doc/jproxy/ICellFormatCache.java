/*
 * Receives one cell format in a single set call: a font index, a parent format index, a national
 * format code and fourteen flag bytes.
 */
package com.tf.spreadsheet.doc.jproxy;

public interface ICellFormatCache {
	public void set(short cellFont, short parentXf, int nationalFormatCode,
			byte flags1, byte flags2, byte flags3, byte flags4, byte flags5, byte flags6, byte flags7, byte flags8,
			byte flags9, byte flags10, byte flags11, byte flags12, byte flags13, byte flags14);
}
