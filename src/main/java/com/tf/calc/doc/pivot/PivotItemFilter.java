package com.tf.calc.doc.pivot;

/**
 * This interface contains methods that control a displaying of pivot items' data and informations.
 *
*/
public interface PivotItemFilter {

    /**
     * Returns whether this field item is visible in the pivot table.
     *
     * @return  a visibility of this item.
     */
    public boolean isVisible();

    /**
     * Returns whether this item is default item.
     *
     * @return  a result of this method can be a flag whether this item is default or not.
     */
    public boolean isDefault();

    /**
     * Returns the value used for filtering.
     *
     * @return  the filter value.
     */
    public PivotValue getFilterValue();
}
