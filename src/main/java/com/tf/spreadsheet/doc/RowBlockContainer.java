/*
 * Native row container that reports its first and last row. getRowSelector returns a RowSelector
 * over a row span, and its hasNext, next and getRow walk ARow objects one at a time.
 */
package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

public class RowBlockContainer extends ZenrefenStub {
   protected RowBlockContainer() {
   }

   public native int getFirstRow();

   public native int getLastRow();

   public native RowBlockContainer.RowSelector getRowSelector(int firstRow, int lastRow);

   public static class RowSelector extends ZenrefenStub {
      protected RowSelector() {
      }

      public native int getRow();

      public native boolean hasNext();

      public native ARow next();
   }
}
