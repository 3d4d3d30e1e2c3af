/*
 * Holds PivotValue entries in insertion order and reads them back by position.
 */
package com.tf.calc.doc.pivot;

import java.util.ArrayList;
import java.util.List;

public final class ValueList {
    List values;

    /** for cacheing */
    public int cachedCount;

    /** index of the missing item, -1 when there is none */
    public int missingItemIndex = -1;
    
    public ValueList() {
        values = new ArrayList();
    }
    
    public final PivotValue getValue(int index) {
        // The index must lie within 0 to size()-1.
        return (PivotValue)values.get(index);
    }

    public final int size() {
        return values.size();
    }
    
    public final void addValue(PivotValue value) {
        values.add(value);
    }
    
    public final int count() {
        // Zero means not yet cached, so the list size is read again while it stays zero. Once the
        // count is non-zero, addValue does not change it.
        if (cachedCount == 0) cachedCount = values.size(); 
        return cachedCount;
    }
}
