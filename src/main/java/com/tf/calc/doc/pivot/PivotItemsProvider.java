package com.tf.calc.doc.pivot;

import java.util.List;

/**
 * This class contains a method that gets all the items related to a pivot table.
 *
 */
public interface PivotItemsProvider {

    /**
     * Gets all the items in the pivot table.
     *
     * @return  items in the report.
     */
	public List getItems();
}
