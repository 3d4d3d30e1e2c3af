/*
 * Visitable formula node fixed at type code 8; the constructor argument is never used.
 */
package com.tf.spreadsheet.doc.formula;

public final class AreaReferenceToken extends MultiChildNode {
   public AreaReferenceToken(int ignored) {
      super((byte)8);
   }

   @Override
   public final Object accept(TokenVisitor visitor, Object argument) {
      return visitor.visit(this, argument);
   }
}
