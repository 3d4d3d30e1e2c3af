package com.tf.calc.doc.pivot;

/**
 * Binds pivot settings to a pivot table.
 */
public final class PivotBinding {
    
    // Owner of the binding
    PivotSettings owner;

    // Table that is being bound
    PivotTable pivot;

    /**
     * Constructor
     * @param owner
     * @param table
     */
    public PivotBinding(PivotSettings owner, PivotTable table) {
        super();

        // The owner given to the constructor is what rebuild receives when PivotRefresher rebuilds
        // the axes.
        this.owner = owner;
        this.pivot = table;
    }
    
}
