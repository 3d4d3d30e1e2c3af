package com.tf.calc.doc.formula.calculation;

import com.tf.calc.doc.CalcCell;

/**
 * Cell that contains Marks to Update
 *
 */
public final class MarkedCell implements Comparable {
    /**
     * Marks for this cell are kept in the order they were added.
     */
    byte[] marks = new byte[1];
    CalcCell cell;
    
    /**
     * Create element with the given first mark
     * @param cell [CalcCell]
     * @param mark [byte]
     */    
    public MarkedCell(CalcCell cell, byte mark) {
        this.marks[0] = mark;
        this.cell = cell;
    } 
       
    /**
     * Append Mark
     * @param mark [byte]
     */
    public final void addMark(byte mark) {
        if (this.marks.length == 0) {
                this.marks = new byte[1];
        
        } else {
            byte[] temp = new byte[this.marks.length+1];
            System.arraycopy(this.marks, 0, temp, 0, this.marks.length);
            this.marks = temp;
        }
        this.marks[this.marks.length-1] = mark;
    } 
    
    /**
     * @param object [Object]
     * @return @see java.lang.Comparable#compareTo(java.lang.Object)
     */
    @Override
    public final int compareTo(Object object) {
        // Compares by the underlying cell, so a MarkedCell can be compared with either a
        // MarkedCell or a bare cell.
        object = (object instanceof MarkedCell) ? (((MarkedCell)object)).cell : object;
        return this.cell.compareTo(object);
    }
    
    /**
     * @return @see java.lang.Object#toString()
     */
    @Override
    public final String toString() {
        StringBuffer buffer = new StringBuffer();
    
        for (int i = 0; i < this.marks.length; i++) {
            buffer.append(String.valueOf(this.marks[i]) + ",");
        }
        // Only the cell is printed; the built buffer of marks is not included.
        return this.cell.toString();
    }        
}
