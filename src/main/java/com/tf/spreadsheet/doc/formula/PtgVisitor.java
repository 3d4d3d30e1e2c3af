/*
 * Visitor over formula tokens. accept calls visit(this), so a subclass that does not override
 * accept, such as ReferencePtg or RefAttrPtg, reaches visit(SizedPtg).
 */
package com.tf.spreadsheet.doc.formula;

public interface PtgVisitor {
   void visit(FunctionToken2 node);

   void visit(FunctionCallToken node);

   void visit(ArrayConstantPtg node);

   void visit(SizedPtg node);

   void visit(NameRefPtg node);

   void visit(SheetReference node);

   void visit(RangeOperatorToken node);

   void visit(ErrorFlagToken node);

   void visit(IndexedToken node);

   void visit(ArrayToken2 node);

   void visit(TokenGroup node);
}
