/*
 * One cached cell font: set stores the name, size, color index, underline and two flag bytes in a
 * single call. The getters and boolean style checks read those values back, and calcScrFontSize
 * converts a given size.
 */
package com.tf.spreadsheet.doc.jproxy;

public interface ICellFontCache {
	public void set(String name, float size, byte fontColor, byte underline, byte flags1, byte flags2);
	
	public String getName();
	public byte getFontColor();
	public float getSize();
	public byte getUnderline();
	public float calcScrFontSize(float trg);

	public boolean isBold();
	public boolean isItalic();
	public boolean isSub();
	public boolean isSuper();
	public boolean isStrike();
}
