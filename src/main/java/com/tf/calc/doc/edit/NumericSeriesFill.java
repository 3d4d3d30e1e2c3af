/*
 * Holds Double samples for a numeric series and, in getPrevious, replaces them with the next run
 * of an arithmetic series. The step is derived from the stored values the first time it can be
 * found and is then cached, so values added by setValue after that do not change it. getNext
 * returns the block unchanged.
 */
package com.tf.calc.doc.edit;

public final class NumericSeriesFill extends Block
{
    /**
     * Cached common difference; it is null before the first computation and also when the
     * differences were unequal, in which case it is recomputed on every call.
     */
    private Double step;
    private Double[] values = null;

    NumericSeriesFill (BlockValue bv, boolean isPrevious)
    {
        super(bv, isPrevious);
    }

    final Block getPrevious ()
    {
        // When element.flagged is set, the values are returned unchanged.
        if (element.flagged)
        {
            return this;
        }

        if (this.step == null)
        {
            Double last = null;
            double via = -1;
            boolean isSame = true;
            // A single sample gives a step of 1.
            if (this.values.length == 1)
            {
                last = new Double(1);
                isSame = true;
            }
            else
            {
                // Each consecutive difference is compared with the first one. For 2,4,6 the
                // differences are 2 and 2, so the step is 2. For 1,2,4 they are 1 and then 2, so
                // the loop stops and no step is set.
                for (int i = 0; i + 1 < this.values.length; i++)
                {
                    last = new Double(this.values[i + 1] - this.values[i]);
                    if (i == 0)
                    {
                        via = last.doubleValue();
                    }
                    else if (i != 0 && last.doubleValue() != via)
                    {
                        isSame = false;
                        break;
                    }
                }
            }

            this.step = isSame ? last : null;
        }
        if (this.step != null)
        {
            // Every slot is rewritten, continuing from the last value. With 2,4,6 and a step of 2
            // the values become 8,10,12, or 4,2,0 when this.flagged is set.
            double candi = this.values[this.values.length - 1];
            for (int i = 0; i < this.values.length; i++)
            {
                if (this.flagged)
                {
                    candi = candi - step.doubleValue();
                    this.values[i] = new Double(candi);
                }
                else
                {
                    candi = candi + step.doubleValue();
                    this.values[i] = new Double(candi);
                }
            }
        }
        return this;
    }

    final Block getNext ()
    {
        return this;
    }

    final void setValue (Object value)
    {
        if (this.values == null)
        {
            this.values = new Double[1];
            this.values[0] = (Double)value;
        }
        else
        {
            Double[] values = new Double[this.values.length + 1];
            System.arraycopy(this.values, 0, values, 0, this.values.length);
            values[this.values.length] = (Double)value;

            this.values = values;
        }
    }

    final Object getValue (int index)
    {
        return this.values == null ? null : this.values[index];
    }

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
