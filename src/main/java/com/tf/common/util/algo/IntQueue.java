package com.tf.common.util.algo;

import java.util.Arrays;

/**
 * Pairs of ints kept in the order they were put, with the keys and values open to be read by
 * index. A key put again keeps its place and takes the new value.
 */
public class IntQueue {

    public int[] keys;
    public int[] values;
    public int size;

    public IntQueue() {
        this(10);
    }

    public IntQueue(int initialCapacity) {
        keys = new int[Math.max(initialCapacity, 1)];
        values = new int[keys.length];
    }

    public void put(int key, int value) {
        int i = indexOf(key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        if (size == keys.length) {
            keys = Arrays.copyOf(keys, size * 2);
            values = Arrays.copyOf(values, size * 2);
        }
        keys[size] = key;
        values[size] = value;
        size++;
    }

    /** The value of the key, or 0 when the key was never put. */
    public int get(int key) {
        int i = indexOf(key);
        return i >= 0 ? values[i] : 0;
    }

    private int indexOf(int key) {
        for (int i = 0; i < size; i++) {
            if (keys[i] == key) {
                return i;
            }
        }
        return -1;
    }
}
