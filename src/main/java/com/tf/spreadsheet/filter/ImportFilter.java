/*
 * Marker for filters that import data; it adds no methods.
 */
package com.tf.spreadsheet.filter;

public abstract interface ImportFilter extends FileFilter2 {
}
