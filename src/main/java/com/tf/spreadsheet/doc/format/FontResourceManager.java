/*
 * Static native lookups that return string arrays for date, time and fraction types; the date and
 * time lookups take a boolean flag.
 */
package com.tf.spreadsheet.doc.format;

import zenrefen.jni.ZenrefenStub;

public class FontResourceManager extends ZenrefenStub {
   protected FontResourceManager() {
   }

   public static native String[] getDateTypeStrings(boolean flag);

   public static native String[] getFractionTypeStrings();

   public static native String[] getTimeTypeStrings(boolean flag);
}
