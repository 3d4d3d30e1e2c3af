/*
 * Rectangle of rows and columns with inclusive corners. Every normalizing setter goes through set,
 * which keeps row1 <= row2 and col1 <= col2. The overlap, containment and count methods all depend
 * on that order.
 */
package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.CcObj;

        /**
         * the most Typical range data <br>
         * immutable for thread.<br>
         * if used by thread, must use {@link #clone()} instead.<br> 
         * @see #getRow1() 
         */
public class CVRange extends CcObj implements IMutableRange { 

    private int row1;
    private int col1;
    private int row2;
    private int col2;

    protected CVRange() {}
        
    public static CVRange create$() {
        return new CVRange();
    }
        
    public static CVRange create$(final int row1, final int col1, final int row2, final int col2) {
        CVRange range = new CVRange();
        range.set(row1, col1, row2, col2);
        return range;
    }
   
    /** Sets the corners, the first ones made the smaller. */
    public void set(final int r1, final int c1, final int r2, final int c2) {
        // Corners may be given in either order: set(5, 7, 2, 3) stores rows 2 to 5 and columns 3
        // to 7.
        row1 = Math.min(r1, r2);
        row2 = Math.max(r1, r2);
        col1 = Math.min(c1, c2);
        col2 = Math.max(c1, c2);
    }

    public void set(final int row, final int col) {
        set(row, col, row, col);
    }
    
    @Override
    public CVRange clone() {
        // The copy holds only the four ints, so changing the copy leaves this range as it is.
        return create$(row1, col1, row2, col2);
    }
    
    public boolean intersects(final int r1, final int c1, final int r2, final int c2) {
        // Closed-interval overlap, so touching edges count: rows 2 to 5 against rows 5 to 8 give 2
        // <= 8 and 5 <= 5, which is true.
        return row1 <= r2 && r1 <= row2 && col1 <= c2 && c1 <= col2;
    }
       
	public boolean intersects(final CVRange that) {
	    return intersects(that.row1, that.col1, that.row2, that.col2);
	}
    
    public boolean containsCols(int sCol, int eCol) {
        // Checks columns only and expects sCol <= eCol.
        return col1 <= sCol && eCol <= col2;
    }
    
    public int getCol1() {
        return col1;
    }
    
    public int getCol2() {
        return col2;
    }
    
    public int getRow2() {
        return row2;
    }
    
    public int getRow1() {
        return row1;
    }
    
    public boolean isEntireCol(ISheetBounds sheet) {
        // Any ISheetBounds that is not a SheetLimits gives false. The range must start at row 0
        // and reach the sheet's maximum row.
        return sheet instanceof SheetLimits && row1 == 0 && row2 >= ((SheetLimits) sheet).getMaxRow();
    }

    public boolean isEntireRow(ISheetBounds sheet) {
        return sheet instanceof SheetLimits && col1 == 0 && col2 >= ((SheetLimits) sheet).getMaxColumn();
    }
    
	public boolean containsRow(int row) {
	    return row1 <= row && row <= row2;
	}
                
    /**
     * The count is inclusive, so columns 3 to 7 give 5, and a single column gives 1.
     */
    public int getColCount() {
        return col2 - col1 + 1;
    }
    
    public int getRowCount() {
        return row2 - row1 + 1;
    }
    
   
    /**
     * manipulate this object by the parameter.
     * <p>
     * the change is not restored by undo and not saved in tag.
     * <p>
     * please notice this method can bend this object and get unexpected behaviour in the thread.
     * @param dotRef 
     */
    public void set(final IMutableRange dotRef) {
        // Any IMutableRange that is not a CVRange throws ClassCastException here.
        CVRange other = (CVRange) dotRef;
        set(other.row1, other.col1, other.row2, other.col2);
    }
    

    public boolean isSingleCell() {
        return row1 == row2 && col1 == col2;
    }
    
    
	public boolean contains(CVRange first) {
	    // All four edges must lie inside this range, so an equal range counts as contained.
	    return row1 <= first.row1 && first.row2 <= row2 && col1 <= first.col1 && first.col2 <= col2;
	}
    
    /**
     * An empty array returns true.
     */
    public boolean contains(CVRange[] refs) {
        for (int i = 0; i < refs.length; i++) {
            if (!contains(refs[i])) {
                return false;
            }
        }
        return true;
    }

    public boolean contains(int row, int col) {
        return containsRow(row) && col1 <= col && col <= col2;
    }
    
	/**
	 * This goes through set, so the new value can swap with the other edge: with rows 2 to 5,
	 * setRow1(9) leaves rows 5 to 9.
	 */
	public void setRow1(int row1) {
	    set(row1, col1, row2, col2);
	}

    public void setRow2(int row2) {
        set(row1, col1, row2, col2);
    }

    public void setCol1(int col1) {
        set(row1, col1, row2, col2);
    }

	public void setCol2(int col2) {
	    set(row1, col1, row2, col2);
	}

	/**
	 * This skips normalizing, so the caller must keep row1 <= row2 and col1 <= col2. Otherwise the
	 * counts drop to zero or below, and the overlap tests miss cells.
	 */
	public void setRow1WithoutNormalize(int row1) {
	    this.row1 = row1;
	}

	public void setRow2WithoutNormalize(int row2) {
	    this.row2 = row2;
	}

	public void setCol1WithoutNormalize(int col1) {
	    this.col1 = col1;
	}

	public void setCol2WithoutNormalize(int col2) {
	    this.col2 = col2;
	}
	
	public void setCols(int row) {
	    setCols(row, row);
	}

	/**
	 * The two arguments become the column bounds, and the current rows are kept.
	 */
	public void setCols(int row1, int row2) {
	    set(this.row1, row1, this.row2, row2);
	}

	public void setRows(int row) {
	    setRows(row, row);
	}

	public void setRows(int row1, int row2) {
	    set(row1, col1, row2, col2);
	}
	
    /**
     * Gives the smallest box around both ranges: rows 1 to 2 in column 1 joined with rows 4 to 5
     * in column 3 give rows 1 to 5 and columns 1 to 3, including cells that are in neither range.
     */
    public void union(CVRange other) {
        set(Math.min(row1, other.row1), Math.min(col1, other.col1), Math.max(row2, other.row2), Math.max(col2, other.col2));
    }
   
    }
