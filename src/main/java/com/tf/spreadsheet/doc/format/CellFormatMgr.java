/*
 * Reserves two format indexes: -1 marks a dirty format and 0 the default.
 */
package com.tf.spreadsheet.doc.format;

import com.tf.spreadsheet.doc.util.CcObjMgr;

public class CellFormatMgr extends CcObjMgr {
   public static final short DIRTY_FORMAT_INDEX = -1;
   public static final short DEFAULT_FORMAT_INDEX = 0;

   protected CellFormatMgr() {
   }
}
