/*
 * Type-21 node that collects a node's spacing counts as IndexedToken children.
 */
package com.tf.spreadsheet.doc.formula;

public final class SpaceTokenBuilder extends ArrayToken {
   public SpaceTokenBuilder() {
      super((byte)21);
   }

   @Override
   public final void addSpaceTokens(MultiChildNode node) {
      // Children are added in the order 3, 2, 5, 4, and only for counts above zero. Codes 5 and 4
      // come only from ReferenceToken offsets.
      if (node.flags1 > 0) {
         this.addChild(new IndexedToken((byte)3, node.flags1));
      }

      if (node.flags2 > 0) {
         this.addChild(new IndexedToken((byte)2, node.flags2));
      }

      if (node instanceof ReferenceToken) {
         ReferenceToken reference = (ReferenceToken)node;
         if (reference.colOffset > 0) {
            this.addChild(new IndexedToken((byte)5, reference.colOffset));
         }

         if (reference.rowOffset > 0) {
            this.addChild(new IndexedToken((byte)4, reference.rowOffset));
         }
      }
   }

   @Override
   public final short getSize() {
      // Reports 1 whatever children it holds.
      return 1;
   }
}
