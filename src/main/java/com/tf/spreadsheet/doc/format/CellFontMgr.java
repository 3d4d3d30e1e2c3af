/*
 * Native font registry that returns an int index for a font given by name, size, style, underline,
 * effect and color, and reports the initial font.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.CcObjMgr;

public class CellFontMgr extends CcObjMgr {
   protected CellFontMgr() {
   }

   public static native int getInitFontSize();

   public native int getCellFontIndex(String name, float size, byte style, byte underline, byte effect, byte color);

   public native String getInitFontName();
}
