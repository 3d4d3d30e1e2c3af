package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcSheet;
import com.tf.calc.doc.exception.PivotException;
import com.tf.spreadsheet.doc.CellRange;
import com.tf.spreadsheet.doc.CellRegion;
import com.tf.spreadsheet.doc.Selection2;
import com.tf.spreadsheet.doc.util.CoordinateUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Refreshes a pivot table after its source sheet or range changed, and
 * computes the record indices the pivot covers.
 */
public final class PivotRefresher implements PivotSettingsHolder {
    
    /* =====================================================================
     * Internal fields
     */

    /** Sheet the pivot was on before the refresh */
    private CalcSheet document;
    /** Row header region of the pivot before the refresh */
    private CellRegion sourceRange;
    /** Column header region of the pivot before the refresh */
    private CellRegion destRange;
    /** Markers registered while validating */
    private List listeners;
    /** Flag set by setEnabled and cleared by resetState */
    private boolean dirty;
    /** Cached record indices, computed on demand */
    private int[] cachedIndices;
    /** Whether the layout regions were already taken for this refresh */
    private boolean recalcPending;
    /** Owner returned by getOwner */
    private PivotSource2 model;
    // Components
    /** The pivot object that needs to be updated */
    private PivotTable pivotTable;
    /** Binds this refresher to the pivot table */
    private PivotBinding binding;
    /** Helper object */
    private PivotHelper helper;
    /** Applies the refreshed layout */
    private PivotApplicable updater;

    /* ===============================================================
     * Interface implementation - PivotSettingsHolder
     */ 
    @Override
    public final PivotSource2 getOwner() {
        return model;
    }
    
    /* ===============================================================  
     * Constructor
     */

    /**
     * Creates a refresher linked to a given pivot table
     */
    public PivotRefresher(PivotTable pivotTable) {
        this.pivotTable = pivotTable;
        this.binding = new PivotBinding(this, this.pivotTable);
        this.helper = new PivotHelper();

        this.updater = new PivotController(this, pivotTable);
    }

    /* ===============================================================
     * Inner processes
     */

    /**
     * Validates the new location of the pivot.
     * 
     * @throws PivotException of type 2 when another pivot table overlaps the
     *         destination, of type 1 otherwise when the destination is not usable
     */
    private void validateRefresh() throws PivotException {

        // Recomputes the layout first, so every bounds read below reflects the new source range
        // rather than the one captured by refresh.
        PivotLayout context = this.pivotTable.context;
        context.refresh();
        setOwnerMarker(new PivotMarker() {});

        // A pivot that moved to another sheet needs no placement check against the old regions, so
        // validation ends here.
        if (this.document != null && pivotTable.document != this.document) {
            return;
        }
        CellRange srcBounds = sourceRange.getBounds();
        
        CellRange dstBounds = context.getRowHeaders().getBounds();

        // Placing the new row headers inside the old ones cannot collide with anything the pivot
        // did not already cover.
        if (srcBounds.contains(dstBounds)){
            return;
        }

        // Returning here leaves the pivot where it is with no exception, so commitRefresh runs as
        // usual.
        if (pivotTable.document.canPlace(dstBounds, srcBounds)) {
            return;
        }

        // Collect the pivot tables whose area intersects the destination
        List overlaps = null;
        PivotTableList manager = pivotTable.document.pivotManager;
        for (Iterator iterator = manager.pivotTables.iterator(); iterator.hasNext();) {
            PivotTable current = (PivotTable) iterator.next();
            CellRange curDstBounds = current.context.getRowHeaders().getBounds();
            if (curDstBounds.intersects(dstBounds)) {
                if (overlaps == null) {
                    overlaps = new ArrayList();
                }
                overlaps.add(current);
            }
        }
        // Reached only when canPlace refused the destination; the pivot itself is in its own
        // sheet's list, so at least one entry is expected here.
        for (Iterator iterator = overlaps.iterator(); iterator.hasNext();) {
            PivotTable t = (PivotTable) iterator.next();
            // Any overlapping table other than this pivot means type 2, which refresh swallows
            // without committing.
            if (!t.equals(pivotTable)) {
                throw new PivotException((byte) 2);
            }
        }
        // Only this pivot overlaps its own destination, so type 1 is thrown and refresh still
        // commits the layout.
        throw new PivotException((byte) 1);
    }

    /**
     * Selects the affected cells, applies the layout and selects the corner
     * of the pivot when needed.
     */
    private void commitRefresh() {
        try {
            
            CalcSheet targetDoc = this.document;
            CellRange src_bounds = sourceRange.getBounds();
            Selection2 selection = new Selection2();
            // With no sheet captured before the refresh, the selection goes to the sheet the pivot
            // now belongs to.
            if (targetDoc == null) {
                targetDoc = pivotTable.document;
            }
            selection.sheetIndex = CoordinateUtil.getSheetIndex(targetDoc);

            CellRange selectionrange = pivotTable.context.getRowHeaders().getBounds();
            // On the same sheet both the old and new areas are selected, and a range is added
            // twice only when neither contains the other.
            if (pivotTable.document == this.document) {
                if (selectionrange.contains(src_bounds)) {
                    selection.add(selectionrange);
                } else {
                    if (!src_bounds.contains(selectionrange)) {
                        selection.add(selectionrange);
                    }
                    selection.add(src_bounds);
                }
            } else {
                selection.add(src_bounds);
            }
            targetDoc.setSelection(selection);
            targetDoc.updateRegion(new CellRegion(CoordinateUtil.getSheetIndex(targetDoc), src_bounds));
            updater.apply();
        } finally {
            // The cached indices and markers are cleared even when applying the layout throws, so
            // the next getIndexes call recomputes.
            resetState();
        }

        PivotLayout context = pivotTable.context;
        CellRegion new_body = context.getColumnHeaders();
        pivotTable.document.updateRegion(new_body);
        CellRange c_corner = context.getCorner();
        CalcSheet targetDoc = pivotTable.document;
        // The part of the sheet from the scroll position on.
        CellRange visibleRange = new CellRange(targetDoc.scrollTopRow, targetDoc.scrollLeftColumn,
                targetDoc.getMaxRow(), targetDoc.getWorkbook().getMaxColumn());

        // Select the corner cell of the pivot
        if (sourceRange.overlaps(visibleRange) && !c_corner.contains(visibleRange)) {
            int sheetIndex = CoordinateUtil.getSheetIndex(targetDoc);
            // A single cell range at the top left of the corner.
            CellRange cellRange = new CellRange(c_corner.startRow, c_corner.startCol, c_corner.startRow, c_corner.startCol);
            Selection2 select = new Selection2(sheetIndex, cellRange);
            select.setActiveRange(cellRange);
            targetDoc.setActiveSelection(select);
        }
    }

    /* ===============================================================
     * SECTION: INTERFACE WITH PIVOT ITEMS - refresher for the related items
     */
    /**
     * Moves the pivot table to the given sheet and range and refreshes it.
     */
    public final void refresh(CalcSheet previousDoc, CalcSheet newDoc, CellRange range) {
        PivotLayout context = pivotTable.context;
        // The old sheet and regions must be captured before setSource replaces them, because
        // validateRefresh and commitRefresh compare against them.
        document = pivotTable.document;
        sourceRange = context.getRowHeaders();
        destRange = context.getColumnHeaders();

        recalcPending = true;
        // Moving between sheets re-registers the pivot, so each sheet's list and listeners stay in
        // step with pivotTable.document.
        if (previousDoc != newDoc) {
            previousDoc.pivotManager.removePivotTable(pivotTable);
            pivotTable.setSource(newDoc, range);
            newDoc.pivotManager.addPivotTable(pivotTable);
        } else {
            pivotTable.setSource(newDoc, range);
        }

        try {
            PivotTable table = this.pivotTable;
            List rowFields = table.rowFields.getSubItems();
            boolean rebuild = false;
            // Rebuild when the row subitems are null, or when the first of a non-empty list has no
            // item indexes yet.
            if (!(rowFields != null && (rowFields.size() <= 0 || ((PivotDataItem) rowFields.get(0)).itemIndexes != null))) {
                rebuild = true;
            } else {
                List itemIndexes = table.columnFields.getSubItems();
                if (!(itemIndexes != null && (itemIndexes.size() <= 0 || ((PivotDataItem) itemIndexes.get(0)).itemIndexes != null))) {
                    rebuild = true;
                }
            }
            if (rebuild) {
                // recalcPending was set to true just above, so this branch is never taken on this
                // path.
                if (!recalcPending) {
                    this.recalcPending = true;

                    PivotLayout context2 = this.pivotTable.context;
                    context2.refresh();
                    this.sourceRange = context2.getRowHeaders();
                    this.destRange = context2.getColumnHeaders(); 
                }

                recalcPending = false;
                PivotBinding binding2 = this.binding;
                // The fields are rebuilt before validation so that the layout read by
                // validateRefresh matches the rebuilt fields.
                binding2.pivot.rowFields.rebuild(binding2.owner);
                binding2.pivot.columnFields.rebuild(binding2.owner);
                validateRefresh();
                commitRefresh();
            } else {
                this.validateRefresh();
                this.commitRefresh();
            }
        } catch (PivotException ex) {
            // Type 1 means only this pivot blocks the destination, so the layout is still applied;
            // type 2 leaves the sheet unchanged.
            if (ex.type == 1) {
                commitRefresh();
            }
        }
    }

    /**
     * Clears the cached indices, the markers and the flag.
     */
    private void resetState() {
        cachedIndices = null;
        listeners = null;
        dirty = false;
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotSettingsHolder#getIndexes()
     */
    @Override
    public final int[] getIndexes() {
        if (cachedIndices == null) {
            // Get a simple list with all the indexes
            PivotTable st = this.pivotTable;
            // Starts from every record, 0 to count minus 1, in ascending order; each step below
            // only narrows this sorted list.
            int[] indexes = new int[st.source.itemTable.getColumnCount()];
            for (int i = 0; i < indexes.length; i++) {
                indexes[i] = i;
            }
            // Intersect the indexes with the data fields
            for (Iterator iter = st.dataFields.getItems().iterator(); iter.hasNext();) {
                int fieldIdx = ((Integer) iter.next()).intValue();
                PivotItemsProvider item = st.getAxisItem(fieldIdx);
                if (item instanceof PivotField2) {
                    PivotField2 field = (PivotField2) item;
                    int mappedIndex = st.dataFields.getMappedIndex(fieldIdx);
                    List ids = new ArrayList();
                    List visibleItems = null;
                    // 32765 marks a data field with no mapped item; only then are the field's
                    // visible items used, and only when refresh on open is off and autoShow is
                    // set.
                    if (mappedIndex != 32765) {
                        visibleItems = new ArrayList(1);
                        visibleItems.add(Integer.valueOf(mappedIndex));
                    } else if ((!st.options.isRefreshOnOpen()) && field.autoShow) {
                        visibleItems = field.getItems();
                    }
                    if (visibleItems != null) {
                        for (Iterator di = visibleItems.iterator(); di.hasNext();) {
                            int item2 = ((Integer) di.next()).intValue();
                            int[] itemIndexes = PivotUtils.getItemIndices(st, fieldIdx, item2, indexes);
                            for (int i = 0; i < itemIndexes.length; i++) {
                                ids.add(Integer.valueOf(itemIndexes[i]));
                            }
                        }
                        // The results of each item are appended in turn, so sorting brings back
                        // the ascending order that the later steps depend on.
                        Collections.sort(ids);
                        indexes = new int[ids.size()];
                        for (int i = 0; i < indexes.length; i++) {
                            indexes[i] = ((Integer) ids.get(i)).intValue();
                        }
                    }
                }
            }
            // The row fields are applied first and then the column fields; each one only narrows
            // the indices already kept.
            indexes = PivotUtils.refineIndices(st, st.rowFields.getItems(), indexes);
            indexes = PivotUtils.refineIndices(st, st.columnFields.getItems(), indexes);
            cachedIndices = indexes;
        }
        return cachedIndices;
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotSettingsHolder#setOwnerMarker(com.tf.calc.doc.pivot.PivotMarker)
     */
    @Override
    public final void setOwnerMarker(PivotMarker newSource) {
        // The list is created lazily, and resetState sets it back to null after every commit.
        if (this.listeners == null) {
            listeners = new ArrayList();
        }
        this.listeners.add(newSource);
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotSettingsHolder#isValid()
     */
    @Override
    public final boolean isValid() {
        // Returns the flag that setEnabled raises and resetState clears.
        boolean valid = dirty;
        return valid;
    }

    /**
     * @see com.tf.calc.doc.pivot.PivotSettingsHolder#setEnabled(boolean)
     */
    @Override
    public final void setEnabled(boolean dirty) {
        // The argument is ignored, so every call sets the flag to true.
        this.dirty = true;
    }

}
