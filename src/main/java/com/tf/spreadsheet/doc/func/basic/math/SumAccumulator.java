/*
 * Visits referenced cells and adds each one's number into the package-visible total; an error cell
 * stops the visit with a FunctionException carrying its code.
 */
package com.tf.spreadsheet.doc.func.basic.math;

import com.tf.spreadsheet.doc.CellValue2;
import com.tf.spreadsheet.doc.formula.ErrorValue;
import com.tf.spreadsheet.doc.func.FunctionException;
import com.tf.spreadsheet.doc.func.ReferenceVisitor;

final class SumAccumulator implements ReferenceVisitor{

  double total;
  
  private SumAccumulator(){}

  // Entry point for callers outside this class.
  SumAccumulator(byte marker){
    // The marker byte is ignored; this only runs the private constructor.
    this();
  }
  
  public final void onReference(boolean forScalar, CellValue2 cv){

    if(cv.isError())
      throw new FunctionException(ErrorValue.toErrorCode(cv.getByte()));

    total += cv.getNumber();
  }

  @Override
  public final byte getArgType() { return 36; }
}
