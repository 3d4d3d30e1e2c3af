package com.tf.spreadsheet.doc.extend;

/**
 * An add-in that a book hands its unknown names to.
 */
public interface ExtendData {

    /** Whether names the book does not define are taken as the add-in's functions. */
    boolean isEnabled();
}
