/*
 * Holds a sequence of positions into a fixed item list and shifts them as a series. The
 * constructor unpacks the block element into a list index and the item names. Each setValue call
 * maps a text to an item position and appends it. getPrevious works out one common stride from
 * those positions, then rewrites each position continuing on from the last one. getValue and
 * toString read items back through the stored positions.
 */
package com.tf.calc.doc.edit;

/**
 * Block that edits a list by stepping through a fixed list of items.
 */
public final class ListIndexEdit extends Block {

    private int listIndex = -1;
    private String items[] = null;
    private int indexes[] = null;
    private int step = -1;

    /**
     * Construct with the block value holding the list index and the items
     */
    ListIndexEdit(BlockValue be, boolean isUp) {
        super(be, isUp);

        // The element value is expected as a two-slot array: an Integer list index, then the
        // String[] of item names.
        Object[] buffer = (Object[]) getElement().value;
        this.listIndex = ((Integer) buffer[0]).intValue();
        this.items = (String[]) buffer[1];
    }

    /**
     * Set the value
     *
     * @param value to set
     */
    @Override
    final void setValue(Object value) {
        String rv = ((StyledText) value).text.toUpperCase();
        // Stays -1 when no item matches; both sides are upper-cased so the match ignores case.
        int main = -1;

        for (int i = 0; i < this.items.length; i++) {
            String lv = this.items[i].toUpperCase();

            if (lv.compareTo(rv) == 0) {
                main = i;
                break;
            }
        }

        if (this.indexes == null) {
            this.indexes = new int[1];
            this.indexes[0] = main;

        } else {
            int[] first = this.indexes;
            int[] second = new int[first.length + 1];

            System.arraycopy(first, 0, second, 0, first.length);
            second[first.length] = main;
            this.indexes = second;
        }
    }

    /*
     * Return the value
     */
    @Override
    final Object getValue(int index) {
        return (index < 0 || index >= this.indexes.length) ? null : this.items[this.indexes[index]];
    }

    /*
     * Get the number of cells
     */
    @Override
    final int getCount() {
        return (this.indexes == null) ? -1 : this.indexes.length;
    }

    /*
     * Return the previous Element
     */
    @Override
    final Block getPrevious() {

        if (Span.enabled == false) {
            // The stride is derived only on the first call, and -1 means both that it is not yet
            // computed and that no common stride exists.
            if (this.step == -1) {
                int interval = 0;

                // analyze the list to find a valid step interval

                if (this.indexes.length == 1) {
                    interval = 0;

                } else {
                    int value = -1;
                    interval = -1;

                    for (int i = 0; i < this.indexes.length; i++) {
                        if (i + 1 < this.indexes.length) {
                            int x1 = this.indexes[i + 0];
                            int x2 = this.indexes[i + 1];
                            int m = 0;

                            // Counts forward steps with wrap-around from x1 to x2; with 7 items,
                            // going from 5 to 1 gives 3 steps.
                            while (x1 != x2) {
                                m += 1;
                                x1 = (x1 == this.items.length - 1) ? 0 : x1 + 1;
                            }
                            interval = m;
                        }

                        // The final pass has no following pair, so interval keeps the previous
                        // distance and the check passes. Any differing distance sets -1 and stops;
                        // for example, [0,2,3] gives distances 2 then 1.
                        if (i == 0) {
                            value = interval;
                        } else {
                            if (value != interval) {
                                interval = -1;
                                break;
                            }
                        }
                    }
                }

                this.step = interval;
            }

            if (this.step != -1) {
                int increase = this.step;
                // Each slot continues from the previous new value. With 7 items, positions [1,3]
                // and stride 2 become [5,0] when not flagged.
                int index = this.indexes[this.indexes.length - 1];

                for (int i = 0; i < this.indexes.length; i++) {
                    // A lone entry has a stride of 0 but still moves by one, so the series
                    // advances.
                    int iterate = (increase == 0 && this.indexes.length == 1) ? 1 : increase;

                    // step backwards when flagged, forwards otherwise, wrapping around
                    while (iterate-- > 0) {

                        if (this.flagged) {
                            index = (index == 0) ? this.items.length - 1 : index - 1;
                        } else {
                            index = (index == this.items.length - 1) ? 0 : index + 1;
                        }
                    }

                    this.indexes[i] = index;
                }

                int check[] = this.indexes;
                this.indexes = check;
            }
        }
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
     * Dump the class content
     */
    @Override
    public final String toString() {
        String result = super.toString() + "LISTINDEX : " + this.listIndex + "\n";

        for (int i = 0; i < this.indexes.length; i++) {
            result += this.items[this.indexes[i]] + "\n";
        }
        return result;
    }
};
