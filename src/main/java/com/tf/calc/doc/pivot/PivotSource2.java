package com.tf.calc.doc.pivot;

import com.tf.cvcalc.doc.util.SortMarker;

/**
 * Owner of the pivot settings.
 */
public interface PivotSource2 extends SortMarker {

    /**
     * Count reported by the owner.
     */
    public int getCount();
}
