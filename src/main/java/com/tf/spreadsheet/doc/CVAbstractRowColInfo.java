/*
 * Base record for row and column info that gives a cell format index, a size and a hidden flag
 * through native accessors. CVColInfo extends it with a span of column indexes.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.ICcObj;
import com.tf.spreadsheet.doc.util.ICellFormatedObj;

import zenrefen.jni.ZenrefenStub;

 /**
 * Abstract Formatable Row/Col info data.
 * <p>
 */
 
public class CVAbstractRowColInfo extends ZenrefenStub implements IRowColInfo, ICellFormatedObj, ICcObj {

    protected CVAbstractRowColInfo()
    { /* DUMMY */ }


    @Override
    native public short getCellFormatIndex();
    /**
     * The size is a short, so callers must keep values within that range.
     */
    native public void setSize(short nSize);
    native public boolean isHidden();
    native public void setHidden(boolean isHidden);
}
