package com.tf.calc.doc.formula.calculation;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Dependency Index Table
 *
 */
public final class DependencyIndex {
    ArrayList groups;
    
    /**
     * Creates dependency index
     */
    public DependencyIndex() {
    
    	clear();
    }
    
    /**
     * 모든 기록 제거.
     */
    public final void clear() {
        groups = new ArrayList();    
    }
    
    /**
     * Sort all of the elements added at the groups.
     */
    public final void sortAll() {
    
        PositionTable positions;      
        for (int i = 0; i < this.groups.size(); i++) {
            positions = (PositionTable)this.groups.get(i);
           
            // Sorts only the first count entries of tables flagged unsorted, after which binary
            // search is valid.
            if (positions.sorted == false && 
                    positions.entries != null) {
                Arrays.sort(positions.entries, 0, positions.count);
                positions.sorted = true;
            }
        }
    }
}
