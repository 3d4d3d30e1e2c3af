package com.tf.spreadsheet.doc.util;

public class IndexedObjectTable {

    public Object values[] = null;//the table that contains Objects
    public int marks[] = null;
    public int count = 0;
    public int reservedEnd = -1;

    public IndexedObjectTable()  {
        assign(new Object[0], new int[0], 0);
    }

    /**
     * Adds the value to the table
     * 
     * @param obj the element value to add
     * @return index of added value
     */
    public final short add(Object obj)  {
        if(count == values.length)
            grow(8);
        setElement(count, obj);
        count++;
        return (short)(count - 1);
    }

    /**
     * Adds the element to the target index of table
     * 
     * @param idx the table index to be added
     * @param obj the element value to add
     */
    public void setElement(int idx, Object obj)  {
        values[idx] = obj;
        marks[idx] = 1;
    }

    /**
     * Increases the size of the table by eight slots; the argument is not used
     * 
     * @param delta ignored
     */
    public void grow(int delta)  {
        // The table always grows by eight slots beyond count, whatever delta is passed.
        Object newValues[] = new Object[count + 8];
        int newMarks[] = new int[count + 8];
        System.arraycopy(values, 0, newValues, 0, count);
        System.arraycopy(marks, 0, newMarks, 0, count);
        values = newValues;
        marks = newMarks;
    }

    /**
     * Copies the given values into the start of the table
     */
    public final void setValues(Object values[])  {
        // The given array must fit in the current table; longer input throws.
        System.arraycopy(values, 0, this.values, 0, values.length);
    }

    public final short intern(Object obj)  {
        int i = 0;
        int freeSlot = -1;
        // The (short) cast keeps the loop index in the range of the short value returned.
        for(; i < count; i++, i = (short) i)
            // empty slots up to reservedEnd are never reused
            if(values[i] == null && i > reservedEnd)
            {
                if(freeSlot == -1)
                    freeSlot = i;
            } else
            if(obj.equals(values[i]))
                return (short)i;

        if(freeSlot == -1){
            i = add(obj);
        }else{
            setElement(freeSlot, obj);
            i = freeSlot;
        }
        return (short)i;
    }

    public final Object get(int idx)  {
        return values[idx];
    }

    public final short size()  {
        return (short)count;
    }

    public final Object[] getValues()  {
        return values;
    }

    /**
     * Every slot counts as used after allocation, so add appends past them.
     */
    public void allocate(int i)  {
        values = new Object[i];
        marks = new int[i];
        count = i;
    }

    public void setValueAt(int idx, Object obj)  {
        values[idx] = obj;
        marks[idx] = 1;
    }

    public void assign(Object objects[], int markValues[], int i)  {
        values = objects;
        marks = markValues;
        count = i;
    }

    /**
     * Both arrays are widened to 68 slots; 61 slots count as used and slots up to 67 are never
     * reused by intern.
     */
    public final void resetTable(Object oldValues[], int oldMarks[], int i, int k)  {
        if(oldValues.length != 68)
        {
            Object newValues[] = new Object[68];
            System.arraycopy(oldValues, 0, newValues, 0, oldValues.length);
            oldValues = newValues;
        }
        if(oldMarks.length != 68)
        {
            int newMarks[] = new int[68];
            System.arraycopy(oldMarks, 0, newMarks, 0, oldMarks.length);
            oldMarks = newMarks;
        }
        assign(oldValues, oldMarks, 61);
        reservedEnd = 67;
    }
}
