/*
 * Nodes of a formula token tree: each token has a type byte, a size, ordered children and a parent
 * link, and accepts a PtgVisitor. The default methods are second names that forward to the
 * abstract ones, so an implementation supplies only the abstract set and callers may use either
 * name.
 */
package com.tf.spreadsheet.doc.formula;

public interface Token2 {
   short getSize();

   void insertChild(int index, Token2 child);

   void accept(PtgVisitor visitor);

   void addChild(Token2 child);

   void addSpaceTokens(MultiChildNode node);

   int indexOfChild(Token2 child);

   Token2 getChild(int index);

   byte getType();

   boolean removeChild(Token2 child);

   int childCount();

   /** Same as {@link #childCount()}. */
   default int getChildCount() {
      return childCount();
   }

   void setParent(Token2 parent);

   Token2 getParent();

   /** The space tokens of the parse node this token stands for, as addSpaceTokens. */
   default void setSource(MultiChildNode node) {
      addSpaceTokens(node);
   }

   default byte getPtgId() {
      return getType();
   }

   default byte getTokenType() {
      return getType();
   }

   default void insertOperand(int index, Token2 child) {
      insertChild(index, child);
   }

   default void setOperand(Token2 child) {
      addChild(child);
   }

   default int indexOf(Token2 child) {
      return indexOfChild(child);
   }
}
