package com.tf.cvcalc.doc;

import com.tf.spreadsheet.doc.LineStore;
import com.tf.spreadsheet.doc.OutlineRange;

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

    /**
     * Adds a first-level group over the 0-based lines from..to and gives its lines their levels.
     */
    public final void addOutline(CVSheet sheet, int from, int to) {
        outlineBuckets.buckets[0].add(new CellCoord(from + 1, to + 1));
        outlineBuckets.updateCount();
        outlineBuckets.sortBuckets();
        updateOutline(columns, from, to);
    }

    /**
     * Gives the 0-based lines from..to the outline level of their groups (the number of levels
     * with a group holding the line): in the store when one is given, else in the sheet's rows.
     */
    public final void updateOutline(LineStore target, int from, int to) {
        for (int i = from; i <= to; i++) {
            int level = 0;
            for (int n = 1; n <= outlineBuckets.count; n++) {
                List bucket = outlineBuckets.getBucket(n);
                for (int j = 0; j < bucket.size(); j++) {
                    CellCoord c = (CellCoord) bucket.get(j);
                    if (c.start <= i + 1 && c.end >= i + 1) {
                        level++;
                        break;
                    }
                }
            }
            if (target == null) {
                sheet.getRowBlock(i).setOutlineLevel(level);
                continue;
            }
            target.split(i);
            target.split(i + 1);
            OutlineRange range = target.findRange(i);
            if (range == null) {
                range = new OutlineRange(i, i, target.defaultSize, (short) 0);
                target.insertSorted(range);
            }
            range.setOutlineLevel((byte) level);
        }
    }
}
