package com.tf.thinkdroid.calc.util;

/**
 * Caches one value per index for the inclusive range start..end. The array is reused across reset
 * calls and only grows.
 */
public abstract class IndexedRange
{
    private Object values[]; // Lazily initialized.
    private int start;
    private int end;

    public IndexedRange()
    {
    }

    public final int size()
    {
        // Both bounds are inclusive, so start 3 and end 7 give size 5.
        return (end - start) + 1;
    }

    public final Object get(int idx)
    {
        // An index outside the current range yields null instead of throwing.
        if(idx >= start && idx <= end)
        {
            idx -= start;
            return values[idx];
        }
        else return null;
    }

    public final void reset(int start, int end)
    {
        this.start = start;
        this.end = end;
        int valuesSize = (end - start) + 1;
        // The array is kept if it is already large enough. Slots past end - start may hold stale
        // values from an earlier, wider range.
        if(values == null || values.length < valuesSize)
        {
            // Make the {@code values} array bigger.  We want it to hold at least the
            // whole range, but we also want it to be bigger than that, so that it
            // won't need to be resized so soon.
            valuesSize += 5;

            values = newArray(valuesSize);
        }

        // Subclasses must write the value for index start + k into values[k], because get reads it
        // from there.
        fill(values, start, end);
    }

    public final boolean contains(int offset)
    {
        return (start <= offset && offset <= end);
    }

    public abstract void fill(Object[] values, int start, int end);
    public abstract Object[] newArray(int size);
}
