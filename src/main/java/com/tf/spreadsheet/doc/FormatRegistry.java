package com.tf.spreadsheet.doc;

import java.util.HashMap;
import java.util.Map;

/**
 * The what-if data tables of a sheet, keyed by the "row|column" of their top-left cell.
 */
public final class FormatRegistry {

    public Map<String, DataTable> dataTables = new HashMap<String, DataTable>();

    /** The same map as {@link #dataTables}. */
    public Map<String, DataTable> tables = dataTables;
}
