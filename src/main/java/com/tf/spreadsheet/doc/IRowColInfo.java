/*
 * Formatted CcObj type exposing its cell formatting as a short index.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ICcObj;
import com.tf.spreadsheet.doc.util.ICellFormatedObj;

public interface IRowColInfo extends ICellFormatedObj, ICcObj {
   short getCellFormatIndex();
}
