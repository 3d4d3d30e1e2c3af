package com.tf.show.doc.table;

import com.tf.show.doc.table.style.factory.TableStyleIDList;

/**
 * The style of a table (a:tableStyleId): a known style, or else the id of a style the document
 * itself holds.
 */
public class TableStyleID extends TableElement {

    private static final long serialVersionUID = 1L;

    /** the id when the style is none of the known ones */
    public String temporaryID;
    private TableStyleIDList tableStyleID;

    public TableStyleID(String tagName) {
        super(tagName);
    }

    public TableStyleIDList getTableStyleID() {
        return tableStyleID;
    }

    public void setTableStyleID(TableStyleIDList tableStyleID) {
        this.tableStyleID = tableStyleID;
    }

    /** The index of the built-in style (its ordinal), or -1 when the style is none of them. */
    public int getTableStyleIDIndex() {
        return tableStyleID != null ? tableStyleID.ordinal() : -1;
    }
}
