package com.tf.spreadsheet.doc.formula;

/**
 * A value token that has a name, a category and a second type, and can be compared.
 */
public interface NamedToken extends ValueToken, Comparable {
   byte getCategory();

   String getName();

   byte getType2();

   /** The error code of an error value: same as {@link #getType2()}. */
   default byte getErrorCode() {
      return getType2();
   }
}
