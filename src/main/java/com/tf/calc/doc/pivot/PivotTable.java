package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcSheet;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.util.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents a Pivot table in the application.
 */
public final class PivotTable {
    /* =====================================================================
     * Constants and static attributes
     */
    /** Initial state of a new table */
    public static final byte INVALID = 2;

    /* =====================================================================
     * Internal fields
     */

    private byte initialState = INVALID;
    
    /** State of the PivotTable */
    public byte state = initialState;

    /** Source fields of the pivot */
    public PivotField source;

    /** Name of the pivot */
    public String name;

    /** Pivot fields in the row area */
    public PivotAxis rowFields;

    /** Pivot fields in the column area */
    public PivotTableCopy columnFields;

    /** Pivot fields in the data area */
    public PivotMappedItems dataFields;

    /** Pivot fields in the page area */
    public PivotValueSet pageFields;

    /** List of options owned by the pivot */
    public PivotOptions options;

    /** Fields of the pivot */
    private List fieldItems = new ArrayList(); 

    /** range of the pivot */
    public CellRange range;

    /** Document that owns the pivot */
    public CalcSheet document;

    /** Pivot layout context of the pivot */
    public PivotLayout context;
    
    /**
     * A deep copy of the pivot table.
     */
    @Override
    public final Object clone() {
        // Passing the source and range to the constructor gives the copy a fresh layout context;
        // the axes built by the constructor are then replaced by copies.
        PivotTable newSheet = new PivotTable(source, range, document,null, false);
        newSheet.state = state;

        newSheet.dataFields = dataFields.copy(newSheet);
        newSheet.rowFields = rowFields.copy(newSheet);
        newSheet.columnFields = columnFields.copyWith(newSheet);
        newSheet.pageFields = pageFields.copyFor(newSheet);
        
        // The range object is shared with the original, unlike copyFor, which copies it.
        newSheet.range = this.range;
        newSheet.document = this.document;
        newSheet.options = this.options.copy();
        newSheet.name =  this.name;
        
        List tmp = new ArrayList();
        // Copies each field of the original; the list is empty when no field was ever added.
        for (Iterator iterator = fieldItems.iterator(); iterator.hasNext();) {
			PivotField2 field = (PivotField2) iterator.next();
            tmp.add(field.copy());
        }
        newSheet.fieldItems = tmp;

        return newSheet;
    }
    /* =====================================================================
     * Constructor(s)
     */

    public PivotTable(PivotField source, CellRange range, CalcSheet doc, String label,
            boolean label2) {
        super();
        
        this.source = source;
        this.name = null;
        // Called before the axes exist, so setSource must not depend on them.
        this.setSource(doc, range);
        
        this.rowFields = new PivotAxis(this);
        this.columnFields = new PivotTableCopy(this);

        this.dataFields = new PivotMappedItems(this);

        this.pageFields = new PivotValueSet(this);
        
        this.options = new PivotOptions();
        this.context = new PivotLayout2(this);
    }

    /* =====================================================================
     * Methods
     */
    /**
     * Returns the item provider of a field; index -2 denotes the page fields.
     */
    public final PivotItemsProvider getAxisItem(int fieldIndex) {
        // Index -2 selects the page fields; any other index must be a valid position in
        // fieldItems.
        return fieldIndex == -2 ? (PivotItemsProvider) this.pageFields : (PivotItemsProvider) fieldItems.get(fieldIndex);
    }

    /**
     * Returns number of fields in the pivot table.
     *
     * @return number of fields
     */
    public final int getFieldCount() {
        return fieldItems.size();
    }

    /**
     * Gets a pivot field at a given index
     *
     * @param fieldIndex Index of the pivot field
     * @return Field of type PivotField2
     */
    public final PivotField2 getField(int fieldIndex) {
        return (PivotField2) fieldItems.get(fieldIndex);
    }

    /**
     * Appends a pivot field to the collection of fields
     *
     * @param field Field object to be added
     */
    public final void addField(PivotField2 field) {
        // fieldItems starts out empty, so getFieldCount is zero until a field is added.
        if (fieldItems == null) {
            fieldItems = new ArrayList();
        }
        fieldItems.add(field);
    }

    /**
     * Deep copy similar to clone, but owned by the given sheet and with
     * a copy of the range.
     * @param destination document that will own the pivot table copy.
     */
    public final PivotTable copyFor(CalcSheet destination) {
        PivotTable newSheet = new PivotTable(source, range, destination, null, false);
        newSheet.state = this.state; 

        newSheet.dataFields = this.dataFields.copy(newSheet);
        newSheet.rowFields = this.rowFields.copy(newSheet);
        newSheet.columnFields = this.columnFields.copyWith(newSheet);
        newSheet.pageFields = this.pageFields.copyFor(newSheet);
        
        // Unlike clone, the copy gets its own range object, so moving one pivot does not move the
        // other.
        newSheet.range = this.range.copy();
        newSheet.document = destination;
        newSheet.options = this.options.copy();
        newSheet.name =  this.name;
        
        List tmp = new ArrayList();
        for (Iterator iterator = this.fieldItems.iterator(); iterator.hasNext();) {
			PivotField2 field = (PivotField2) iterator.next();
            tmp.add(field.copy());
        }
        newSheet.fieldItems = tmp;

        return newSheet;
    }

    /**
     * Sets the sheet and range of this pivot.
     * @param document document that owns the pivot.
     * @param range range of the pivot
     */
    public final void setSource(CalcSheet document, CellRange range) {
        this.range = range;
        this.document = document;
    }

    /**
     * Creates one pivot field for each field of the given source.
     *
     * @param src Pivot source from which to load the fields
     */ 
    private void loadFields(PivotField src) {
        // Replaces any existing fields with one new field for each source field, in source order.
        this.fieldItems = new ArrayList();
        for (int idx = 0; idx < src.size(); idx++) {
            PivotBaseField field = src.getItem(idx);
            PivotField2 newField = new PivotField2();
            newField.setCacheSource(field, false);
            this.fieldItems.add(newField);
        }
    }

    /**
     * Gets the label of the page data of the pivot
     */
    public final String getLabel() {
        return pageFields.name;
    }

    /**
     * Sets the label of the page data of the pivot
     */
    public final void setLabel(String label) {
        pageFields.name = label;
    }

    /**
     * Check if the pivot table has its filter flag set or any page fields
     *
     * @return boolean Flag returned filtered items
     */
    public final boolean isFiltered() {
        // The pivot counts as filtered when either the filter bit is set or at least one page
        // field exists.
        boolean filtered = TextUtil.hasShortBits(options.filterFlags, PivotOptions.OPTION_FILTER);
        boolean pageFlags = pageFields.fields.size() != 0;
        boolean fitlerSources = filtered || pageFlags;
        return fitlerSources;
    }
}
