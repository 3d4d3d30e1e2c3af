/*
 * Token group for operators: it reports no operand as volatile and maps its type code to the
 * operator's sign.
 */
package com.tf.spreadsheet.doc.formula;

public class BinaryOperatorToken extends TokenGroup implements ErrorVisitable {
   public BinaryOperatorToken(byte type) {
      super(type);
   }

   /**
    * Returns false for every index.
    */
   @Override
   public boolean isVolatile(int index) {
      return false;
   }

   public String getOperatorSymbol() {
      String symbol;
      // Two pairs of codes share a sign: 3 and 18 give "+", and 4 and 19 give "-". An unlisted
      // code, such as 15, yields the empty string instead of failing, so a caller appending it
      // adds nothing.
      switch (this.type) {
         case 3:
         case 18:
            symbol = "+";
            break;
         case 4:
         case 19:
            symbol = "-";
            break;
         case 5:
            symbol = "*";
            break;
         case 6:
            symbol = "/";
            break;
         case 7:
            symbol = "^";
            break;
         case 8:
            symbol = "&";
            break;
         case 9:
            symbol = "<";
            break;
         case 10:
            symbol = "<=";
            break;
         case 11:
            symbol = "=";
            break;
         case 12:
            symbol = ">=";
            break;
         case 13:
            symbol = ">";
            break;
         case 14:
            symbol = "<>";
            break;
         case 20:
            symbol = "%";
            break;
         default:
            symbol = "";
      }

      return symbol;
   }
}
