package com.tf.spreadsheet.doc.formula;

/**
 * A token group with type -1 whose flag test depends only on the state field and which hands
 * itself to a PtgVisitor.
 */
public final class ErrorFlagToken
  extends TokenGroup
  implements ErrorVisitable
{
  public byte state;
  
  public ErrorFlagToken()
  {
    super((byte)-1);
  }
  
  @Override
  public final boolean isFlagSet(int index)
  {
    // The index argument is ignored; the result is true exactly when state equals 2.
    return this.state == 2;
  }
  
  @Override
  public final void accept(PtgVisitor visitor)
  {
    visitor.visit(this);
  }
}
