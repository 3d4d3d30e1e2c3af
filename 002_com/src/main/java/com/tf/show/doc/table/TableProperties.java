package com.tf.show.doc.table;

/**
 * The properties of a table (a:tblPr): which of the style's parts apply.
 */
public class TableProperties extends TableElement {

    private static final long serialVersionUID = 1L;

    @ElementInfo("java.lang.Boolean")
    private static final String FirstRow = "firstRow";

    @ElementInfo("java.lang.Boolean")
    private static final String BandedRows = "bandRow";

    public TableProperties(String tagName) {
        super(tagName);
    }

    public void setFirstRow(boolean firstRow) {
        setFlag(FirstRow, firstRow);
    }

    public boolean isFirstRow() {
        return Boolean.TRUE.equals(getAttribute(FirstRow));
    }

    public void setBandedRows(boolean bandedRows) {
        setFlag(BandedRows, bandedRows);
    }

    public boolean isBandedRows() {
        return Boolean.TRUE.equals(getAttribute(BandedRows));
    }

    private void setFlag(String key, boolean value) {
        if (value) {
            setAttribute(key, Boolean.TRUE);
        } else {
            removeAttribute(key);
        }
    }
}
