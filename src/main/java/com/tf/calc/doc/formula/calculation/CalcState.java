package com.tf.calc.doc.formula.calculation;

import com.tf.spreadsheet.doc.CellArea;

import java.util.ArrayList;
import java.util.List;

/**
 * Calculation status
 */
public final class CalcState {
    /** "all recalculation" mode or "addition & deletion" mode */
    byte type;
    
    /** recalculation activity */
    public boolean active;
    
    /** refreshable */
    boolean dirty;
    
    /** modifier */
    public boolean enabled;    

    /** modification state */
    public boolean modified = false;

    /** evaluated state */
    public boolean evaluated = false;

    /** circular state */
    public boolean circular = false;

    /** nest level */
    public byte level = 0;

   /**
    *  a list of [CellArea]
    */
    public ArrayList cellList = new ArrayList();

   /**
    *  a list of references
    */
    public ArrayList refList = new ArrayList();

    /**
     * a list of names
     */
    public ArrayList nameList = new ArrayList();

	/** calculation unit name */
	public String name;

    /**
     * Reset Calc status..
     */
    public CalcState() {
    	reset();
 	}

    /**
     * modified, active and type are not reset.
     */
    public final void reset() {
        // Restore recalculation mode
        this.evaluated = false;
        this.circular = false;
        this.enabled = true;
        this.level = 0;
        
        this.cellList.clear();
        this.refList.clear();
        this.nameList.clear();
        
        this.dirty = false;
        this.name = null;
    }
    
    /**
     * Lists are appended; flags are combined with OR, so a true flag is never cleared by a merge.
     */
    public final void merge(CalcState cState) {
        this.cellList.addAll(cState.cellList);
        this.refList.addAll(cState.refList);
        this.nameList.addAll(cState.nameList);

        this.modified |= cState.modified; 
        this.evaluated |= cState.evaluated;
        this.circular |= cState.circular;
    }
    
   /**
    * Returns the cell list as an array, or null if it is empty.
    */
    public final CellArea[] toArray() {
        List objects = new java.util.ArrayList();
        CellArea[] array = null;

        if (this.cellList.size() > 0) {
            objects.addAll(this.cellList);
        }

        // Returns null rather than an empty array when there are no areas.
        if (objects.size() > 0) {
            array = new CellArea[objects.size()];
            objects.toArray(array);
        }
        return array;
    }
    
    /**
     * Returns whether the reference list is non-empty.
     * @return true/false.
     */
    public final boolean hasRefs() {
    	return this.refList.size() != 0;
    }
    
    /**
     * Returns whether have the nameList or not.
     * @return true/false.
     */
    public final boolean hasNames() {
    	return this.nameList.size() != 0;
    }
}
