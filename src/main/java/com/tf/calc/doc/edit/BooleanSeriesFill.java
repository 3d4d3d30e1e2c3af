/*
 * Collects Boolean values for a series fill in an array that grows by one slot per setValue call,
 * and returns them by index. getPrevious and getNext return this block without touching the
 * values, unlike NumericSeriesFill, which steps its numbers.
 */
package com.tf.calc.doc.edit;

public final class BooleanSeriesFill extends Block
{
    private Boolean[] values = null;

    BooleanSeriesFill (BlockValue bv)
    {
        super(bv);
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
     * Any non-Boolean argument throws ClassCastException; otherwise the existing array is copied
     * into one a slot longer and the value is appended at the end.
     */
    final void setValue (Object value)
    {
        if (this.values == null)
        {
            this.values = new Boolean[1];
            this.values[0] = (Boolean)value;
        }
        else
        {
            Boolean[] values = new Boolean[this.values.length + 1];
            System.arraycopy(this.values, 0, values, 0, this.values.length);
            values[this.values.length] = (Boolean)value;

            this.values = values;
        }
    }

    final Object getValue (int index)
    {
        return this.values == null ? null : this.values[index];
    }

    /**
     * Returns -1, not 0, before any value has been added.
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
