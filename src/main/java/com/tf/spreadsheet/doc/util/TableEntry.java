package com.tf.spreadsheet.doc.util;

/**
 * An entry of a style table (a font, a cell format): tables find entries by <code>equals</code>
 * and copy them by <code>clone</code>.
 */
public abstract class TableEntry extends Item {
}
