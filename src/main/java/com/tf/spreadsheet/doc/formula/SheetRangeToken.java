/*
 * A CellRangeParseToken that also names a sheet: emit follows the same steps but looks up the id
 * for 59 and writes the sheet index before the four coordinates.
 */
package com.tf.spreadsheet.doc.formula;

final class SheetRangeToken
  extends CellRangeParseToken
{
  private short index;
  final SimpleFormulaParser ownerParser;
  
  public SheetRangeToken(SimpleFormulaParser parser, int sheetIndex, int firstRow, boolean firstRowAbsolute, int lastRow, boolean lastRowAbsolute, int firstCol, boolean firstColAbsolute, int lastCol, boolean lastColAbsolute)
  {
    super(parser, firstRow, firstRowAbsolute, lastRow, lastRowAbsolute, firstCol, firstColAbsolute, lastCol, lastColAbsolute);
    this.ownerParser = parser;
    // The sheet index is narrowed to short, so values beyond that range lose their high bits.
    this.index = ((short)sheetIndex);
  }
  
  @Override
  protected final void emit(FormulaBytesEncoder encoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
    throws SimpleFormulaParser.SimpleFormulaParserException
  {
    ByteWriter writer = encoder.primary;
    emitAttribute(encoder);
    // As in the parent class, encodeSubtree runs before the id is looked up, so the token class it
    // leaves is the one used for the id.
    this.ownerParser.encodeSubtree(this.parent, this, referenceContext, arrayContext, argType, paramType);
    writer.write(this.ownerParser.lookupIndex((byte)59, this.tokenClass));
    // The sheet index comes between the token id and the coordinates, which keep the
    // rows-then-columns order of the parent class.
    writer.write(this.index);
    writer.write(this.firstRow, this.firstRowAbsolute);
    writer.write(this.lastRow, this.lastRowAbsolute);
    writer.write(this.firstCol, this.firstColAbsolute);
    writer.write(this.lastCol, this.lastColAbsolute);
  }
  
  @Override
  protected final short getSize()
  {
    // Two more than the parent's 17, for the sheet index written as a short.
    return 19;
  }
  
  @Override
  protected final byte getPtg()
  {
    return 59;
  }
}
