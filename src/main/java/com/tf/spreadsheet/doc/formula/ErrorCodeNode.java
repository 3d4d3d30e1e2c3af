/*
 * A parse-tree leaf for an error literal: it writes type byte 28 followed by the code that
 * ErrorValue.toErrorCode maps this node's stored code to.
 */
package com.tf.spreadsheet.doc.formula;

final class ErrorCodeNode
  extends ParseNode
{
  byte code;
  final SimpleFormulaParser parser;
  
  public ErrorCodeNode(SimpleFormulaParser parser, byte code)
  {
    super(parser);
    this.parser = parser;
    this.code = code;
  }
  
  @Override
  protected final void emit(FormulaBytesEncoder encoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
  {
    ByteWriter writer = encoder.primary;
    emitAttribute(encoder);
    writer.write((byte)28);
    // The stored code goes through ErrorValue.toErrorCode, so the byte written is that mapping's
    // result, not the raw field.
    writer.write(ErrorValue.toErrorCode((int)this.code));
  }
  
  @Override
  protected final short getSize()
  {
    // Two bytes in total: the type byte and the one mapped error byte.
    return 2;
  }
  
  @Override
  protected final byte getPtg()
  {
    return 28;
  }
}
