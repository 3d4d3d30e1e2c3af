package com.tf.calc.doc;

import com.tf.cvcalc.doc.CellCoord;
import com.tf.cvcalc.doc.IndexBuckets;
import com.tf.cvcalc.doc.OutlineRangeEditor;
import com.tf.spreadsheet.doc.util.IntRange;

import java.util.LinkedList;
import java.util.List;

public final class RowRangeEditor extends OutlineRangeEditor {

    final CalcSheet sheet;

    RowRangeEditor(CalcSheet s, byte index) {
        super(s);
        sheet = s;
    }
    
    RowRangeEditor(CalcSheet s) {
        super(s, s.getOutlineTarget());
        sheet = s;
    }
    
    /**
     * Moves every outline range touching or below fromRow_1 down by the hole length; a range that
     * starts above fromRow_1 and reaches into it keeps its start and only grows.
     */
    public final void shiftRows(int fromRow_1, int toRow_1) {
        CellCoord dualFromTo = new CellCoord(fromRow_1, toRow_1, (byte) 0);
        // Inclusive count, e.g. rows 4..6 give a hole of 3.
        int holeLength = toRow_1 - fromRow_1 + 1;

        // Step through all the buckets.
        for (int i=1; i <= outlineBuckets.count; i++) {
            List romCols = outlineBuckets.getBucket(i);
            for (int r=0; r < romCols.size(); r++) {
                CellCoord cr = (CellCoord)romCols.get(r);
                // Skip over ranges entirely above the affected rows
                if (cr.end < fromRow_1)
                    continue;
                
                // Determine if any part of this range falls within the range of rows moved.
                boolean moved = false;
                // True when the range and fromRow_1..toRow_1 overlap at all, including a shared
                // end row.
                if    ((cr.start <= dualFromTo.start  && cr.end >= dualFromTo.start)
                    || (cr.start <= dualFromTo.end    && cr.end >= dualFromTo.end)
                    || (dualFromTo.start <= cr.start  && dualFromTo.end >= cr.start)
                    || (dualFromTo.start <= cr.end    && dualFromTo.end >= cr.end))
                    moved = true;

                // If moved, determine if first portion outside affected rows.
                if (moved && cr.start < fromRow_1) {
                    // Let first part of this range remain in place,
                    // extend the rest by length of hole.
                    cr.end += holeLength;
                } else {
                    // Either completely moved or completely remained in place,
                    // shift all of this range down by length of hole.
                    cr.start += holeLength;
                    cr.end += holeLength;
                }
            }
        }
    }
    
    /**
     * Cuts rows fromRow_1..toRow_1 out of every outline range, shortening, shifting or dropping
     * ranges and merging neighbours that become adjacent. Returns the ranges found before the cut
     * in slot 0 and copies of the touched ranges in slot 1.
     */
    public final IndexBuckets[] removeRange(int fromRow_1, int toRow_1) {
        // Add this range to a new store.
        CellCoord dualFromTo = new CellCoord(fromRow_1, toRow_1, (byte) 0);
        IndexBuckets[] delRange = new IndexBuckets[2];
        delRange[0] = findRanges(dualFromTo, true).copy();
        int holeLength = toRow_1 - fromRow_1 + 1;

        // Collects copies of the ranges touched by the removal.
        List delBuckets = new LinkedList();
        
        // Step through all the buckets.
        CellCoord a, b;
        for (int i=1; i <= this.outlineBuckets.count; i++) {
            List romCols = this.outlineBuckets.getBucket(i);
            a = null;
            for (int r=0; r < romCols.size(); r++) {
                b = (CellCoord)romCols.get(r);
                // Add the preceding range, if appropriate.
                if (b.end + 1 == fromRow_1) {
                    delBuckets.add(b.copy());
                    
                // Skip over ranges entirely above the affected rows.
                } else if (b.end < fromRow_1) {
                    continue;
                
                // Determine if some part of row is after area of removed rows.
                } else if (b.start > toRow_1) {
                    // Shift remainder of range down by length of hole.
                    // Unless we're at end and we can merge with the first delete.
                    if (a != null && a.end + holeLength == toRow_1) {
                        // Merge with first delete range, remove this range.
                        a.end = a.end + (b.end - b.start + 1);
                        // b becomes the merged range so that a still points at it on the next
                        // pass.
                        b = a;
                        romCols.remove(r);
                        // Step back so the element that slid into index r is not skipped.
                        r--;
                    } else {
                        // If not contiguous, stays a separate node.
                        b.start -= holeLength;
                        b.end  -= holeLength;
                        // no range to merge with afterwards
                        b = null;
                    }
                    
                // Determine if any part of this row falls within the range removed.
                } else if    (dualFromTo.isSameAs(b)
                           || dualFromTo.contains(b)) {
                    // Remove this whole range.
                    delBuckets.add(b.copy());
                    romCols.remove(r);
                    // The removed range must not become the new merge target.
                    b = a; // since b no longer in list
                    r--;
                    
                } else if (b.contains(dualFromTo)) {
                    // Add the part of this range that will be removed to the store.
                    delBuckets.add(b.copy());
                    // Now shorten the source range.
                    b.end -= holeLength;
                    
                } else if (b.start > fromRow_1) {
                    // Add to the end of the first delete if contiguous,
                    // else add as own record.
                    if (a != null && a.end + holeLength == toRow_1) {
                        // Grows a by the part of b that lies below toRow_1.
                        a.end = b.end - toRow_1 + a.end;
                        // remove whole bucket entry
                        b = a;
                        romCols.remove(r);
                        r--;
                    } else {
                        // Add this part of row to delete range list.
                        delBuckets.add(b.copy());
                        // Shift remainder of range down by length of hole.
                        b.start = toRow_1 + 1 - holeLength;
                        b.end  -= holeLength;
                    }
                    
                // Make sure we must remove some of the range.
                } else {
                    // Add the part of this range that will be removed to the store.
                    delBuckets.add(b.copy());
                    // Now shorten the source range.
                    b.end = fromRow_1-1;
                }
                // Save this as last non-removed range.
                a = b;
            }
        }
        
        // Update the bucket count.
        for (int i=this.outlineBuckets.count; i > 0; i--) {
            if (this.outlineBuckets.getBucket(i).size() == 0)
                this.outlineBuckets.count = (byte) (i - 1);
        }
        
        // Now copy the deleted ranges to a new store.
        IndexBuckets ret = new IndexBuckets();
        for (int i=0; i < delBuckets.size(); i++) {
            a = (CellCoord)delBuckets.get(i);
            // Bucket numbers are one-based while the array index is zero-based.
            ret.buckets[a.type-1].add(a);
            if (a.type > ret.count)
                ret.count = a.type;
        }
        delRange[1] = ret;
        
        return delRange;
    }
    
    /**
     * Drops every range listed in delRange from the matching outline bucket; entries with no match
     * are ignored. Only buckets present in both stores are visited.
     */
    public final void removeBlocks(IndexBuckets delRange) {
        // Step through all the buckets of deleted ranges.
        for (int i=1; i <= this.outlineBuckets.count && i <= delRange.count; i++) {
            List blockRows = delRange.getBucket(i);
            List romCols = this.outlineBuckets.getBucket(i);
            int blockRow = 0;
            
            // Step through the deleted range entries for this bucket.
            while (blockRow < blockRows.size()) {
                CellCoord blockRange = (CellCoord)blockRows.get(blockRow);
                // Matching uses CellCoord equality, so entries must equal stored ones.
                int ranRow = romCols.indexOf(blockRange);
                if (ranRow >= 0)
                    romCols.remove(ranRow);
                blockRow++;
            }
        }
        this.outlineBuckets.updateCount();
        this.outlineBuckets.sortBuckets();
    }
    
    /**
     * Puts ranges back: an existing range overlapping either end of a restored range takes its
     * bounds, otherwise the restored range is added.
     */
    public final void restoreBlocks(IndexBuckets restoreRange) {
        // Step through all the buckets of deleted ranges.
        for (int i=1; i <= this.outlineBuckets.count && i <= restoreRange.count; i++) {
            List blockRows = restoreRange.getBucket(i);
            List ranges = this.outlineBuckets.getBucket(i);
            int br = 0;
            
            // Step through the deleted range entries for this bucket.
            INNER_LOOP:
            while (br < blockRows.size()) {
                CellCoord blockRange = (CellCoord)blockRows.get(br);
                for (int r=0; r < ranges.size(); r++) {
                    // Only tests whether either end of blockRange falls inside this range; a
                    // stored range lying fully within blockRange is not matched.
                    if ( ((CellCoord)ranges.get(r)).start <= blockRange.start &&
                         ((CellCoord)ranges.get(r)).end >= blockRange.start  ||
                         ((CellCoord)ranges.get(r)).start <= blockRange.end &&
                         ((CellCoord)ranges.get(r)).end >= blockRange.end) {
                        // just modify the existing node
                        ((CellCoord)ranges.get(r)).start = blockRange.start;                        
                        ((CellCoord)ranges.get(r)).end = blockRange.end;
                        br++;
                        continue INNER_LOOP; 
                    }
                }
                // puts back the deleted node
                ranges.add(blockRange);
                br++;
            }
        }
        
        this.outlineBuckets.updateCount();
        this.outlineBuckets.sortBuckets();
    }
    
    public final void groupRows(int fromRow_1, int toRow_1) {
        // ranges are stored one-based
        IndexBuckets oldRange = findRanges(new CellCoord(fromRow_1+1, toRow_1+1), false);
        if (oldRange.count > 0) {
            IntRange range = oldRange.getRange();
            // Grows the new group to take in every overlapping group, which is removed and
            // replaced by one outline.
            fromRow_1 = Math.min(fromRow_1, range.start - 1);
            toRow_1   = Math.max(toRow_1,   range.end   - 1);
            this.removeBlocks(oldRange);
        }
        addOutline(sheet, fromRow_1, toRow_1);
        
        sheet.firePropertyChange("outlineChanged", null, null);
    }
    
    /**
     * Unlike groupRows this reads the range without first checking that any overlapping group was
     * found.
     */
    public final void ungroupRows(int fromRow_1, int toRow_1) {
        // ranges are stored one-based
        IndexBuckets oldRange = findRanges(new CellCoord(fromRow_1+1, toRow_1+1), false);
        IntRange range = oldRange.getRange();
        fromRow_1 = Math.min(fromRow_1, range.start - 1);
        toRow_1   = Math.max(toRow_1,   range.end   - 1);
        this.removeBlocks(oldRange);
        updateOutline(sheet.getOutlineTarget(), fromRow_1, toRow_1);
         
        sheet.firePropertyChange("outlineChanged", null, null);
    }
    
}
