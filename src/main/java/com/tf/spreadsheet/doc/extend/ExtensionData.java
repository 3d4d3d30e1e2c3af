package com.tf.spreadsheet.doc.extend;

/**
 * An add-in whose functions a formula can call through a complex name.
 */
public interface ExtensionData extends ExtendData {

    /** Runs the add-in function and returns its result. */
    Object invoke();
}
