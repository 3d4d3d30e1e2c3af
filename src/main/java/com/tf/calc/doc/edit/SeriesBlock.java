/*
 * Collects doubles for one autofill segment and, in getPrevious, rewrites them as an arithmetic
 * series continuing from the last value, descending when flagged is set; an element-flagged block
 * and getNext return it unchanged.
 */
package com.tf.calc.doc.edit;

public final class SeriesBlock extends Block {
    private Double[] values = null;
    private Double step;
    
    SeriesBlock(BlockValue data, boolean vertical) {
        super(data, vertical);
    }

    final Block getPrevious() {
        double minVal = -1, diff = -1;
        if (element.flagged)
            return this;

        compute_step:
        {
        // step is derived once and kept, so a later getPrevious reuses it.
        if (step == null) {
            if (values.length == 1) {
                step = new Double(.041666666667); // 1/24 as a constant trend
            }
            else {
                // the step is only defined if all differences are equal
                for (int k = 0; k + 1 < values.length; k++) {
                    diff = values[k+1].doubleValue() - values[k].doubleValue();
                    // minVal keeps the first difference; a later one that differs leaves step null
                    // and skips the fill, e.g. 1,2,4 gives 1 then 2.
                    if (k == 0)
                        minVal = diff;
                    else if (k != 0 && diff != minVal) {
                        step = null;
                        break compute_step;
                    }
                }   
                step = new Double(diff);
            }
            
        }
        if (step != null) {
            // With 2,4,6 and step 2 the array becomes 8,10,12, or 4,2,0 when flagged.
            double item = values[values.length-1].doubleValue();
            for (int k = 0; k < values.length; k++) {
                if (flagged) {
                    item -= step.doubleValue();
                    values[k] = new Double(item);
                } else {
                    item += step.doubleValue();
                    values[k] = new Double(item);
                }
            }
        }
        }
        
        return this;
    }
    final Block getNext() { return this; }

    final Object getValue(int index) { return values == null ? null : values[index]; }

    final void setValue(Object val) {
        if (values == null) {
            values = new Double[1];
            values[0] = (Double)val;
        } else {
            // Appends by copying into an array one slot longer; each value must be a Double.
            Double[] newList = new Double[values.length + 1];
            System.arraycopy(values, 0, newList, 0, values.length);
            newList[values.length] = (Double)val;
            values = newList;
        }
    } // forces format to double
    /**
     * Returns -1, not 0, before any value is set.
     */
    final int getCount() { return values == null ? -1 : values.length; }
    
    public final String toString() {
        String info = super.toString();
        for( int n = 0; n < values.length; n++ )
            info += values[n ]+ "\n";
        return info;
    }
}
