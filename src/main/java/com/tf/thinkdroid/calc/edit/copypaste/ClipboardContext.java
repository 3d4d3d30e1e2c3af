/*
 * Keeps clipboard data in a small sparse map keyed by int, next to a range view, an offset and a
 * capacity. The typed getters cast whatever was stored under fixed keys.
 */
package com.tf.thinkdroid.calc.edit.copypaste;

import android.util.SparseArray;

import com.tf.calc.doc.edit.RangeView;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellRange;

public final class ClipboardContext
{
    public RangeView document;
    private SparseArray values = new SparseArray(4);
    public int capacity = 8;
    public int offset;


    public ClipboardContext (int offset, int capacity)
    {
        this.offset = offset;
        this.capacity = capacity;
    }


    public final CVSheet getSheet()
    {
        // key under which the copied sheet is stored
        return (CVSheet) this.getValue(2130706434);
    }


    /**
     * Returns null when nothing is stored under the key, so the typed getters also return null. A
     * value of another type under a fixed key makes their cast throw ClassCastException.
     */
    public final Object getValue (int key)
    {
        return this.values.get(key);
    }


    public final void setValue (int key, Object value)
    {
        this.values.put(key, value);
    }


    public final CellRange[] getRanges()
    {
        // key under which the copied ranges are stored
        return (CellRange[]) this.getValue(2130706435);
    }
}
