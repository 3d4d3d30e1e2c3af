/*
 * ReferencePtg with a caller-chosen type, written as its type plus a short data size.
 */
package com.tf.spreadsheet.doc.formula;

public final class FunctionalRefPtg extends ReferencePtg implements ClassifiedValue {
   public FunctionalRefPtg(byte type) {
      super(type);
   }

   public FunctionalRefPtg(byte type, int dataSize) {
      super(type, dataSize);
   }
}
