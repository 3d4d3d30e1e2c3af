/*
 * Native formatter created with create$. prepare takes a book, sheet, row, column and format
 * index, and the getters return the formatted text, its color and whether the format is text.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.ABook;
import com.tf.spreadsheet.doc.ASheet;

import zenrefen.jni.ZenrefenStub;

public class FormatHelper extends ZenrefenStub {
   protected FormatHelper() {
   }

   public static native FormatHelper create$();

   public native int getFormattedColor();

   public native String getFormattedText();

   public native boolean isTextFormat();

   public native void prepare(ABook book, ASheet sheet, int row, int col, short formatIndex);
}
