/*
 * Keeps a sheet's merged-cell ranges in an array whose first count slots are in use, and answers
 * cell lookups and overlap and containment queries over them. addMerge is the main way in: it
 * drops every stored merge the new range contains, then appends the range, while append skips
 * single cells and grows the array eight slots at a time. Removal shifts later entries down, so an
 * index from indexAt or indexOf holds only until the next change. Queries other than
 * getOverlappingCopies return the stored CellRange objects themselves, so editing a returned
 * range, or shifting rows or columns, changes the stored merges directly.
 */
package com.tf.spreadsheet.doc;

import java.util.Vector;

public final class MergedCells implements Cloneable {

    public int count;
    /**
     * Working copy for expandToMerged, which saves the range here before each pass to tell whether
     * the pass changed it; it is shared by every call on this instance.
     */
    private CellRange scratch = new CellRange();
    public CellRange[] cells;

    /**
     * The size argument is not used; the array starts at length zero, so the first append
     * allocates eight slots.
     */
    private MergedCells(int size) {
        count = 0;
        cells = new CellRange[0];
    }
  
    /**
     * Adopts the given array as it is, without copying, and treats every slot as in use; clone
     * passes an array of fresh copies sized exactly to count.
     */
    private MergedCells(CellRange[] regs) {
        count = regs.length;
        cells = regs;
    }

    public MergedCells() {
        this(0);
    }
    
    /**
     * Enlarges the array to count + len and counts the new slots as in use even though they are
     * null. Methods that skip null slots (findOverlapping, findFirstOverlap, overlaps, touchesAny,
     * anyIn, anyMatch) tolerate them; indexAt, findTouching and the shifts read each slot without
     * a check.
     */
    public final void expand(int len) {
        int size = count + len;
        CellRange newcells[] = new CellRange[size];
        System.arraycopy(cells, 0, newcells, 0, count);
        cells = newcells;
        count = size;
    }

    public final void addMerge(CellRange range){

        if (range == null) {
            return;
        }
        // i only advances when nothing is removed, because removeAt moves the next merge into slot
        // i. A stored merge equal to the new range is contained in it too, so it is removed before
        // the append and no duplicate results.
        int i = 0;
        while (i < count) {
        	if (range.containsRange(cells[i])) {
        		removeAt(i);
            } else {
            	i++;
            }
        }
        // Partly overlapping merges are left in place; only those wholly inside the range are
        // replaced.
        append(range);
        return;
    }

    private void append(CellRange range){

        // Single-cell ranges are never stored, so addMerge with one cell only removes merges
        // contained in it.
        if(range == null || range.isSingleCell()) return;
        if(count == cells.length)
        {
            // Example: with count 8 and length 8, the array becomes length 16 and the range goes
            // into slot 8.
            CellRange grown[] = new CellRange[count + 8];
            System.arraycopy(cells, 0, grown, 0, count);
            cells = grown;
        }
        cells[count] = range;
        count++;
    }
    
    /**
     * Scans the whole array length instead of count, so it gathers every non-null slot in order.
     * Returns null rather than an empty array when nothing is stored.
     */
    public final CellRange[] compact() {
        int size = 0;
        for (int i = 0; i < cells.length; i++) {
            if (cells[i] != null) {
                size++;
            }
        }
        CellRange[] ret = new CellRange[size];
        size = 0;
        for (int j = 0; j < cells.length; j++) {
            if (cells[j] != null) {
                try {
                    ret[size++] = cells[j];
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        }
        return ret.length == 0 ? null : ret;
    }

    public final CellRange getMergeAt(int i, int j){
        int k = indexAt(i, j);
        return k != -1 ? cells[k] : null;
    }

    /**
     * Returns the slot of the first stored merge that contains the cell, or -1 if none does.
     */
    public final int indexAt(int i, int j){
        for(int k = 0; k < count; k++)
            if(cells[k].containsCell(i, j)) return k;
        return -1;
    }

    /**
     * Unlike the other finders, this one returns an empty array, not null, when no merge covers
     * all columns of the limits.
     */
    public final CellRange[] getCellsIn(SheetLimits limits)
    {
        Vector vector = new Vector();
        for(int j = 0; j < count; j++)
            if(cells[j].coversAllColumns(limits)) vector.addElement(cells[j]);
        CellRange result[] = new CellRange[vector.size()];
        for(int l = 0; l < vector.size(); l++)
            result[l] = (CellRange)vector.elementAt(l);
        return result;
    }

    public final CellRange[] getOverlapping(int i, int j, int k, int l){
    	return findOverlapping(new CellRange(i, j, k, l));
    }

    /**
     * Returns the stored merges that share any cell with range, in storage order, or null when
     * there are none.
     */
    public final CellRange[] findOverlapping(CellRange range){
        if(range == null) return null;
        Vector vector = new Vector();
        for(int i = 0; i < count; i++)
        {
            if(cells[i] == null) continue;
            if(!cells[i].overlaps(range)) continue;
            vector.addElement(cells[i]);
        }

        CellRange result[] = new CellRange[vector.size()];
        for(int j = 0; j < vector.size(); j++)
        {
            result[j] = (CellRange)vector.elementAt(j);
        }

        return result.length == 0 ? null : result;
    }
    
    /**
     * Collects the overlap results for each range of the selection, sums their lengths, then
     * copies them into one array. A merge that overlaps two selection ranges appears twice; the
     * result is null when nothing overlaps.
     */
    public final CellRange[] getOverlappingAll(Selection2  sel) {
        Vector tv = new Vector();
        for (int i = 0; i < sel.size(); i++) {
        	CellRange[] r = findOverlapping(sel.getRange(i));
            if (r != null) {
                tv.addElement(r);
            }
        }
        int n = 0;
        CellRange r2[];
        for (int i = 0; i < tv.size(); i++) {
            r2 = (CellRange[]) tv.elementAt(i);
            n += r2.length;
        }
        CellRange ret[] = new CellRange[n];
        n = 0;
        for (int i = 0; i < tv.size(); i++) {
            r2 = (CellRange[]) tv.elementAt(i);
            for (int j = 0; j < r2.length; j++) {
                ret[n++] = r2[j];
            }
        }
        return ret.length == 0 ? null : ret;
    }

    /**
     * A merge matches when it lies strictly inside range or strictly contains it; an equal merge,
     * or one that only partly overlaps, does not match. Null when there are no matches.
     */
    public final CellRange[] findTouching(CellRange range){
        if(range == null) return null;
        Vector vector = new Vector();
        for(int i = 0; i < count; i++)
        	if(cells[i].isProperSubrange(range) || !cells[i].equals(range) && cells[i].containsRange(range)) vector.addElement(cells[i]);
        CellRange result[] = new CellRange[vector.size()];
        for(int j = 0; j < vector.size(); j++)
            result[j] = (CellRange)vector.elementAt(j);
        return result.length == 0 ? null : result;
    }
    
    /**
     * Same counting-then-copying as getOverlappingAll, and a merge matched by two selection ranges
     * appears twice.
     */
    public final CellRange[] findTouchingAll(Selection2 sel){
		Vector tv = new Vector();
		for(int i=0; i < sel.size(); i++) {
			CellRange[] r = findTouching(sel.getRange(i));
			if(r != null) tv.addElement(r);
		}
		int n = 0;
		CellRange r2[];
		for (int i = 0; i < tv.size(); i++) {
			r2 = (CellRange[]) tv.elementAt(i);
			n+=r2.length;
		}
		CellRange ret[] = new CellRange[n];
		n = 0;
		for (int i =0; i < tv.size(); i++) {
			r2 = (CellRange[]) tv.elementAt(i);
			for (int j=0; j < r2.length; j++) {
				ret[n++] = r2[j];
			}
		}
		return ret.length == 0 ? null : ret;
	}
    
    public final CellRange[] getOverlappingCopies(CellRange range){
        CellRange result[] = null;
        // Each result is replaced by its copy, so the caller can change them without changing the
        // stored merges.
        if(range != null && (result = findOverlapping(range)) != null)
            for(int i = 0; i < result.length; i++)
                result[i] = result[i].copy();

        return result;
    }

    /**
     * Returns the first overlapping merge in storage order, not the largest or nearest.
     */
    public final CellRange findFirstOverlap(CellRange range){
        if(range == null || cells == null) return null;
        for(int i = 0; i < count; i++)
        {
            if(cells[i] == null) continue;
            if(cells[i].overlaps(range)) return cells[i];
        }

        return null;
    }

    /**
     * Grows the given range until it includes every merge it overlaps.
     */
    public final CellRange expandToMerged(CellRange range){
        // Grows the passed range in place and returns that same object.
        if(count == 0) return range;
        // Repeats until a whole pass leaves the range unchanged, since taking in one merge can
        // make the range reach a merge earlier in the list. Example: range overlaps only slot 1;
        // after including it, it now overlaps slot 0, which the second pass adds; the third pass
        // changes nothing and the loop ends.
        do{
        	scratch.copyFrom(range);
            for(int i = 0; i < count; i++)
            {
                CellRange r = cells[i];
                if(r.overlaps(range)) range.includeRange(r);
            }

        } while(!range.equals(scratch));
        return range;
    }

    public final int indexOf(CellRange range){
        for(int i = 0; i < count; i++)
            if(cells[i].equals(range)) return i;
        return -1;
    }
    
    public final void removeAt(int i){
        if (i == -1) {
            return;
        }
        // The new array keeps the old length; entries after i move down one and the slot at the
        // old count - 1 becomes null. Example: count 3, i 0 moves slots 1 and 2 into 0 and 1.
        CellRange[] newcells = new CellRange[cells.length]; 
        System.arraycopy(cells, 0, newcells, 0, i);
        System.arraycopy(cells, i + 1, newcells, i, count - i - 1);
        cells = newcells;
        count--;
    }

    public final void remove(CellRange range){
        // Matches by equals and removes only the first equal entry; an absent range gives -1,
        // which removeAt ignores.
        int i = indexOf(range);
        removeAt(i);
    }

    public final CellRange[] findContained(CellRange range){
        if(range == null) return null;
        Vector vector = new Vector();
        for(int i = 0; i < count; i++)
        	if(range.containsRange(cells[i])) vector.addElement(cells[i]);
        CellRange result[] = new CellRange[vector.size()];
        for(int j = 0; j < vector.size(); j++)
            result[j] = (CellRange)vector.elementAt(j);
        return result.length == 0 ? null : result;
    }

    public final void removeContained(CellRange range){
        if(range == null)
            return;
        CellRange result[] = findContained(range);
        removeAll(result);
    }

    public final void removeOverlapping(CellRange range){
        if(range == null)
            return;
        CellRange result[] = findOverlapping(range);
        removeAll(result);
    }

    public final void removeAll(CellRange r[]){
        if(r == null) return;
        for (int i = 0; i < r.length; i++ ) {
            CellRange r2 = r[i];
            remove(r2);
        }
    }

    /**
     * Goes through addMerge, so single cells are dropped and merges contained in each new range
     * are replaced.
     */
    public final void addAll(CellRange ar[]){
        if(ar == null) return;
        for(int i = 0; i < ar.length; i++)
        {
            CellRange range = ar[i];
            addMerge(range);
        }

    }

    /**
     * Merges starting at or after row i move by j; merges that start before i but end at or after
     * it only have their end moved, so they stretch or shrink. Example: i 5, j 2 turns rows 3..6
     * into 3..8 and 5..7 into 7..9, and leaves 1..4 as it is.
     */
    public final void shiftRows(int i, int j){
        for(int k = 0; k < count; k++)
            if(cells[k].startRow >= i)
                cells[k].setRows(cells[k].startRow + j, cells[k].endRow + j);
            else
            if(cells[k].endRow >= i)
                cells[k].setEndRow(cells[k].endRow + j);
    }

    /**
     * Same rule as shiftRows applied to columns.
     */
    public final void shiftColumns(int i, int j){
        for(int k = 0; k < count; k++)
            if(cells[k].startCol >= i)
                cells[k].setColumns(cells[k].startCol + j, cells[k].endCol + j);
            else
            if(cells[k].endCol >= i)
                cells[k].setEndCol(cells[k].endCol + j);

    }

    @Override
    public final Object clone(){
        // Copies each in-use range, so changes to the clone's merges do not reach this instance.
        CellRange copies[] = new CellRange[count];
        for(int i = 0; i < count; i++)
            copies[i] = cells[i].copy();
         return new MergedCells(copies);
    }

    /**
     * Gather merged cells fully contained in rect
     * into a new instance of MergedCells.
     * Returns the instance.
     */
    public final MergedCells subset(CellRange rect) {
        // Uses append rather than addMerge because the source merges already passed addMerge; the
        // stored CellRange objects are shared, not copied.
        MergedCells mm = new MergedCells();
        int n = count;
        for (int i=0; i<n; i++) {
            CellRange rg = cells[i];
            if (rect.containsRange(rg)) {
                mm.append(rg);
            }
        }
        return mm;
    }

    /**
     * Gather the merges contained in the ranges of the selection.
     * Does not remove merges from instance.
     */
    public final CellRange[] getMergesIn(Selection2 sel) {
        // addAll runs each gathered merge through addMerge, so a merge inside two selection ranges
        // is stored once; compact yields null when none are found.
        MergedCells mc = new MergedCells();
        for (int i=0; i < sel.size(); i++) {
            MergedCells mc2 = subset(sel.getRange(i));
            mc.addAll(mc2.compact());
        }
        return mc.compact();
    }

    /** 
     * @param range SheetLimits
     * @return true if any merge covers all columns of the given limits.
     */
    public final boolean anyIn(SheetLimits range) {
        // True when any non-null merge covers all columns of the limits.
        boolean m = false;
        if (cells != null) {
            for (int i=0; i<count; i++) {
                if (cells[i] == null) {
                    continue;
                }
                if (cells[i].coversAllColumns(range)) {
                    return true;
                }
            }
        }
        return m;
    }

    
    /** 
     * @param range SheetLimits
     * @return true if any merge covers all rows of the given limits.
     */
    public final boolean anyMatch(SheetLimits range) {
        // True when any non-null merge covers all rows of the limits.
        boolean m = false;
        if (cells != null) {
            for (int i=0; i<count; i++) {
                if (cells[i] == null) {
                    continue;
                }
                if (cells[i].coversAllRows(range)) {
                    return true;
                }
            }
        }
        return m;
    }


    @Override
    public final String toString() {
        String ln = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        
        sb.append("[CVMergedCells] Count : ");
        sb.append(count);
        sb.append(ln);
        for (int i=0; i<count; i++) {
            sb.append('[');
            sb.append(i);
            sb.append("] ");
            sb.append(cells[i]);
        }
        return sb.toString();
    }

	/**
	 * True when any non-null merge shares a cell with range; false for a null range.
	 */
	public final boolean overlaps(CellRange range) {
		boolean m = false;
		if (range != null && cells != null) {
            for (int i=0; i<count; i++) {
            	if (cells[i] == null) {
                    continue;
                }
                if (cells[i].overlaps(range)) {
                    return true;
                }
            }
        }
        return m;
	}

	/**
	 * Boolean form of findTouching: a strict sub-range or strict super-range matches, an equal
	 * range does not.
	 */
	public final boolean touchesAny(CellRange range){
        boolean m = false;
        if(range == null || cells == null) return m;
        for(int i = 0; i < count; i++){
            if(cells[i] == null) continue;
            if(cells[i].isProperSubrange(range) || !cells[i].equals(range) && cells[i].containsRange(range)) return true;
        }

        return m;
    }
}
