/*
 * Patches a break offset into an earlier two-byte field of a BinaryRecordWriter once a value
 * reaches a limit.
 */
package com.tf.spreadsheet.filter;

public final class RecordBreakWriter {
    final BinaryRecordWriter stream;

    private int limit;
    private int bias;
    private int column;
    private boolean decrement;

    protected RecordBreakWriter(BinaryRecordWriter stream, int limit, int bias,
            int column, boolean decrement) {
        this.stream = stream;
        this.limit = limit;
        this.bias = bias;
        this.column = column;
        this.decrement = decrement;
    }

    /**
     * When value >= limit, writes position - bias (minus one if decrement) as a short at column
     * and returns true; for example, position 100, bias 20 and decrement give 79.
     */
    protected final boolean applyLimit(int value) {
        int breakOffset;
        boolean result = (value >= limit);
        if (result) {
            breakOffset = stream.position - bias;
            if (decrement) {
                --breakOffset;
            }
            stream.writeShortAt(column, (short) breakOffset);
        }
        return result;
    }
}
