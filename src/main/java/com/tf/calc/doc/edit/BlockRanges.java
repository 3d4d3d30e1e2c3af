package com.tf.calc.doc.edit;

import com.tf.cvcalc.doc.Cell;
import com.tf.cvcalc.doc.CVSheet;
import com.tf.spreadsheet.doc.CellIterator3;
import com.tf.spreadsheet.doc.FlaggedRange;

import java.util.LinkedList;
import java.util.List;

/**
 * Tracks runs of cells on a sheet that match a certain criteria.
 */
public abstract class BlockRanges {

    /** The matched ranges, in order. */
    private List ranges = new LinkedList();
    
    /** start offset of first matched Range */
    int start;
    /** end offset of last matched Range */
    int end;

    /** derived offset of the number of cells from start to end */
    private int length;
    
    /** Collects the runs of matching cells between the two given columns.
     * Adjacent matching cells that share type, style and flags are joined
     * into one range.
     *
     * @param sheet The sheet to scan
     * @param c1 The start column
     * @param c2 The end column
     */
    public BlockRanges(CVSheet sheet, int c1, int c2) {
        // c1 and c2 bound the columns scanned.
        CellIterator3 itr = sheet.getRowIterator(c1, c2);
        // used for continuing edit
        Cell prevCell = null, cell = null;
        int start = -1;
        int prevOffset = 0;
        while(itr.hasNext()) {
        	cell = (Cell) itr.current;
        	boolean r = matches(sheet, cell);
            // Extends the current run only when this index directly follows it and the cell
            // matches the previous cell in type, style and flags.
            if ((itr.getIndex() == (start + prevOffset + 1))
                	&& r && cell != null && prevCell != null
                	&& cell.getType() == prevCell.getType()
                	&& cell.getStyleIndex() == prevCell.getStyleIndex()
                	&& cell.getOutlineLevel() == prevCell.getOutlineLevel()
                	) {
            	++prevOffset;
            } else if(start < 0) {
            	prevCell = cell;
            	if(r) {
            		start = itr.getIndex();
            	} else {
            		prevCell = null;
            		start = -1;
            	}
            	prevOffset = 0;
            } else {
            	// Closes the previous run at the index before this one, then may start a new run
            	// here.
            	addRange(prevCell, start, itr.getIndex() - 1, prevOffset > 0);
            	prevCell = cell;
            	if(r) {
            		start = itr.getIndex();
            	} else {
            		prevCell = null;
            		start = -1;
            	}
            	prevOffset = 0;
            }
        }
        if(start >= 0)
        	addRange(prevCell, start, itr.getIndex(), prevOffset > 0);
        if(ranges.size() > 0) {
        	this.start = ((IndexedRange)ranges.get(0)).startIndex;
        	this.end = ((IndexedRange)ranges.get(ranges.size() - 1)).endIndex;
        	this.length = this.end - this.start + 1;
        } else {
        	// end -1 marks no matches; start and length are left at 0.
        	this.end = -1;
        }
    }
    
    /** Returns whether a specified Cell is acceptable for blocks or not.
     *
     * @param sheet A specified Sheet
     * @param c A specified Cell
     * @return whether the Cell is acceptable for blocks
     */
    protected abstract boolean matches(CVSheet sheet, Cell c);

    /** Adds a range for the given cell. If addCount is false, the range
     * covers only startColumn.
     */
    private void addRange(Cell cel, int startColumn, int endColumn, boolean addCount) {
        // Without addCount the range covers just one column.
        if(addCount)
            ranges.add(new IndexedRange(cel, startColumn, endColumn));
        else 
            ranges.add(new IndexedRange(cel, startColumn, startColumn));
    }

    /** Returns the FlaggedRange at the specified column.
     *
     * @param column
     * @return The FlaggedRange at the specified column, or null.
     */
    public final FlaggedRange getBlockAt(final int column) {
        // search from the nearer end of the list
    	if(column >= end - (length/2)) {
	    	for(int k = ranges.size() - 1; k >= 0; --k) {
	    		// Ranges are sorted, so once column is past a range's end no earlier range can
	    		// hold it.
	    		if(column > ((IndexedRange)ranges.get(k)).endIndex)
	    			break;
	    		if(column >= ((IndexedRange)ranges.get(k)).startIndex &&
	    				((IndexedRange)ranges.get(k)).overlaps(column, column))
	                return (FlaggedRange)ranges.get(k);
	    	}
    	} else {
	    	for(int k = 0; k < ranges.size(); ++k) {
	    		if(column > ((IndexedRange)ranges.get(k)).endIndex) {
	    			continue;
	    		}
	    		if(column < ((IndexedRange)ranges.get(k)).startIndex)
	    			break;
	    		if(((IndexedRange)ranges.get(k)).overlaps(column, column))
	                return (FlaggedRange)ranges.get(k);
	    	}
    	}
        
        return null;
    }
    
}
