package com.tf.show.doc.table.style.factory;

import java.io.Serializable;

/**
 * A table style known by its id, the GUID that a:tableStyleId gives.
 */
public final class TableStyleIDList implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String tableStyleID;

    public TableStyleIDList(String tableStyleID) {
        this.tableStyleID = tableStyleID;
    }

    public String getTableStyleID() {
        return tableStyleID;
    }
}
