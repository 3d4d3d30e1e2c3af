package com.tf.spreadsheet.doc.formula;

/**
 * A token that answers a flag check for one of its operands; isFlagSet and isVolatile are the
 * same check under two names.
 */
public interface ErrorVisitable {

    default boolean isFlagSet(int index) {
        return isVolatile(index);
    }

    default boolean isVolatile(int index) {
        return isFlagSet(index);
    }
}
