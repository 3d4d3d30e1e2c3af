package com.tf.show.filter.binary.record;

/**
 * The bytes of a PersistPtrIncrementalBlock (type 6002): runs of a start persist id with a count,
 * each followed by the stream offsets of that many persist objects.
 */
public class PersistPtrIncrementalBlock {
    public int[] data;
}
