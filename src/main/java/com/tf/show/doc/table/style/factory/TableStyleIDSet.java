package com.tf.show.doc.table.style.factory;

import java.util.ArrayList;

/**
 * The built-in table styles of one category, as the style galleries list them.
 */
public final class TableStyleIDSet {

    private TableStyleIDSet() {
    }

    /** The styles of the category, seven to a family (accents 1 to 6, then the plain style). */
    public static ArrayList<TableStyleIDList> getTableStyleSet(TableStyleCategory category) {
        return TableStyleIDList.getTableStyles(category);
    }
}
