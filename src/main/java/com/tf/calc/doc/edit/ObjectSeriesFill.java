/*
 * Collects FormulaCell samples for a series fill, storing a clone of each passed cell rather than
 * the object itself, and returns them by index. getPrevious and getNext return this block without
 * changing the stored cells.
 */
package com.tf.calc.doc.edit;

import com.tf.calc.doc.FormulaCell;

public final class ObjectSeriesFill extends Block
{
    private FormulaCell[] values = null;
    private BlockValue context = null;

    ObjectSeriesFill (BlockValue bv)
    {
        super(bv);
        this.context = bv;
    }

    final Block getPrevious ()
    {
        return this;
    }

    final Block getNext ()
    {
        return this;
    }

    /**
     * The argument must be a FormulaCell; any other type throws ClassCastException before anything
     * is stored.
     */
    final void setValue (Object value)
    {
        if (this.values == null)
        {
            this.values = new FormulaCell[1];
            this.values[0] = (FormulaCell)((FormulaCell)value).clone();
        }
        else
        {
            FormulaCell[] values = new FormulaCell[this.values.length + 1];
            System.arraycopy(this.values, 0, values, 0, this.values.length);
            values[this.values.length] = (FormulaCell)((FormulaCell)value).clone();

            this.values = values;
        }
    }

    final Object getValue (int index)
    {
        return this.values == null ? null : this.values[index];
    }

    /**
     * A result of -1 signals that no cell has been added yet.
     */
    final int getCount ()
    {
        return this.values == null ? -1 : this.values.length;
    }

    public final String toString ()
    {
        String str = super.toString();
        for (int i = 0; i < this.values.length; i++)
        {
            str += this.values[i] + "\n";
        }
        return str;
    }
}
