package com.tf.calc.doc.pivot;

/**
 * This interface is used to sort an object of this class and methods in this interface get the 
 * really necessary information.
 *
 */
public interface PivotItemSort {
    
    /**
     * Returns whether this item is sorted in ascending order or not.
     *
     * @return  an order whether the item's children are sorted in ascending order or not.
     */
	public boolean isAscending();
	    
    /**
     * Returns the caption of this item
     *
     * @return  a description of this item.
     */
	public String getLabel();
}
