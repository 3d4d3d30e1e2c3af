package com.tf.spreadsheet.doc.formula;

import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;

/**
 * Parenthesis node: writes its child and the optional attribute nodes,
 * then its own token.
 */
final class BinaryOperatorNode2 extends UnaryFormulaNode {
    
    // attribute nodes for this one
    AttributeNode leftOperand, rightOperand;

    /**
     * Creates a new node; the given type is not used, the token is always 21.
     */
    public BinaryOperatorNode2(SimpleFormulaParser parser, byte type) {
        // Token 21 is passed regardless of the given type.
        super(parser, (byte) 21);
    }    

    @Override
    public final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) throws SimpleFormulaParserException {
        // the child is written first
        child.emit(encoder, parenOk, barOk, dft, dfb);
        
        if(leftOperand != null) {
            leftOperand.emit(encoder, parenOk, barOk, dft, dfb);
        }
        
        if(rightOperand != null) {
            rightOperand.emit(encoder, parenOk, barOk, dft, dfb);
        }
        
        ByteWriter output = encoder.primary;
        
        // now take care of this node
        emitAttribute(encoder);
        output.writeByte(type);
    }

    @Override
    protected final short getSize() {
        // The attribute operand sizes must be added, since emit also writes them.
        short s = super.getSize();
        
        if(leftOperand != null) {
            s+=leftOperand.getTotalSize();
        }
        
        if(rightOperand != null) {
            s+=rightOperand.getTotalSize();
        }

        return s;
    }
}
