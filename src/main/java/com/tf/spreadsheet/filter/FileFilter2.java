/*
 * Base filter contract: receive a context, then run the filter.
 */
package com.tf.spreadsheet.filter;

public abstract interface FileFilter2 {
    public abstract void setFileFilterContext(FileFilterContext ffc);

    public abstract boolean doFilter();
}
