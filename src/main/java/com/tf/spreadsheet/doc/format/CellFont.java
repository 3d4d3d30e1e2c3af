/*
 * Font attributes held natively behind a Java handle: name, float size, byte-coded color, family,
 * underline and effect, and boolean style flags, each read and written through its own native
 * accessor.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.jproxy.ICellFontCache;
import com.tf.spreadsheet.doc.util.CcObj;

public class CellFont extends CcObj {
   protected CellFont() {
   }

   public static native float calcInitFontSize(float size);

   public native CellFont clone();

   public native void cloneCellFont(ICellFontCache cache);

   public native byte getEffect();

   public native byte getFamily();

   public native byte getFontColor();

   public native String getName();

   public native float getSize();

   /**
    * Underline, effect and color are bytes, matching the byte parameters of
    * CellFontMgr.getCellFontIndex.
    */
   public native byte getUnderline();

   public native boolean isBold();

   public native boolean isItalic();

   public native boolean isOutline();

   public native boolean isShadow();

   public native boolean isStrike();

   public native boolean isSub();

   public native boolean isSuper();

   public native void setBold(boolean bold);

   public native void setFamily(byte family);

   public native void setFontColor(byte color);

   public native void setItalic(boolean italic);

   public native void setName(String name);

   /**
    * Size is a float, while CellFontMgr.getInitFontSize returns an int; FontValues declares the
    * limits 2 and 409.
    */
   public native void setSize(float size);

   public native void setStrike(boolean strike);

   public native void setSub(boolean subscript);

   public native void setSuper(boolean superscript);

   public native void setUnderline(byte underline);
}
