/*
 * A parse-tree node for an operator with two operands, emitted in postfix order: the left subtree,
 * then the right subtree, then any attribute bytes, then the operator byte. The setters link each
 * child back to this node as its parent and record in flags which sides have been filled. emit and
 * getSize expect the tree to be complete before encoding starts.
 */
package com.tf.spreadsheet.doc.formula;

class BinaryOperatorNode
  extends ParseNode
{
  protected byte operator;
  /**
   * Bit 0x1 is set once a left operand is attached and bit 0x2 once a right operand is attached.
   */
  protected byte flags;
  protected ParseNode[] children;
  final SimpleFormulaParser parser;
  
  public BinaryOperatorNode(SimpleFormulaParser parser, byte operator)
  {
    super(parser);
    this.parser = parser;
    this.operator = operator;
    this.children = new ParseNode[2];
  }
  
  public final byte getOperator()
  {
    return this.operator;
  }
  
  public final void setLeft(ParseNode node)
  {
    this.children[0] = node;
    this.flags = ((byte)(this.flags | 0x1));
    node.setParent(this);
  }
  
  public final void setRight(ParseNode node)
  {
    this.children[1] = node;
    this.flags = ((byte)(this.flags | 0x2));
    node.setParent(this);
  }
  
  protected final ParseNode getLeft()
  {
    return this.children[0];
  }
  
  public final ParseNode getRight()
  {
    return this.children[1];
  }
  
  @Override
  public void emit(FormulaBytesEncoder encoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
    throws SimpleFormulaParser.SimpleFormulaParserException
  {
    // Each operand is switched to the value class before it is emitted, so an operand that could
    // be a reference is encoded as a value here.
    if ((this.flags & 0x1) == 1)
    {
      this.children[0].setValueClass();
      this.children[0].emit(encoder, referenceContext, arrayContext, argType, paramType);
    }
    if ((this.flags & 0x2) == 2)
    {
      this.children[1].setValueClass();
      this.children[1].emit(encoder, referenceContext, arrayContext, argType, paramType);
    }
    ByteWriter writer = encoder.primary;
    emitAttribute(encoder);
    writer.write(this.operator);
  }
  
  @Override
  protected short getSize()
  {
    // Size is both subtrees plus one byte for the operator, so both children must be set before
    // the size is asked for.
    return (short)(this.children[0].getTotalSize() + this.children[1].getTotalSize() + 1);
  }
  
  @Override
  protected final byte getPtg()
  {
    return this.operator;
  }
}
