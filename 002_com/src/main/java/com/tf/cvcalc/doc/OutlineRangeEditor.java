package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.LineStore;

import java.util.List;

/**
 * The outline (grouping) of the rows or columns of a sheet: bucket n holds the groups of outline
 * level n as 1-based start..end index pairs.
 */
public class OutlineRangeEditor {

    public final CVSheet sheet;

    /** The column store whose columns are grouped; null for the rows. */
    public final LineStore columns;

    public IndexBuckets outlineBuckets = new IndexBuckets();

    /** The outline of the rows of the sheet. */
    public OutlineRangeEditor(CVSheet sheet) {
        this(sheet, null);
    }

    /** The outline of the columns kept by the column store. */
    public OutlineRangeEditor(CVSheet sheet, LineStore columns) {
        this.sheet = sheet;
        this.columns = columns;
    }

    /**
     * The groups of every level that overlap coord, as copies; with adjacent set, the groups that
     * only touch it are taken too.
     */
    public final IndexBuckets findRanges(CellCoord coord, boolean overlapOnly) {
        IndexBuckets found = new IndexBuckets();
        int reach = overlapOnly ? 0 : 1;
        for (int i = 1; i <= outlineBuckets.count; i++) {
            List bucket = outlineBuckets.getBucket(i);
            for (int j = 0; j < bucket.size(); j++) {
                CellCoord c = (CellCoord) bucket.get(j);
                if (c.start <= coord.end + reach && c.end >= coord.start - reach) {
                    found.buckets[i - 1].add(c.copy());
                }
            }
        }
        found.updateCount();
        return found;
    }

    public final IndexBuckets search(CellCoord coord, boolean overlapOnly) {
        return findRanges(coord, overlapOnly);
    }
}
