/*
 * A parse-tree node for a rectangular cell range given as first and last row and column, each with
 * its own absolute flag. emit writes any attribute bytes, lets the parser run encodeSubtree for
 * this node in its parent's context, then writes the token id that lookupIndex returns for 37 and
 * this node's token class, followed by the four coordinates. buildArea turns the same values into
 * a CellRange for callers that need an area object instead of bytes.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.CellRange;

class CellRangeParseToken
  extends ParseNode
{
  protected int firstRow;
  protected boolean firstRowAbsolute;
  protected int firstCol;
  protected boolean firstColAbsolute;
  protected int lastRow;
  protected boolean lastRowAbsolute;
  protected int lastCol;
  protected boolean lastColAbsolute;
  final SimpleFormulaParser parser;
  
  protected CellRangeParseToken(SimpleFormulaParser parser, int firstRow, boolean firstRowAbsolute, int lastRow, boolean lastRowAbsolute, int firstCol, boolean firstColAbsolute, int lastCol, boolean lastColAbsolute)
  {
    super(parser);
    this.parser = parser;
    this.firstRow = firstRow;
    this.firstRowAbsolute = firstRowAbsolute;
    this.firstCol = firstCol;
    this.firstColAbsolute = firstColAbsolute;
    this.lastRow = lastRow;
    this.lastRowAbsolute = lastRowAbsolute;
    this.lastCol = lastCol;
    this.lastColAbsolute = lastColAbsolute;
  }
  
  protected final CellRange buildArea()
  {
    // Each absolute flag is inverted before it reaches CellRange, so an absolute row is stored
    // with its CellRange row flag false; note that the argument order here is row then column for
    // each corner.
    return new CellRange(!this.firstRowAbsolute, this.firstRow, !this.firstColAbsolute, this.firstCol, !this.lastRowAbsolute, this.lastRow, !this.lastColAbsolute, this.lastCol);
  }
  
  @Override
  protected void emit(FormulaBytesEncoder encoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
    throws SimpleFormulaParser.SimpleFormulaParserException
  {
    ByteWriter writer = encoder.primary;
    emitAttribute(encoder);
    // This runs before the token id is looked up, so any class change it makes for this node is
    // reflected in the id written on the next line.
    this.parser.encodeSubtree(this.parent, this, referenceContext, arrayContext, argType, paramType);
    writer.write(this.parser.lookupIndex((byte)37, this.tokenClass));
    // Coordinates go out as both rows, then both columns, which is not the order the constructor
    // takes them in.
    writer.write(this.firstRow, this.firstRowAbsolute);
    writer.write(this.lastRow, this.lastRowAbsolute);
    writer.write(this.firstCol, this.firstColAbsolute);
    writer.write(this.lastCol, this.lastColAbsolute);
  }
  
  @Override
  protected short getSize()
  {
    // Fixed size that does not depend on the coordinates; it must stay in step with the bytes
    // written by emit.
    return 17;
  }
  
  @Override
  protected byte getPtg()
  {
    return 37;
  }
}
