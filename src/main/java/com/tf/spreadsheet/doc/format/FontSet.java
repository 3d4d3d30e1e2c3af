package com.tf.spreadsheet.doc.format;

import com.tf.common.font.FontManager;

/**
 * The fonts of a workbook, by index; index 0 holds the default font of new cells.
 */
public final class FontSet extends com.tf.spreadsheet.doc.util.GrowableArray {

  /** Size in points of the default font. */
  public static final float DEFAULT_SIZE = 10.0F;
  public static final float DEFAULT = DEFAULT_SIZE;
  public static final float DEFAULT_FONT = DEFAULT_SIZE;
  public static final float defaultFont = DEFAULT_SIZE;

  public String defaultFontName;

  public FontSet() {
    defaultFontName = FontManager.getDefaultFontNameForCalc();
    add(new FontDescriptor(defaultFontName, DEFAULT_SIZE, (byte) 0, false, false, (byte) 0, false, (byte) 0));
  }

  public final FontDescriptor getFont(int index) {
    return (FontDescriptor) get(index);
  }

  /** Index of an equal font, adding the font when there is none. */
  public final int addFont(FontDescriptor font) {
    return indexOrAdd(font);
  }

  /** Stores the font at the index, growing the set to reach it. */
  public final void setFont(int index, FontDescriptor font) {
    while (size() <= index) {
      add(null);
    }
    put(index, font);
  }

  public final FontDescriptor getFontDescriptor(int index) {
    return getFont(index);
  }

  public final int findFontIndex(FontDescriptor font) {
    return addFont(font);
  }
}
