/*
 * Computes 2/sqrt(pi) times the integral of exp(-t*t) between two non-negative bounds. With one
 * argument the bounds are 0 and that argument. With two, the arguments are the lower and upper
 * bound, unless the second is a FormulaHolder, which falls back to the one-argument form.
 * integrateErf reports a negative bound or a failure to converge as FunctionException code 5, and
 * calculate turns that into an ErrorValue.
 */
package com.tf.spreadsheet.doc.func.extended.eng;

import com.tf.base.TFLog;
import com.tf.spreadsheet.doc.SheetDocument;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.AbstractFunction;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.NumericFunction;

public class ERF extends AbstractFunction {
  /**
   * This scale factor is about 1.1284.
   */
  private static final double twoOverSqrtPi = 2.0D / Math.sqrt(3.141592653589793D);
  private static final int[] argumentTypes = new int[] {3,
      3};
  private static final int[] argumentFlags = new int[] {1, 1};



  public final int[] getArgTypes() {
    return argumentTypes;
  }



  public final int[] getParamTypes() {
    return argumentFlags;
  }



  public final int getMinArgs() {
    return 1;
  }



  public ERF() {
    defaultValue = NOTHING;
    variant = 6;
    scope = 1;
  }



  protected final Object calculate(SheetDocument doc, Object[] args, int iEq, int iCol, int iRow,
      int nCol, int nRow, byte eqType, boolean global) {
    try {
      NumericFunction fn = getSheetInfo(doc);
      fn.setPosition(iEq, iCol, iRow, 0, 0);
      Object arg = args[0];
      double lower = fn.evaluateToDouble(arg);
      Object result;
      if (args.length == 2 && !(args[1] instanceof com.tf.spreadsheet.doc.formula.FormulaHolder)) {
        arg = args[1];
        double upper = fn.evaluateToDouble(arg);

        result = new Double(integrateErf(lower, upper));
      } else {
        result = new Double(integrateErf(0.0D, lower));
      }
      return result;
    } catch (FunctionException e) {
      return new ErrorValue(e.m_error);
    } catch (Throwable e) {
      TFLog.error(TFLog.Category.CALC, e.getMessage(), e);
    }
    return new ErrorValue((byte) 2);
  }



  // Integrates exp(-t*t) over [lower, upper] with an 8-point rule, refining the
  // number of sub-intervals until two successive sums agree.
  public static final double integrateErf(double lower, double upper) {
    // Only negative bounds are rejected; reversed bounds make h negative and so give a negative
    // result.
    if ((lower < 0.0D) || (upper < 0.0D)) {
      throw new FunctionException((byte) 5);
    }

    double[] weight = new double[8];
    double[] ex = new double[8];
    // The eight weights are symmetric and sum to 1, so each sub-interval adds h times a weighted
    // average of eight equally spaced samples.
    weight[0] = 0.043460648D;
    weight[7] = 0.043460648D;
    weight[1] = 0.207002315D;
    weight[6] = 0.207002315D;
    weight[2] = 0.0765625D;
    weight[5] = 0.0765625D;
    weight[3] = 0.172974537D;
    weight[4] = 0.172974537D;

    // For non-negative bounds the sum never exceeds about 0.886, so this starting value cannot
    // satisfy the tolerance on the first pass.
    double total = 10.0D;
    for (int n = 1; n < 1000; n++) {
      double part = 0.0D;
      double h = (upper - lower) / n;
      double h8 = h / 7.0D;
      // Each pass recomputes all n sub-intervals from scratch.
      for (int i = 1; i < n + 1; i++) {
        double partManyPoints = 0.0D;
        for (int j = 0; j < 8; j++) {
          double z = lower + (i - 1) * h + j * h8;
          ex[j] = Math.exp(-z * z);
          partManyPoints += weight[j] * h * ex[j];
        }
        part += partManyPoints;
      }
      double partLast = total;
      total = part;
      if (Math.abs(partLast - total) < 1.0e-010D) {
        break;
      }
      if (n >= 999) {
        throw new FunctionException((byte) 5);
      }
    }
    // Worked example for ERF(1): the integral over [0,1] is about 0.7468, and 0.7468 times 1.1284
    // gives about 0.8427.
    return twoOverSqrtPi * total;
  }
}
