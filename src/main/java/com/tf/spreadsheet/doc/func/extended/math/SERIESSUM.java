/*
 * Evaluates a power series: the sum of each coefficient times x raised to n + i*m, where i counts
 * the coefficients from zero. calculate reads x, n and m as scalars through the numeric evaluator.
 * It then expands the fourth argument through the reference collector to get the coefficients, and
 * seriesSum adds the terms. Each of these raises error code 5: a zero base with a non-positive
 * starting power, a coefficient list with no numbers, or a sum that is infinite or NaN.
 */
package com.tf.spreadsheet.doc.func.extended.math;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.SkipException;
import com.tf.spreadsheet.doc.formula.FunctionArgument;
import com.tf.spreadsheet.doc.formula.ValueCursor;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionArgs;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ValueCollectingFunction;
import com.tf.spreadsheet.doc.func.NumericFunction;
import com.tf.spreadsheet.doc.func.AbstractFunction;

public class SERIESSUM extends AbstractFunction {

   private static final int[] argTypes = new int[]{3, 3, 3, 3};

   public SERIESSUM() {
      variant = 81;
      scope = 1;
   }

   public final int[] getArgTypes() {
      return argTypes;
   }

   public final int getMinArgs() {
      return 1;
   }

   protected final Object calculate(SheetDocument doc, Object[] args, int sheetIndex, int row, int col, int maxRow, int maxCol, byte range2dArgumentType, boolean isArrayFormula) {
      Object result;
      try {
         final NumericFunction numFunc = getSheetInfo(doc);
         numFunc.setPosition(sheetIndex, row, col, 0, 0);

         double x = numFunc.evaluateToDouble(args[0]);
         double n = numFunc.evaluateToDouble(args[1]);
         double m = numFunc.evaluateToDouble(args[2]);
         
         final ValueCollectingFunction refFunc = getRefInfo(doc);
         
         refFunc.configure(sheetIndex, 0, 0);
         refFunc.setSkipEmpty(false);
         final FunctionArgument fArg = FunctionArgs.evaluateArgs(doc, sheetIndex, new Object[] {args[3]}, refFunc);

         double sum = seriesSum(x, n, m, fArg);
         result = new Double(sum);
      }
      catch (final FunctionException e) {
         result = new ErrorValue(e.m_error);
      }
      catch (final Throwable e) {
         TFLog.report(TFLog.Category.SPREADSHEET, e.getMessage(), e);
         result = new ErrorValue((byte) 2);
      }
      return result;
   }


   private static synchronized double seriesSum(final double x, final double n, final double m, final FunctionArgument args) {
      // Zero raised to a zero or negative starting power is rejected before any term is computed.
      if (x == 0 && n <= 0){
         throw new FunctionException((byte) 5);
      }
   
      int i = 0;
      double val = 0, sum = 0;
      for (final ValueCursor cr = args.iterator(); cr.advance(); ){
         try{
   	         val = cr.nextNumber();
   	         // i advances only for numeric entries, so skipped entries do not shift later
   	         // exponents. Example with x=2, n=1, m=2 and coefficients 1 and 3: 1*2^1 + 3*2^3 = 2 +
   	         // 24 = 26.
   	         double temp = val * Math.pow(x, i*m+n);
   	         sum += temp;
   	         ++i;
         }
         catch (final SkipException e) {
            continue;
         }
      }
      
      if(i == 0){
         throw new FunctionException((byte) 5);
      }
      
      if (Double.isInfinite(sum) || Double.isNaN(sum))
      {
      	throw new FunctionException((byte) 5);
      }

      return sum;
   }
}
