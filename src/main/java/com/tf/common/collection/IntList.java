/*
 * A growable int array: add appends and doubles the backing array when it is full, and get checks
 * each index against size rather than against capacity.
 */
package com.tf.common.collection;

import java.util.Arrays;

/**
 * A growing list of ints; {@link #size} of them are held.
 */
public class IntList {

    private int[] values;
    public int size;

    public IntList() {
        this(16);
    }

    public IntList(int capacity) {
        // A capacity below 1 becomes 1, so that doubling in add never stays at zero (0 gives
        // lengths 1, 2, 4 and so on).
        values = new int[Math.max(capacity, 1)];
    }

    public void add(int value) {
        if (size == values.length) {
            values = Arrays.copyOf(values, size * 2);
        }
        values[size++] = value;
    }

    public int get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("index " + index + ", size " + size);
        }
        return values[index];
    }
}
