package com.tf.calc.doc.pivot;

/**
 * Helper object held by {@link PivotRefresher}.
 */
public final class PivotHelper {
    
    /**
     * Package-private, so only classes in this package can create one.
     */
    PivotHelper() {
        super();

    }
    
}
