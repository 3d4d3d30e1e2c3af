/*
 * Formats a number as fixed-point text. calculate evaluates the number, the optional decimals
 * (default 2) and the optional no_commas flag. formatFixed rounds, turns the value into characters
 * with DecimalDigits, appends them either as they are or with group separators, and lets
 * padDecimals set the number of fraction digits. Both separators come from
 * NumberParser.getSymbols(). appendWithGrouping and padDecimals are public and CURRENCY calls them
 * too, so changing them changes its output.
 */
package com.tf.spreadsheet.doc.func.standard.text;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.format.DecimalDigits;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.BooleanArgument;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.basic.math.ROUND;
import com.tf.spreadsheet.doc.util.NumberParser;

/**
 * The FIXED(number, [decimals], [no_commas]) function.
 * 
 * Rounds a number to the specified number of decimals and returns the result as text with 
 * or without commas.
 *
 */
public class FIXED extends AbstractFunction
{
    private static final int[] paramTypes = { 1, 1, 1 };


    public FIXED()
    {
	argCategory = 1;
	variant = 94;
	scope = 8;
    }

    final public int[] getArgTypes()
    {
	return paramTypes;
    }

    final public int getMinArgs()
    {
	return 1;
    }


    final public boolean isReferenceAware()
    {
	return true;
    }


    final protected Object calculate(
        SheetDocument doc,
	Object[] args,
	int col, int row,
	int refCol, int refRow,
	int refDepth,
	byte priority,
	boolean hasRefFmla)
    {
	Object res;
        try {
            NumericFunction dim = getDimInfo(doc);
            dim.setContext(col, row, refCol);
            double num = dim.evaluateToDouble(args[0]);

            int decimals = 2;
            if (args.length >= 2) {
              // The evaluator is reconfigured with setPosition and setFormat only when decimals is
              // given, after the number has already been read with the plain context.
              dim.setPosition(col, row, refCol, Integer.MIN_VALUE, 514);
              dim.setFormat(8, (byte) 2);
              decimals = toIntRounded(Double.valueOf(dim.evaluateToDouble(args[1])));
            }

            boolean noCommas = false;
            if (args.length == 3) {
              BooleanArgument bool = getFormulaInfo(doc);
              bool.setContext(col, row, refCol);
              noCommas = bool.evaluateValue(args[2]);
            }

            res = formatFixed(num, decimals, noCommas);
        } catch (FunctionException fe) {
            res = new ErrorValue(fe.m_error);
        } catch (Throwable t) {
            TFLog.error(TFLog.Category.CALC, t.getMessage(), t);
            res = new ErrorValue((byte) 2);
        }
        return res;
    }

    private static String formatFixed(double num, int decimals, boolean noCommas)
    {
      double rounded = 0.0;
      // Hard limit on 127 decimal digits.
      if (decimals > 127) throw new FunctionException((byte) 5);

      try {
        // Whole numbers skip rounding only when decimals is not negative, so 1234 with -2
        // becomes 1200.
        rounded = num % 1.0 == 0.0 && decimals >= 0 ? num : ROUND.round(num, decimals);
      } catch (FunctionException fe) {
        // If rounding fails, 0.0 is used.
      }

      if (decimals < 0) decimals = 0;
      StringBuffer sb = new StringBuffer();
      DecimalDigits dig = new DecimalDigits(rounded, false, 0, decimals);

      char[] digs = dig.getDigits();
      
      // Unlike CURRENCY, the sign is kept in digs, and appendWithGrouping sets a leading '-' aside
      // itself.
      if (noCommas) {
        sb.append(digs);
        padDecimals(sb, decimals);
      } else {
        appendWithGrouping(digs, sb);
        padDecimals(sb, decimals);
      }

      return sb.toString();
    }

    /**
     * Finds the decimal separator in the buffer and adjusts the fraction. With no separator and
     * decimals above 0, it appends the separator and that many zeros. With a shorter fraction it
     * appends zeros, so "12.5" with 3 gives "12.500". With decimals 0 or less it cuts at the
     * separator, so "12.5" becomes "12". A fraction longer than decimals is left as it is.
     */
    public final static void padDecimals(StringBuffer sb, int decimals)
    {
      char[] buf = new char[sb.length()];
      sb.getChars(0, sb.length(), buf, 0);
      int dpi = indexOfDecimalPoint(buf);
      if (dpi == -1) {
        if (decimals > 0) {
          sb.append(NumberParser.getSymbols().decimalSeparator);
          for (int i = 0; i < decimals; ++i) {
            sb.append('0');
          }
        }
      } else {
        if (decimals > 0) {
          int suffixLen = sb.length() - 1 - dpi;
          if (suffixLen < decimals) {
            int padDigits = decimals - suffixLen;
            for (int i = 0; i < padDigits; ++i) {
              sb.append('0');
            }
          }
        } else {
          sb.setLength(dpi);
        }
      }
    }

    public final static void appendWithGrouping(char[] buf, StringBuffer sb)
    {
      int dpi = indexOfDecimalPoint(buf);
      // A leading '-' is kept aside so that only digits are grouped.
      int start = (buf.length > 0 && buf[0] == '-') ? 1 : 0;
      // Index of the last integer digit, counted from the first digit.
      int digits = (dpi == -1 ? (buf.length - 1) : dpi - 1) - start;
      // groupCount is the number of separators: n integer digits give (n - 1) / 3, so 6 digits
      // give 2 - 1 = 1 and 7 digits give 2.
      int groupCount = (digits + 1) / 3;
      if ((digits + 1) % 3 == 0) --groupCount; // not a full group-field

      char[] grouped = new char[digits + 1 + groupCount];
      int count = 1;
      // Digits are copied right to left into grouped, with a separator after every third one
      // except the leftmost, then appended in reverse. For "-1234567.5", with '.' as the decimal
      // separator and G as the group separator, this gives "-1G234G567", and then ".5" is copied
      // from the decimal point on.
      for (int i = digits, j = 0; i >= 0; --i) {
        grouped[j] = buf[i + start];
        if ((count % 3) == 0 && i > 0) {
          grouped[++j] = NumberParser.getSymbols().groupSeparator;
        }
        ++count;
        ++j;
      }
      if (start == 1) sb.append('-');
      for (int i = grouped.length - 1; i >= 0; --i) {
        sb.append(grouped[i]);
      }
      if (dpi >= 0) {
        for (int i = dpi; i < buf.length; ++i) {
          sb.append(buf[i]);
        }
      }
    }

    private static int indexOfDecimalPoint(char[] digs)
    {
      for (int i = 0; i < digs.length; ++i) {
        if (digs[i] == NumberParser.getSymbols().decimalSeparator) return i;
      }
      return -1;
    }

}
