/*
 * SizedPtg with type 40 by default; without a dataSize, writeTo measures its first child.
 */
package com.tf.spreadsheet.doc.formula;

public final class ErrorValuePtg extends SizedPtg implements ClassifiedValue {
   public ErrorValuePtg() {
      super((byte)40);
   }

   public ErrorValuePtg(byte type) {
      super(type);
   }

   public ErrorValuePtg(byte type, int dataSize) {
      super(type, dataSize);
   }
}
