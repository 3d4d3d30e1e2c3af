package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CalcCell;

import java.util.ArrayList;
import java.util.List;

/**
 * A collection of position tables
 */
public final class DependencyTable extends FormulaGroupList {
    
    /**
     * Collects all of the cells in this PositionTables.
     * @return the list of the cell pointers
     */    
    public final List collectAll() {
        List cells = new ArrayList();
        PositionTable positions;

        for (int k = 0; k < this.groups.size(); k++) {
            positions = (PositionTable)this.groups.get(k);
            // Resets the cursor before each table is read, so repeated calls return the same
            // cells.
            positions.mark = 0;

            while (positions.hasMore()) {
                cells.add(positions.getCell());
                positions.next();
            }
        }
        return cells;
    }
    
    /**
     * Collects all of the cells in the PositionTable of the given xti.
     * @param xti
     * @return the list of the cells
     */
    public final List collectFor(int xti) {
        PositionTable positions;
        List cells = new ArrayList();
        
        // Looking up an absent xti may create an empty group for it.
        positions = getOrCreateGroup(xti);
        
        if (positions != null) {
	        positions.mark = 0;
	
	        while (positions.hasMore()) {
	            cells.add(positions.getCell());
	            positions.next();
	        }
        }
        return cells;
    }

    /**
     * Returns whether the cell is in the default group.
     * @return true if it is found
     */
    public final boolean contains(CalcCell cCell) {
        // Only the default group -1 is searched; cells filed under other sheet references are not
        // found.
        return getOrCreateGroup(-1).indexOf(cCell) >= 0;
    }

    /**
     * Removes the cell from every group.
     */
    public final void remove(CalcCell cCell) {
        for (int k = 0; k < this.groups.size(); k++) {
            ((PositionTable) this.groups.get(k)).remove(cCell);
        }
    }
}
