package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.util.IntRange;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This class has the following items:
 * 1) the number of buckets in use, and
 * 2) an array of 7 ArrayList objects, to hold the buckets.
 */
public final class IndexBuckets {
    public List[] buckets;
    public byte count;

    /**
     * Constructor.
     * Creates seven empty buckets.
     */
    public IndexBuckets() {
        buckets = new ArrayList[7];
        for (int i = 0; i < buckets.length; i++) {
            buckets[i] = new ArrayList();
        }
    }

    public IndexBuckets(byte count, List[] buckets) {
        this.count = count;
        this.buckets = buckets;
    }

    public final IntRange getRange() {
        IntRange rangeObject;
        if (count > 0) {
            // Only bucket 0 is used, and it is assumed to be sorted with its first item starting
            // lowest and its last ending highest.
            final int minCoord = ((CellCoord) buckets[0].get(0)).start;
            final int maxCoord = ((CellCoord) buckets[0].get(buckets[0].size() - 1)).end;
            rangeObject = new IntRange(minCoord, maxCoord);
        } else {
            // {0, -1} has end below start, which marks an empty range.
            rangeObject = new IntRange(0, -1);
            // This creates an object representing an empty range, i.e., {0, -1}.
        }
        return rangeObject;
    }

    /**
     * Get the bucket specified.
     * @param n 1-based index of the bucket to get.
     * @return List containing items in the indicated bucket, or null if n is greater than the count.
     */
    public final List getBucket(final int n) {
        // n must be at least 1; 0 would throw instead of returning null.
        return n <= count ? buckets[n - 1] : null;
    }

    /**
     * Update the count to the number of leading non-empty buckets.
     */
    public final void updateCount() {
        // Counting stops at the first empty bucket, so non-empty buckets after a gap are not
        // counted.
        count = 0;
        for (int i = 0; i < buckets.length; i++) {
            if (buckets[i].size() > 0) {
                count = (byte) (i + 1); // 1-based.
            } else {
                break;
            }
        }
    }

    public final IndexBuckets copy() {
        final IndexBuckets buckets = new IndexBuckets();
        buckets.count = count;
        // Only the first count buckets are deep-copied; the rest stay empty.
        for (int i = 0; i < count; ++i) {
            for (int j = 0; j < this.buckets[i].size(); ++j) {
                final CellCoord wellRange = (CellCoord) this.buckets[i].get(j);
                buckets.buckets[i].add(wellRange.copy());
            }
        }
        return buckets;
    }

    public final void sortBuckets() {
        for (int i = 0; i < count; i++) {
            Collections.sort(buckets[i]);
        }
    }
}
