package com.tf.spreadsheet.doc;

import com.tf.spreadsheet.doc.util.CcObj;

        /**
         * the most Typical range data <br>
         * immutable for thread.<br>
         * if used by thread, must use {@link #clone()} instead.<br> 
         * @see #getRow1() 
         */
public class CVRange extends CcObj implements IMutableRange { 

    /**
     * Protected so ranges are made through the create$ factories.
     */
    protected CVRange() {}
        
    native public static CVRange create$();
        
    native public static CVRange create$(final int row1, final int col1, final int row2, final int col2);
   
        
    native public void set(final int r1, final int c1, final int r2, final int c2);

    /**
     * Sets the range to the single cell at row, col.
     */
    native public void set(final int row, final int col);
    
    @Override
    native public CVRange clone();
    
    native public boolean intersects(final int r1, final int c1, final int r2, final int c2);
       
	native public boolean intersects(final CVRange that);
    
    native public boolean containsCols(int sCol, int eCol);
    
    native public int getCol1();
    
    native public int getCol2();
    
    native public int getRow2();
    
    native public int getRow1();
    
    /**
     * Whether the range is an entire column or row depends on the sheet's bounds.
     */
    native public boolean isEntireCol(ISheetBounds sheet);

    native public boolean isEntireRow(ISheetBounds sheet);
    
	native public boolean containsRow(int row);
                
    native public int getColCount();
    
    native public int getRowCount();
    
   
    /**
     * manipulate this object by the parameter.
     * <p>
     * the change is not restored by undo and not saved in tag.
     * <p>
     * please notice this method can bend this object and get unexpected behaviour in the thread.
     * @param dotRef 
     */
    native public void set(final IMutableRange dotRef);
    

    /**
     * True when the range covers one cell.
     */
    native public boolean isSingleCell();
    
    
	native public boolean contains(CVRange first);
    
    native public boolean contains(CVRange[] refs);
    native public boolean contains(int row, int col);
    
	/**
	 * The plain setters normalize the range; the WithoutNormalize versions leave the corners
	 * exactly as given.
	 */
	native public void setRow1(int row1);
    native public void setRow2(int row2);
    native public void setCol1(int col1);
	native public void setCol2(int col2);
	native public void setRow1WithoutNormalize(int row1);
	native public void setRow2WithoutNormalize(int row2);
	native public void setCol1WithoutNormalize(int col1);
	native public void setCol2WithoutNormalize(int col2);
	
	/**
	 * setCols and setRows take row-named parameters, but the method names refer to columns and
	 * rows.
	 */
	native public void setCols(int row);
	native public void setCols(int row1, int row2);
	native public void setRows(int row);
	native public void setRows(int row1, int row2);
	
    /**
     * Changes this range in place to cover other as well; a range shared between threads should be
     * cloned first.
     */
    native public void union(CVRange other);
   
    }
