package com.tf.spreadsheet.doc.util;

/**
 * An entry of a book's link table: the book itself or an external book that its formulas refer
 * to (SheetData).
 */
public interface LinkItem {
}
