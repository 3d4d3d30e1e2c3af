/*
 * Interface for a cache that maps color indexes to RGB ints, converts font sizes, and lists cached
 * cell fonts by index.
 */
package com.tf.spreadsheet.doc.jproxy;

public interface ICacheMgr {
	public int getRGB(byte colorIndex);
	public float calcInitFontSize(float size);
	public float calcScrFontSize(float size, float zoom);

	public int getCellFontCount();
	public ICellFontCache getCellFont(int fontIndex);
}
