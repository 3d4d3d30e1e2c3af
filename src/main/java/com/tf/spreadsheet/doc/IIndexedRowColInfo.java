/*
 * Row or column info that redeclares IRowColInfo's short cell format index accessor.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ICcObj;
import com.tf.spreadsheet.doc.util.ICellFormatedObj;

public interface IIndexedRowColInfo extends IRowColInfo, ICellFormatedObj, ICcObj {
   short getCellFormatIndex();
}
