/*
 * A parse-tree node for a function call, holding the index written into the output, the function
 * object used for argument types and result class, optional extra operands and an optional
 * post-processor. emit writes the extra operands, then each argument with the function's declared
 * types for that position, then the post-processor, then any attribute bytes and the function
 * token. The parser's encodeSubtree runs on this node after its class has been set from the
 * function's mode, before the token id is looked up. setArguments must be called before emit or
 * getSize, since both read the argument list.
 */
package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.func.AbstractFunction;
import java.util.ArrayList;
import java.util.Iterator;

class FunctionCallNode
  extends ParseNode
{
  protected int functionIndex;
  protected AbstractFunction function;
  /**
   * Nodes added through addExtraOperand, written ahead of the arguments and counted in getSize.
   */
  protected ArrayList extraOperands;
  protected ArrayList arguments;
  protected AttributeNode postProcessor;
  final SimpleFormulaParser parser;
  
  public FunctionCallNode(SimpleFormulaParser parser, int functionIndex, AbstractFunction function)
  {
    super(parser);
    this.parser = parser;
    this.functionIndex = functionIndex;
    this.function = function;
    this.extraOperands = new ArrayList();
  }
  
  public final AbstractFunction getFunction()
  {
    return this.function;
  }
  
  public final void setPostProcessor(AttributeNode postProcessor)
  {
    this.postProcessor = postProcessor;
  }
  
  /**
   * Each argument gets this node as its parent before the list is stored, so context checks made
   * from an argument during encoding can reach this call.
   */
  public final void setArguments(ArrayList arguments)
  {
    int i = 0;
    for (int j = arguments.size(); i < j; i++) {
      ((ParseNode)arguments.get(i)).setParent(this);
    }
    this.arguments = arguments;
  }
  
  protected final void encodeArgument(int argIndex, FormulaBytesEncoder encoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
    throws SimpleFormulaParser.SimpleFormulaParserException
  {
    // An index past the end of the list writes nothing, so asking for an argument the call does
    // not have is not an error.
    if (this.arguments.size() >= argIndex + 1)
    {
      // With a known function the caller's types are replaced by the function's own for this
      // position; with a null function the caller's types pass through unchanged.
      if (this.function != null)
      {
        argType = (byte)this.function.getArgType(argIndex);
        paramType = (byte)this.function.getParamType(argIndex);
        // Parameter type 2 switches only this argument into reference context; the change stays in
        // the local variable and does not carry over to the next argument.
        if (paramType == 2) {
          referenceContext = true;
        }
      }
      ((ParseNode)this.arguments.get(argIndex)).emit(encoder, referenceContext, arrayContext, argType, paramType);
    }
  }
  
  /**
   * Output order is extra operands, then arguments, then the post-processor, then the function
   * token.
   */
  @Override
  public void emit(FormulaBytesEncoder encoder, boolean referenceContext, boolean arrayContext, byte argType, byte paramType)
    throws SimpleFormulaParser.SimpleFormulaParserException
  {
    // Extra operands are written with the caller's context unchanged, unlike the arguments that
    // follow them.
    int j = 0;
    for (Iterator iterator = this.extraOperands.iterator(); iterator.hasNext();)
    {
      ParseNode node = (ParseNode)iterator.next();
      
      node.emit(encoder, referenceContext, arrayContext, argType, paramType);
    }
    int i = this.arguments.size();
    for (j = 0; j < i; j++) {
      encodeArgument(j, encoder, referenceContext, arrayContext, argType, paramType);
    }
    if (this.postProcessor != null) {
      this.postProcessor.emit(encoder, referenceContext, arrayContext, argType, paramType);
    }
    ByteWriter writer = encoder.primary;
    emitAttribute(encoder);
    // Mode 1 selects the value class, 3 the array class and 2 the reference class. Any other mode
    // aborts with a parse error. A function the registry does not hold is called for a value.
    int k = this.function != null ? this.function.getMode() : 1;
    if (k == 1) {
      setValueClass();
    } else if (k == 3) {
      setArrayClass();
    } else if (k == 2) {
      setReferenceClass();
    } else {
      throw new SimpleFormulaParser.SimpleFormulaParserException("parse error");
    }
    // The class chosen above is set before encodeSubtree runs, so that step sees the function's
    // own result class and not a default.
    this.parser.encodeSubtree(this.parent, this, referenceContext, arrayContext, argType, paramType);
    // The function index is cast to short, so values beyond the short range would lose their high
    // bits.
    writer.write(this.parser.lookupIndex((byte)33, this.tokenClass));
    writer.write((short)this.functionIndex);
  }
  
  protected final void addExtraOperand(ParseNode node)
  {
    this.extraOperands.add(node);
  }
  
  @Override
  protected short getSize()
  {
    // The count starts at 3 for the function's own token and adds the total size of every argument
    // and every extra operand; the post-processor is not added here.
    short i = 3;
    for (Iterator iterator = this.arguments.iterator(); iterator.hasNext();)
    {
      ParseNode node = (ParseNode)iterator.next();
      
      i = (short)(i + node.getTotalSize());
    }
    for (Iterator iterator = this.extraOperands.iterator(); iterator.hasNext();)
    {
      ParseNode node = (ParseNode)iterator.next();
      
      i = (short)(i + node.getTotalSize());
    }
    return i;
  }
  
  @Override
  protected final byte getPtg()
  {
    return 33;
  }
}
