package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcSheet;
import com.tf.cvcalc.doc.ChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * List of pivot tables of a sheet.
 */
public final class PivotTableList {
    private CalcSheet document;

    /** List of pivot tables on this sheet */
    public List pivotTables;
    
    /**
     * Never filled by this class, so notifications reach only listeners that other code adds to
     * this list.
     */
    private List listeners = new ArrayList();
    
    /**
     * Shared by every instance and never updated here.
     */
    public static int instanceCount;
    
    /**
     * Constructor
     * 
     * @param doc sheet that owns the list
     */
    public PivotTableList(CalcSheet doc) {
        super();
        document = doc;
        pivotTables = new ArrayList();
    }

    /**
     * Adds a new pivot table in the list and notifies its observers 
     */
    public final void addPivotTable(PivotTable pivot) {
        // The sheet and the listeners are told only when the list actually changed, which
        // ArrayList.add always does, so a duplicate add is registered twice.
        if (pivotTables.add(pivot)) {
            document.addPivot(pivot);
            notifyListeners(true, pivot);
        }
    }

    /**
     * Removes a pivot table from the list and notifies its observers
     */
    public final void removePivotTable(PivotTable pivot) {
        // ArrayList.remove drops only the first equal entry; nothing is notified when the pivot
        // was not in the list.
        if (pivotTables.remove(pivot)) {
            document.removePivot(pivot);
            notifyListeners(false, pivot);
        }
    }

    /**
     * @return PivotTable
     */
    public final PivotTable getPivotTable(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
        return (PivotTable) pivotTables.get(index);
    }

    /**
     * @return int
     */
    public final int getPivotTableCount() {
        return pivotTables.size();
    }

    /**
     * Notifies all the listeners that a pivot table was added or removed.
     */
    private void notifyListeners(boolean added, Object pivot) {
        int size = listeners.size();
        for (int i = 0; i < size; ++i) {
            ChangeListener listener = (ChangeListener) listeners.get(i);
            if (added) {
                listener.onAdded(pivot);
            } else {
                listener.onRemoved(pivot);
            }
        }
    }

}
