/*
 * Predicate that decides whether a given value is accepted.
 */
package com.tf.spreadsheet.doc.formula;

public interface ValueFilter {
   boolean accepts(Object value);
}
