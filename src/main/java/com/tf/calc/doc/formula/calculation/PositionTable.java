package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CalcCell;

import java.util.Arrays;

/**
 * Table of marked cells for one sheet reference, searched by binary search
 *
 */
public final class PositionTable {
    short xti;
    boolean sorted = true;
    MarkedCell[] entries = new MarkedCell[3];
    int count = 0;
    int mark = 0;
    
    /**
     * Position Table
     * @param _xti sheet reference index
     */
    public PositionTable(int _xti) {
    
    	xti = (short)_xti;
    }

    /**
     * Add an entry into this PositionTable
     * @param c [CalcCell]
     * @param mark [int]
     */
    public final void addEntry(CalcCell c, int mark) {
        // An existing cell gains another mark; a new cell is appended and the table is marked
        // unsorted, which indexOf's binary search depends on.
        int found = indexOf(c);
  
        if (found >= 0) {
            entries[found].addMark((byte)mark);

        } else {
                append(c, mark);
            sorted = false;
        }
    }
    
    /**
     * Add an entry into this PositionTable and make sorting it
     * @param c [CalcCell]
     * @param mark [int]
     */
    public final void addSorted(CalcCell c, int mark) {
        int found = indexOf(c);

        if (found >= 0) {
            entries[found].addMark((byte)mark);

        } else {
            append(c, mark);
            // Re-sorts after every insert so lookups stay valid at once.
            Arrays.sort(entries, 0, count);
                sorted = true;
        }
    }

    /**
     * Add an entry into this PositionTable to last.
     * @param c [CalcCell]
     * @param mark [int]
     */
    public final void addToLast(CalcCell c, int mark) {

	    // Compare with the last entry, if any.
	    int lastmark = count > 0 ? entries[count - 1].compareTo(c) : -1;

	    if (lastmark == 0) {
	        entries[count-1].addMark((byte)mark);

	    } else {
	        append(c, mark);
	    }
    }
   
    public final CalcCell getCell() {
    	return entries[mark].cell;
    }
    
    /**
     * Returns whether there are more cells.
     * @return true if has more cells
     */
    public final boolean hasMore() {
        return mark < count;
    }
    
    public final void next() {
    	mark ++;
    }
    
    /**
     * Remove the cells in the PositionTable.
     * @param target [CalcCell]
     */
    public final void remove(CalcCell target) {
        int index = indexOf(target);
    
        if (index >= 0) {
            // The whole array is shrunk by one, and count drops only when the index is found.
            if (this.entries.length == 1) {
                    this.entries = new MarkedCell[10];
                    this.count = 0;
    
            } else {
                MarkedCell[] temp = new MarkedCell[this.entries.length - 1];
    
                System.arraycopy(this.entries, 0, temp, 0, index);
                System.arraycopy(this.entries, index + 1, temp, index, temp.length - index);
                this.entries = temp;
                this.count--;
            }
        }
    }
    
    public final int indexOf(CalcCell c) {
        if (!this.sorted) {
            for (int i = 0; i < this.count; i++) {
                if (this.entries[i].compareTo(c) == 0) {
                    return i;
                }
            }
            return -(this.count + 1);
        }
        int lidx = 0;
        // Searches the whole array; null slots past count compare as greater, which works only
        // while the filled part is sorted.
        int ridx = this.entries.length-1;

        while (lidx <= ridx) {
            int midx = (lidx + ridx) >> 1;
            Comparable entry1 = this.entries[midx];
            int diff = (entry1 == null) ? 1 : entry1.compareTo(c);

            if (diff < 0) {
                lidx = midx + 1;
                
            } else if (diff > 0) {
                ridx = midx - 1;

            } else {
                return midx;
            }
        }
        // When the cell is not found, returns -(insertion point + 1), so any miss is negative.
        return -(lidx + 1);
    }
          
    /**
     * @param cell [CalcCell]
     * @param mark [int]
     */    
    private int append(CalcCell cell, int mark) {
        // Grows early, keeping at least two slots free; for 3 slots the new length is 7.
        if (this.count+2 > this.entries.length-1) {
            MarkedCell[] temp = new MarkedCell[(this.entries.length * 3)/2 + 3];
            System.arraycopy(this.entries, 0, temp, 0, this.count);
            this.entries = temp;
        }    
        this.entries[this.count++] = new MarkedCell(cell, (byte)mark);
        return this.count - 1;
    }
       
    /**
     * @return @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        String toString;

        if (this.count == 0) {
            toString = "Empty"; 

        } else {
            StringBuffer buf = new StringBuffer();
            buf.append("xti = " + this.xti);
            buf.append(", mark = " + this.mark);
            buf.append(", pos = " + this.count + "\n");

            for (int i = 0; i < this.entries.length; i++) {
                if (this.entries[i] != null) {
                    buf.append("index : " + i + " :: " + this.entries[i] + "\n");
                }
            }
            toString = buf.toString();
        }
        return toString;
    }
}
