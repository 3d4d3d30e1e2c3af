package com.tf.thinkdroid.show.table.util;

import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;

import java.util.ArrayList;

/**
 * The built-in table styles as the table style chooser pages them.
 */
public final class TableStyleUtil {

    private TableStyleUtil() {
    }

    /** The styles of the category of the index: 0 theme, 1 light, 2 medium, 3 dark. */
    public static ArrayList<TableStyleIDList> getTableStyleSet(int category) {
        return TableStyleIDSet.getTableStyleSet(TableStyleCategory.values()[category]);
    }
}
