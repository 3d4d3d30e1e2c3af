/*
 * Visitable formula node fixed at type code 7; the constructor argument is never used.
 */
package com.tf.spreadsheet.doc.formula;

public final class NameReferenceToken extends FunctionToken {
   public NameReferenceToken(int ignored) {
      super((byte)7);
   }

   @Override
   public final Object accept(TokenVisitor visitor, Object argument) {
      return visitor.visit(this, argument);
   }
}
