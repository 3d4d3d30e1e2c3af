/*
 * Keeps a table's style options as boolean attributes under their DrawingML names (firstRow,
 * bandRow and the rest), along with its whole-table fill and its style id. Each setter goes
 * through setFlag, so an option is either stored as TRUE or absent, and each getter reads absence
 * as false. The style id object exists from construction, and the built-in-style setter changes it
 * in place rather than replacing it.
 */
package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableFillContext;

/**
 * The properties of a table (a:tblPr): which of the style's parts apply.
 */
public class TableProperties extends TableElement {

    private static final long serialVersionUID = 1L;

    /**
     * Each key below is the attribute name its flag is stored under; the annotation gives the
     * value type, Boolean.
     */
    @ElementInfo("java.lang.Boolean")
    private static final String FirstRow = "firstRow";

    @ElementInfo("java.lang.Boolean")
    private static final String BandedRows = "bandRow";

    @ElementInfo("java.lang.Boolean")
    private static final String FirstColumn = "firstCol";

    @ElementInfo("java.lang.Boolean")
    private static final String LastRow = "lastRow";

    @ElementInfo("java.lang.Boolean")
    private static final String LastColumn = "lastCol";

    @ElementInfo("java.lang.Boolean")
    private static final String BandedColumns = "bandCol";

    /** the fill of the whole table */
    public TableFillContext fillContext;
    /**
     * Created here, so getTableStyleId is non-null from construction on.
     */
    private TableStyleID tableStyleId = new TableStyleID("tableStyleId");

    public TableProperties(String tagName) {
        super(tagName);
    }

    public void setFirstRow(boolean firstRow) {
        setFlag(FirstRow, firstRow);
    }

    public boolean isFirstRow() {
        // Boolean.TRUE.equals reads a missing attribute as false instead of failing on null.
        return Boolean.TRUE.equals(getAttribute(FirstRow));
    }

    public void setBandedRows(boolean bandedRows) {
        setFlag(BandedRows, bandedRows);
    }

    public boolean isBandedRows() {
        return Boolean.TRUE.equals(getAttribute(BandedRows));
    }

    public void setFirstColumn(boolean firstColumn) {
        setFlag(FirstColumn, firstColumn);
    }

    public void setLastRow(boolean lastRow) {
        setFlag(LastRow, lastRow);
    }

    public void setLastColumn(boolean lastColumn) {
        setFlag(LastColumn, lastColumn);
    }

    public void setBandedColumns(boolean bandedColumns) {
        setFlag(BandedColumns, bandedColumns);
    }

    public boolean isFirstColumn() {
        return Boolean.TRUE.equals(getAttribute(FirstColumn));
    }

    public boolean isLastRow() {
        return Boolean.TRUE.equals(getAttribute(LastRow));
    }

    public boolean isLastColumn() {
        return Boolean.TRUE.equals(getAttribute(LastColumn));
    }

    public boolean isBandedColumns() {
        return Boolean.TRUE.equals(getAttribute(BandedColumns));
    }

    public TableStyleID getTableStyleId() {
        return tableStyleId;
    }

    /**
     * Stores the reference itself, so a later built-in-style setter call changes the caller's
     * object too.
     */
    public void setTableStyleId(TableStyleID tableStyleId) {
        this.tableStyleId = tableStyleId;
    }

    /** Makes the table take the built-in style of the id. */
    public void setTableStyleId(com.tf.show.doc.table.style.factory.TableStyleIDList id) {
        // Setting a built-in style clears any document-specific id, so the two never both apply.
        tableStyleId.setTableStyleID(id);
        tableStyleId.temporaryID = null;
    }


    /**
     * False removes the key rather than storing FALSE, e.g. setFirstRow(false) leaves no firstRow
     * attribute, so an option never set and one cleared look the same.
     */
    private void setFlag(String key, boolean value) {
        if (value) {
            setAttribute(key, Boolean.TRUE);
        } else {
            removeAttribute(key);
        }
    }
}
