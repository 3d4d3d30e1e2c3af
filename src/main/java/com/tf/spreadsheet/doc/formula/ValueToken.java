package com.tf.spreadsheet.doc.formula;

/**
 * A value a formula yields. For an error, tokenIds gives the name of each error index in
 * {@link TokenNames#names} and expressionTypes the error index that name stands for.
 */
public interface ValueToken {

    byte[] tokenIds = { 0, 1, 2, 3, 4, 5, 6 };

    byte[] expressionTypes = { 0, 1, 2, 3, 4, 5, 6 };
}
