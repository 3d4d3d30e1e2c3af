/*
 * Callbacks for import progress: the book loaded, a sheet loaded by index, a block of rows loaded,
 * and everything loaded.
 */
package com.tf.cvcalc.doc.filter.jproxy;

public abstract interface IImportListener {
    public abstract void aSheetLoaded(int sheetIndex);

    public abstract void allLoaded();

    public abstract void bookLoaded();

    /**
     * The last row index comes before the first row index in the parameter list.
     */
    public abstract void rowBlockLoaded(int lastRowIdx, int firstRowIdx);
}
