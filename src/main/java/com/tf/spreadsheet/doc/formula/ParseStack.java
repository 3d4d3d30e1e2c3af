/*
 * Stack of FormulaNodes split into frames. base is where the open frame starts in values and marks
 * keeps the bases of the enclosing frames. Each openFrame must be ended by closeFrame,
 * collapseFrame or collapseIf, and each of these pops one mark.
 */
package com.tf.spreadsheet.doc.formula;

import java.util.Stack;

final class ParseStack {
   Stack values = new Stack();
   Stack marks = new Stack();
   int top = 0;
   int base = 0;
   private boolean collapsed;

   private void push(FormulaNode node) {
      this.values.push(node);
      ++this.top;
   }

   final FormulaNode pop() {
      --this.top;
      // Popping below the start of the frame leaves that frame, so the enclosing base is restored.
      // Popping an empty values stack throws EmptyStackException.
      if(this.top < this.base) {
         this.base = ((Integer)this.marks.pop()).intValue();
      }

      return (FormulaNode)this.values.pop();
   }

   final void closeFrame() {
      while(this.top > this.base) {
         this.pop();
      }

      this.base = ((Integer)this.marks.pop()).intValue();
   }

   final void openFrame(FormulaNode node) {
      this.marks.push(new Integer(this.base));
      this.base = this.top;
   }

   final void collapseFrame(FormulaNode node, int count) {
      // The outer base is restored first, so the count nodes are popped from the top. Inserting
      // each at index count keeps their stack order: with a, b on top, b goes to 1 and a to 0.
      this.base = ((Integer)this.marks.pop()).intValue();

      while(count > 0) {
         --count;
         FormulaNode neighbor = this.pop();
         neighbor.addChild(node);
         node.insertChild(neighbor, count);
      }

      this.push(node);
      this.collapsed = true;
   }

   final void collapseIf(FormulaNode node, boolean flag) {
      if(flag) {
         // With flag set, the whole open frame is collapsed into node. Otherwise its nodes stay on
         // the stack as part of the enclosing frame.
         int count = this.top - this.base;
         this.base = ((Integer)this.marks.pop()).intValue();

         while(count > 0) {
            --count;
            FormulaNode neighbor = this.pop();
            neighbor.addChild(node);
            node.insertChild(neighbor, count);
         }

         this.push(node);
         this.collapsed = true;
      } else {
         this.base = ((Integer)this.marks.pop()).intValue();
         this.collapsed = false;
      }

   }
}
