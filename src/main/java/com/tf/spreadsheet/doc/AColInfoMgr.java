/*
 * Native column-info manager that hands out a CVColInfo record and a width for a column index.
 */
package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

/**
 * Col info manager.
 */
public class AColInfoMgr extends ZenrefenStub {

    /**
     * The only Java-side value here; its unit is not stated in this code.
     */
    static public final short DEFAULT_COL_WIDTH = 8;

    protected AColInfoMgr() {}

    native public CVColInfo getColInfo(int colIndex);

    native public short getColWidth(int index);

}
