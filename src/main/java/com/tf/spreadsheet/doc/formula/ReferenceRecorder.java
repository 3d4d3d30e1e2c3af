/*
 * Walks a token tree and registers each reference it finds through the inherited addReference.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;

public final class ReferenceRecorder extends ActionCallback {
   ReferenceRecorder(SheetDocument document) {
      super(document);
   }

   final void record(Token2 node) {
      // Children are recorded before their parent, so references come out in post-order.
      for (int i = 0; i < node.childCount(); i++) {
         this.record(node.getChild(i));
      }

      // Areas and single cells pass an index and a sub-index, sheet references pass their
      // extern-sheet index, and IntegerToken2 nodes pass one index. Other nodes add nothing.
      if (node instanceof AreaToken) {
         AreaToken area = (AreaToken)node;
         this.addReference(area.getIndex(), area.getSubIndex());
      } else if (node instanceof SingleCellRefToken) {
         SingleCellRefToken cell = (SingleCellRefToken)node;
         this.addReference(cell.getIndex(), cell.getSubIndex());
      } else if (node instanceof SheetReference) {
         this.addReference(((SheetReference)node).externSheetIndex);
      } else if (node instanceof IntegerToken2) {
         this.addReference(((IntegerToken2)node).getIndex());
      }
   }
}
