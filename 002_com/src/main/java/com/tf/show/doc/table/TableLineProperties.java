package com.tf.show.doc.table;

/**
 * A border line of a table cell (a:lnL, lnR, lnT, lnB).
 */
public class TableLineProperties extends TableElement {

    private static final long serialVersionUID = 1L;

    public TableLineProperties(String tagName) {
        super(tagName);
    }
}
