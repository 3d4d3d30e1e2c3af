package com.tf.thinkdroid.show.table.util;

import com.tf.show.doc.table.style.factory.TableStyleCategory;
import com.tf.show.doc.table.style.factory.TableStyleIDList;
import com.tf.show.doc.table.style.factory.TableStyleIDSet;

import java.util.List;

/**
 * The ids of the built-in table styles of a category (the previews draw light styles with dark text).
 */
public final class TableStyleIds {

    private TableStyleIds() {
    }

    public static List<TableStyleIDList> getStyleIds(TableStyleCategory category) {
        return TableStyleIDSet.getTableStyleSet(category);
    }
}
