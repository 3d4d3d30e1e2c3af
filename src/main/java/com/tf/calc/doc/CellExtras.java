/*
 * Mutable holder for a cell's rule areas and flag, unflagged by default.
 */
package com.tf.calc.doc;

import com.tf.spreadsheet.doc.CellArea;

public final class CellExtras {

    public CellArea[] rules;
    public boolean flagged = false;
}
