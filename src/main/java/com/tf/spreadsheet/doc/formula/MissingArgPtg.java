/*
 * Token of type 22 whose reported size is 1.
 */
package com.tf.spreadsheet.doc.formula;

public final class MissingArgPtg extends AbstractToken {
   public MissingArgPtg() {
      super((byte)22);
   }

   @Override
   public final short getSize() {
      return 1;
   }
}
