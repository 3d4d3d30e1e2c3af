package com.tf.show.doc.table;

import java.util.ArrayList;

/**
 * An ordered list of table elements (rows of a table, cells of a row).
 */
public class TableElementList extends ArrayList<TableElement> {

    private static final long serialVersionUID = 1L;
}
