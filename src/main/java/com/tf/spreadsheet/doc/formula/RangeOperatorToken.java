/*
 * A binary operator token for the reference operators that supplies their display symbol and hands
 * itself to a PtgVisitor.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.format.LocaleSeparators;

public final class RangeOperatorToken
  extends BinaryOperatorToken
{
  private LocaleSeparators numberFormat;
  
  public RangeOperatorToken(byte type)
  {
    super(type);
  }
  
  public RangeOperatorToken(byte type, LocaleSeparators separators)
  {
    super(type);
    this.numberFormat = separators;
  }
  
  @Override
  public final void accept(PtgVisitor visitor)
  {
    visitor.visit(this);
  }
  
  @Override
  public final String getOperatorSymbol()
  {
    String str = "";
    // Type 17 shows ":", 15 a single space, and 16 the row separator from the given
    // LocaleSeparators, falling back to ","; any other type gives an empty string.
    switch (this.type)
    {
    case 17: 
      str = ":";
      break;
    case 15: 
      str = " ";
      break;
    case 16: 
      // With separators whose formulaRowSeparator is ';', the symbol is ";"; without separators it
      // is always ",".
      str = this.numberFormat != null ? "" + this.numberFormat.formulaRowSeparator : ",";
    }
    return str;
  }
}
