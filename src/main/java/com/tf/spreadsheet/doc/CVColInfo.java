/*
 * Column-info record covering the columns from getFirstIndex to getLastIndex, with its format
 * index declared natively again.
 */
package com.tf.spreadsheet.doc;

/**
 * column-info with sheet.
 * <p>
 */


public class CVColInfo extends CVAbstractRowColInfo implements IIndexedRowColInfo {

    protected CVColInfo() {}

    native public int getFirstIndex();
    native public int getLastIndex();
    
    @Override
    native public short getCellFormatIndex();

}
