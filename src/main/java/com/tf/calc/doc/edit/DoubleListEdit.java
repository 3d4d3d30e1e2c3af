package com.tf.calc.doc.edit;

/**
 * Block that edits a list of double values.
 */
public final class DoubleListEdit extends Block {

    private Double[] values = null;
    private FunctionArgTable source = null;
    private Double[] result = null;
    private int step = 0;

    /**
     * Construct with the block value and the series source
     */
    DoubleListEdit(BlockValue be, FunctionArgTable fat, boolean isUp) {
        super(be, isUp);
        this.source = fat;
    }

    /*
     * Return the previous Element
     */
    @Override
    final Block getPrevious() {
        Double[] buffer;

        // On the first call the entered values are snapshotted into result, so every later step
        // extrapolates from the original entries and not from the shifted ones.
        if (step == 0) {
            result = new Double[values.length];
            for (int i = 0; i < values.length; i++) {
                result[i] = values[i];
            }
        }

        // The buffer holds the originals followed by step+1 generated runs; for 3 values at step 0
        // it has 6 slots and slots 3..5 become the new values.
        buffer = new Double[result.length * (step + 2)];
        System.arraycopy(result, 0, buffer, 0, result.length);
        this.source.fillSeries(buffer, this.flagged);
        // Only the newest run is copied back, overwriting values in place, so getValue returns the
        // series advanced by one more step.
        System.arraycopy(buffer, result.length * (step + 1), values, 0, result.length);
        step += 1;

        return this;
    }

    /*
     * Return the next element
     */
    @Override
    final Block getNext() {
        return this;
    }

    /**
     * Set the value
     *
     * @param value to set
     */
    @Override
    final void setValue(Object value) {

        // Each call appends one value and grows the array by exactly one; a non-Double value fails
        // the cast.
        if (this.values == null) {
            this.values = new Double[1];
            this.values[0] = (Double) value;

        } else {
            Double[] first = this.values;
            Double[] second = new Double[first.length + 1];

            System.arraycopy(first, 0, second, 0, first.length);
            second[first.length] = (Double) value;
            this.values = second;
        }
    }

    /*
     * Return the value
     */
    @Override
    final Object getValue(int index) {
        return (this.values == null) ? null : (Object) this.values[index];
    }

    /*
     * Return the number of values
     */
    @Override
    final int getCount() {
        // Returns -1, not 0, before any value has been set.
        return (this.values == null) ? -1 : this.values.length;
    }

    /**
     * Dump the class content
     */
    @Override
    public final String toString() {
        String result = super.toString();

        for (int i = 0; i < this.values.length; i++) {
            result += this.values[i] + "\n";
        }
        return result;
    }
}
