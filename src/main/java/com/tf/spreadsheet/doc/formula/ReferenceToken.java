/*
 * Type-4 token whose row and column offsets SpaceTokenBuilder turns into spacing children with
 * codes 4 and 5.
 */
package com.tf.spreadsheet.doc.formula;

public final class ReferenceToken extends ByteValueToken {
   byte rowOffset;
   byte colOffset;

   public ReferenceToken(int ignored) {
      super((byte)4);
   }

   @Override
   public final Object accept(TokenVisitor visitor, Object argument) {
      return visitor.visit(this, argument);
   }
}
