/*
 * Token group holding one mutable double alongside its type code.
 */
package com.tf.spreadsheet.doc.formula;

public class NumericToken extends AbstractToken {
   public double number;

   public NumericToken(byte type, double number) {
      super(type);
      this.number = number;
   }
}
