/*
 * Single callback that takes sheet limits, an ElasticRange and a flag.
 */
package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.SheetLimits;

public interface SelectionHandler2 {
   void handleSelection(SheetLimits limits, ElasticRange pageBreak, boolean flag);
}
