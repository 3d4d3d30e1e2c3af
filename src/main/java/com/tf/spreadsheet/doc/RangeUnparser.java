/*
 * Static native calls that render a CVRange against sheet bounds, or a CVRange3D against a book,
 * as reference text.
 */
package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

public class RangeUnparser extends ZenrefenStub {
   protected RangeUnparser() {
   }

   public static native String getRangeString(ISheetBounds bounds, CVRange range, boolean absolute, int row, int col);

   public static native String getRef3DString(ABook book, CVRange3D range, boolean absolute, int row, int col);
}
