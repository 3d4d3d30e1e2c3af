/*
 * Row information that also implements IIndexedRowColInfo and supplies its cell format index as a
 * short from native code.
 */
package com.tf.cvcalc.doc.edit;

import com.tf.spreadsheet.doc.CVAbstractRowColInfo;
import com.tf.spreadsheet.doc.IIndexedRowColInfo;

public class IndexedRowInfo extends CVAbstractRowColInfo implements IIndexedRowColInfo {
    protected IndexedRowInfo() {}

    @Override
    public native short getCellFormatIndex();
}
