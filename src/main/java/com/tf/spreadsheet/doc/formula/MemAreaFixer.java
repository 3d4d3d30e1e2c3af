/*
 * Rebuilder that wraps each RangeOperatorToken in a new parent token, chosen from what evaluating
 * the operator leaves on valueStack, and then sets changed.
 */
package com.tf.spreadsheet.doc.formula;

public final class MemAreaFixer extends BaseMemPtgTreeRebuilder {
   @Override
   public final void visit(RangeOperatorToken node) {
      Token2 replacementNode;
      try {
         this.evaluate((Token2)node);
         Object e = this.valueStack.pop();
         // A null result gets an error RefAttrPtg and a NamedToken gets a RefAttrPtg of its
         // category. Anything else, or any Throwable, gets a ForeignRefPtg. Both types start with
         // dataSize -1, so on write they measure the wrapped operator.
         if(e == null) {
            replacementNode = new RefAttrPtg(ErrorValue.fromCode((byte)2));
         } else if(e instanceof NamedToken) {
            replacementNode = new RefAttrPtg(((NamedToken)e).getCategory());
         } else {
            replacementNode = new ForeignRefPtg();
         }
      } catch (Throwable t) {
         replacementNode = new ForeignRefPtg();
      }

      // Wrap the range operator in the replacement token at the same position
      Token2 parent1 = node.parent;
      int offset = parent1.indexOfChild(node);
      parent1.removeChild(node);
      replacementNode.addChild(node);
      parent1.insertChild(offset, replacementNode);
      this.changed = true;
   }

   @Override
   protected final void rebuildNode(Token2 node) {
   }
}
