/*
 * Converts cell and formula values to numbers, text and booleans, and raises FunctionException for
 * values that cannot convert. An error carried by a NamedToken is raised with that token's own
 * type; other failures use code 2 or FunctionConstants.ERR_ARG. Text is parsed by the document's
 * NumberParser helper, with the format cache as a fallback.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.func.FunctionConstants;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.util.CoordinateUtil;
import com.tf.spreadsheet.doc.util.NumberParser;

import java.util.Locale;

public final class FormulaValueConverter {
   public static final double toNumber(SheetDocument document, boolean formatted, boolean disallowText, Object value) throws FunctionException {
      // A blank is treated as 0.
      return toNumber(document, formatted, disallowText, true, value);
   }

   public static final double toNumber(SheetDocument document, boolean formatted, boolean disallowText, boolean blankAsZero, Object value) throws FunctionException {
      Object scalar;
      // A 1x1 array is unwrapped to its single element. Any other shape, such as 2x1, raises error
      // code 2.
      if (value instanceof Object[][]) {
         Object[][] array = (Object[][])value;
         if (array.length != 1 || array[0].length != 1) {
            throw new FunctionException((byte)2);
         }

         scalar = array[0][0];
      } else {
         scalar = value;
      }

      double result;
      if (scalar instanceof Number) {
         result = ((Number)scalar).doubleValue();
      } else {
         // A null counts as a blank: it gives 0.0, or error 2 when blankAsZero is false.
         if (scalar == null) {
            if (!blankAsZero) {
               throw new FunctionException((byte)2);
            }

            result = 0.0;
            return result;
         }

         if (scalar instanceof NamedToken) {
            throw new FunctionException(((NamedToken)scalar).getType2());
         }

         // With disallowText set, strings and booleans both fail here, before their own
         // conversions are reached.
         if (disallowText) {
            throw new FunctionException((byte)2);
         }

         if (!(scalar instanceof String)) {
            if (!(scalar instanceof Boolean)) {
               throw new FunctionException((byte)2);
            }

            result = fromBoolean(((Boolean)scalar).booleanValue());
         } else {
            result = parseStringNumber(document, formatted, (String)scalar);
         }
      }

      return result;
   }

   public static final double parseStringNumber(SheetDocument document, boolean formatted, String text) throws FunctionException {
      double result = 0.0;
      // Null or empty text, or text that normalizes to empty, yields 0.0 without parsing.
      if (text != null && text.length() != 0) {
         String normalized = CoordinateUtil.normalizeText(text);
         if (normalized.length() != 0) {
            try {
               try {
                  NumberParser parser = document.helper;
                  // The parse leaves its result in the helper's value and formatId fields, which
                  // are read right after this call.
                  parser.parseWithFormat(null, normalized.toCharArray());
                  result = parser.value;
                  short formatId = parser.formatId;
                  // formats 9 and 10 are percent formats
                  boolean percent = formatId == 9 || formatId == 10;
                  if (percent) {
                     // For example, a parsed value of 50 with format 9 becomes 0.5.
                     result *= 0.01;
                  }
               } catch (NumberFormatException e) {
                  // Only a NumberFormatException reaches this fallback. Any exception from either
                  // path becomes ERR_ARG.
                  result = document.formatCache.parseValue(normalized, formatted);
               }
            } catch (Exception e) {
               throw FunctionConstants.ERR_ARG;
            }
         }
      }

      return result;
   }

   public static final double fromBoolean(boolean value) {
      return value ? 1.0 : 0.0;
   }

   public static final String toText(Object value) throws FunctionException {
      String text;
      if (value instanceof String) {
         text = (String)value;
      } else {
         if (value instanceof NamedToken) {
            throw new FunctionException(((NamedToken)value).getType2());
         }

         if (value instanceof Number) {
            Number number = (Number)value;
            // Integral numbers print without a fraction, so 3.0 gives "3" and 2.5 gives "2.5".
            // Values that are not strings, numbers, booleans or NamedTokens, null included, give
            // the empty string.
            text = number.doubleValue() == number.longValue() ? Long.toString(number.longValue()) : Double.toString(number.doubleValue());
         } else {
            text = value instanceof Boolean ? LogicalValues.toText((Boolean)value) : "";
         }
      }

      return text;
   }

   public static final boolean toBoolean(boolean strict, Object value) {
      try {
         try {
            boolean result = false;
            // Numbers are true when nonzero, and a NamedToken raises its own error. Strings and
            // null are accepted only when strict is false: a string must match one of the logical
            // texts, and null is false. Anything else raises ERR_ARG.
            if (value instanceof Boolean) {
               result = (Boolean)value;
            } else if (value instanceof Number) {
               result = ((Number)value).doubleValue() != 0.0;
            } else {
               if (value instanceof NamedToken) {
                  throw new FunctionException(((NamedToken)value).getType2());
               }

               if (!strict) {
                  if (value instanceof String) {
                     return parseBooleanText((String)value);
                  }

                  if (value == null) {
                     return result;
                  }
               }

               throw FunctionConstants.ERR_ARG;
            }

            return result;
         } catch (FunctionException e) {
            throw e;
         }
      } catch (Throwable thrown) {
         // Raises the caught throwable again unchanged, without wrapping it.
         throw rethrow(thrown);
      }
   }

   private static boolean parseBooleanText(String text) {
      try {
         try {
            // Upper-casing with Locale.US avoids locale-specific mappings such as the Turkish
            // dotless i. Text matching neither logical text raises ERR_ARG.
            String upper = text.toUpperCase(Locale.US);
            boolean result;
            if (upper.equals(LogicalValues.getTrueText())) {
               result = true;
            } else {
               if (!upper.equals(LogicalValues.getFalseText())) {
                  throw FunctionConstants.ERR_ARG;
               }

               result = false;
            }

            return result;
         } catch (Exception e) {
            throw FunctionConstants.ERR_ARG;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static final Object parseNumberOrText(SheetDocument document, String text) {
      Object result;
      try {
         // Any exception, including one from normalizeText, returns the text as it then stands.
         // Unlike parseStringNumber, this passes the document's formatSet and applies no percent
         // scaling.
         text = CoordinateUtil.normalizeText(text);
         NumberParser parser = document.helper;
         parser.parseWithFormat(document.formatSet, text.toCharArray());
         double number = parser.value;
         result = new Double(number);
      } catch (Exception e) {
         result = text;
      }

      return result;
   }

   // rethrows a checked exception without declaring it
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast lets callers write throw rethrow(t), so the compiler sees the path end
      // while checked exceptions pass through undeclared.
      throw (T) thrown;
   }
}
