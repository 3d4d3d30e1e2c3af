/*
 * Chains the value cursors of a TokenList's FunctionArgument tokens into one ValueCursor: reads go
 * to the cursor of the argument at index, and advance moves on to the next argument's cursor once
 * the current one is exhausted.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.FunctionException;

final class ArgumentCursor implements ValueCursor {
   private int index;
   private final TokenList argumentList;
   private ValueCursor current;

   public ArgumentCursor(TokenList args) {
      this.argumentList = args;
      if(this.argumentList.tokens.size() > 0) {
         this.current = ((FunctionArgument)this.argumentList.tokens.get(this.index)).iterator();
      }

   }

   @Override
   public final boolean hasValue() {
      return this.current.hasValue();
   }

   @Override
   public final double nextNumber() throws SkipException, FunctionException {
      return this.current.nextNumber();
   }

   @Override
   public final Object currentValue() {
      return this.current.currentValue();
   }

   @Override
   public final boolean advance() {
      // An argument whose cursor has nothing left is skipped, and each newly opened cursor is
      // advanced once before true is returned. With an empty list current stays null and advance
      // returns false at once.
      while(this.current != null) {
         if(this.current.advance()) {
            return true;
         }

         ++this.index;
         if(this.index >= this.argumentList.tokens.size()) {
            return false;
         }

         this.current = ((FunctionArgument)this.argumentList.tokens.get(this.index)).iterator();
      }

      return false;
   }
}
