package com.tf.common.util.algo;

import java.util.Arrays;

/**
 * Maps int keys to objects, kept in two arrays sorted by key, so that it costs less memory than a
 * map of boxed keys where keys are few or sparse. Indexes (of {@link #keyAt(int)},
 * {@link #valueAt(int)}) run in the order of the keys.
 */
public class SparseArray<E> {

    private int[] keys;
    private Object[] values;
    private int size;

    public SparseArray() {
        this(10);
    }

    public SparseArray(int initialCapacity) {
        keys = new int[Math.max(initialCapacity, 1)];
        values = new Object[keys.length];
    }

    /** The object for the key, or null. */
    public E get(int key) {
        return get(key, null);
    }

    /** The object for the key, or the given one when the key is not there. */
    @SuppressWarnings("unchecked")
    public E get(int key, E valueIfKeyNotFound) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        return i >= 0 ? (E) values[i] : valueIfKeyNotFound;
    }

    /** Maps the key to the value, replacing the value it had. */
    public void put(int key, E value) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            values[i] = value;
            return;
        }
        insert(~i, key, value);
    }

    /** Like {@link #put(int, Object)}, quicker when the key is greater than all keys there. */
    public void append(int key, E value) {
        if (size > 0 && key <= keys[size - 1]) {
            put(key, value);
            return;
        }
        insert(size, key, value);
    }

    private void insert(int index, int key, E value) {
        if (size == keys.length) {
            int capacity = keys.length * 2;
            keys = Arrays.copyOf(keys, capacity);
            values = Arrays.copyOf(values, capacity);
        }
        System.arraycopy(keys, index, keys, index + 1, size - index);
        System.arraycopy(values, index, values, index + 1, size - index);
        keys[index] = key;
        values[index] = value;
        size++;
    }

    /** Removes the mapping of the key, if there is one. */
    public void remove(int key) {
        int i = Arrays.binarySearch(keys, 0, size, key);
        if (i >= 0) {
            removeAt(i);
        }
    }

    private void removeAt(int index) {
        System.arraycopy(keys, index + 1, keys, index, size - index - 1);
        System.arraycopy(values, index + 1, values, index, size - index - 1);
        size--;
        values[size] = null;
    }

    public int size() {
        return size;
    }

    public int keyAt(int index) {
        checkIndex(index);
        return keys[index];
    }

    @SuppressWarnings("unchecked")
    public E valueAt(int index) {
        checkIndex(index);
        return (E) values[index];
    }

    private void checkIndex(int index) {
        if (index < 0 || index >= size) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
    }

    /** Same as {@link #size()}, for callers that read the array as a list of items. */
    public int getCount() {
        return size();
    }

    /** Same as {@link #valueAt(int)}, for callers that read the array as a list of items. */
    public E getItem(int index) {
        return valueAt(index);
    }

    /** The index of the key, or a negative number when it is not there. */
    public int indexOfKey(int key) {
        return Arrays.binarySearch(keys, 0, size, key);
    }

    /** The index of the first mapping to this very object (not an equal one), or -1. */
    public int indexOfValue(E value) {
        for (int i = 0; i < size; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        return -1;
    }

    public void clear() {
        Arrays.fill(values, 0, size, null);
        size = 0;
    }
}
