/*
 * Collects the text of StyledText samples for a series fill and returns the strings by index.
 * getPrevious and getNext return this block with the strings untouched, so nothing is stepped.
 */
package com.tf.calc.doc.edit;

public final class StringSeriesFill extends Block
{
    private String[] values = null;

    StringSeriesFill (BlockValue bv)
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
     * Only the text field of each StyledText is kept; a value of any other type throws
     * ClassCastException.
     */
    final void setValue (Object value)
    {
        if (this.values == null)
        {
            this.values = new String[1];
            this.values[0] = ((StyledText)value).text;
        }
        else
        {
            String[] values = new String[this.values.length + 1];
            System.arraycopy(this.values, 0, values, 0, this.values.length);
            values[this.values.length] = ((StyledText)value).text;
            this.values = values;
        }
    }

    final Object getValue (int index)
    {
        return this.values == null ? null : this.values[index];
    }

    /**
     * -1 means nothing has been added yet, unlike the 0 that PatternSeriesFill returns.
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
