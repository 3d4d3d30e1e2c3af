/*
 * Holds a raw, untyped list of table items in one public field.
 */
package com.tf.thinkdroid.show.table;

import java.util.ArrayList;

public final class TableItemList {
    public ArrayList tableItems;
}
