package com.tf.calc.doc.pivot;

import com.tf.calc.doc.CalcWorkbook;

/**
 * Information about a pivot field: its kind, counts and sort/filter information.
*/
public interface PivotField4 {

    /**
     * Applies this field to the workbook.
     *
     * @param workbook  to attach to this field.
     */
	public void apply(CalcWorkbook workbook);
    
	/**
	 * Returns type of item list.
	 *
	 * @return  a type of item list.
	 */
	public int getKind();
    
	/**
	 * Returns the item count of this field.
	 *
	 * @return  a count of item.
	 */
	public int getCount();
    
	/**
	 * Gets a filter information for this field.
	 *
	 * @return  a filter item.
	 */
	public PivotItemFilter getFilter();

	/**
	 * Gets a sort information for this field.
	 *
	 * @return  a sort item.
	 */
	public PivotItemSort getSort();
	
	/**
	 * Returns the size of the items.
	 *
	 * @return  a size of the item.
	 */
	public int getSize();
}
