package com.tf.show.doc.table;

import com.tf.show.doc.table.context.TableLineContext;

/**
 * A border line of a table cell (a:lnL, lnR, lnT, lnB).
 */
public class TableLineProperties extends TableElement {

    private static final long serialVersionUID = 1L;

    /** how the line is drawn */
    public TableLineContext lineContext;

    public TableLineProperties(String tagName) {
        super(tagName);
    }
}
