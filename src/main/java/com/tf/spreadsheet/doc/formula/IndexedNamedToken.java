package com.tf.spreadsheet.doc.formula;

/**
 * Marks a reference that carries a sheet index range (a 3-D reference).
 */
public interface IndexedNamedToken {
}
