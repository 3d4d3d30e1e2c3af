/*
 * Visitable node of type code 3 carrying one byte, which toString shows in hex.
 */
package com.tf.spreadsheet.doc.formula;

public final class ByteValueToken2 extends MultiChildNode {
   byte value;

   public ByteValueToken2(int ignored) {
      super((byte)3);
   }

   @Override
   public final Object accept(TokenVisitor visitor, Object argument) {
      return visitor.visit(this, argument);
   }

   @Override
   public final String toString() {
      // A negative byte is sign-extended first, so -1 prints as ffffffff.
      return super.toString() + " : " + Integer.toHexString(this.value);
   }
}
