package com.tf.spreadsheet.doc.formula;

/**
 * Error literal written as type 28 followed by the code mapped through ErrorValue, giving two
 * bytes in all.
 */
final class ErrorCodeNode
  extends ParseNode
{
  byte code;
  final SimpleFormulaParser parser;
  
  public ErrorCodeNode(SimpleFormulaParser paramSimpleFormulaParser, byte paramByte)
  {
    super(paramSimpleFormulaParser);
    this.parser = paramSimpleFormulaParser;
    this.code = paramByte;
  }
  
  @Override
  protected final void emit(FormulaBytesEncoder paramFormulaBytesEncoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
  {
    ByteWriter localByteWriter = paramFormulaBytesEncoder.primary;
    emitAttribute(paramFormulaBytesEncoder);
    localByteWriter.write((byte)28);
    localByteWriter.write(ErrorValue.toErrorCode((int)this.code));
  }
  
  @Override
  protected final short getSize()
  {
    return 2;
  }
  
  @Override
  protected final byte getPtg()
  {
    return 28;
  }
}
