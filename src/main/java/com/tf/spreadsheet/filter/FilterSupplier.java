/*
 * Contract for objects that hand out a FileFilter2 instance on request.
 */
package com.tf.spreadsheet.filter;

public abstract interface FilterSupplier {
    public abstract FileFilter2 getFilter();
}
