/*
 * Native palette that maps int RGB values to byte color indexes and back.
 */
package com.tf.spreadsheet.doc.format;

import zenrefen.jni.ZenrefenStub;

public class Palette extends ZenrefenStub {
   protected Palette() {
   }

   public native byte getIndex(int rgb);

   public native int getRGB(byte index);
}
