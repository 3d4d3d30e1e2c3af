/*
 * Region made of one or more CVRange references, queried natively by count, by index, by cell
 * containment, by intersection and by bounds. The minimum getters need an ISheetBounds, but the
 * maximum getters do not.
 */
package com.tf.spreadsheet.doc;

import zenrefen.jni.ZenrefenStub;

         /**
          * the base region.
          * any area can be referenced by CVBaseRegion.
          * <p>
          */
          
public class CVBaseRegion extends ZenrefenStub {

    protected CVBaseRegion() {}

    native public int getRefCount();

    native public boolean contains(int row, int col);
    
    native public boolean intersects(CVRange range);

    /**
     * getRefs returns every reference at once, and getRef returns the one at index i.
     */
    native public CVRange[] getRefs();
    native public CVRange getRef(int i);
    native public int getMinRow(ISheetBounds sheetBound);
    native public int getMinCol(ISheetBounds sheetBound);
    native public int getMaxRow();
    native public int getMaxCol();
	
}
