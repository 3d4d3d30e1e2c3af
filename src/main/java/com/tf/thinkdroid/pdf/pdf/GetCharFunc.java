package com.tf.thinkdroid.pdf.pdf;

/**
 * Supplies characters one at a time as int values.
 */
abstract class GetCharFunc {
    /**
     * returns the char as int
     */
    abstract int getChar();
}
