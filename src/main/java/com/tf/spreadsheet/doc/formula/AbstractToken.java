/*
 * Abstract TokenGroup base whose only constructor passes the type code up.
 */
package com.tf.spreadsheet.doc.formula;

public abstract class AbstractToken extends TokenGroup {
   public AbstractToken(byte type) {
      super(type);
   }
}
