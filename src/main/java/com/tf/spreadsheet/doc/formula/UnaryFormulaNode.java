/*
 * Parse node wrapping one child node and a type byte. Emitting writes the child first, then any
 * attribute, then the type byte, so the type follows its operand. The value, array and reference
 * class setters pass through to the child when one is set.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * 하나의 자식 수식을 가진 수식 노드
 */
class UnaryFormulaNode extends ParseNode {

    protected ParseNode child;
    final SimpleFormulaParser parser;
    protected byte type;
    
    public UnaryFormulaNode(SimpleFormulaParser parser, byte type) {
        super(parser);
        this.parser = parser;
        this.type = type;
    }

    @Override
    public void emit(FormulaBytesEncoder encoder, boolean bArrayForm, 
        boolean isSharedFormula, byte r1c1, byte baseRef) throws SimpleFormulaParser.SimpleFormulaParserException {
        
        child.emit(encoder, bArrayForm, isSharedFormula, r1c1, baseRef);
        ByteWriter bytes = encoder.primary;
        
        emitAttribute(encoder);
        bytes.writeByte(type);
    }
    
    /**
     * 자식 node를 설정한다.
     */
    protected final void setChild(ParseNode child) {
        this.child = child;
        // The child's parent link is set in the same call, so both directions are linked together.
        child.setParent(this);
    }
    
    public final boolean hasChild() {
        return child != null;
    }
    
    @Override
    public final void setValueClass() {
        
        if (child != null) {
            child.setValueClass();
        }
    }
    
    @Override
    public final void setArrayClass() {
        
        if (child != null) {
            child.setArrayClass();
        }
    }

    @Override
    public final void setReferenceClass() {
        
        if (child != null) {
            child.setReferenceClass();
        }
    }
    
    @Override
    protected short getSize() {
        // Requires a child to be set; the size is the child's total size plus one byte for the
        // type, so a 3-byte child gives 4.
        return (short) (child.getTotalSize() + 1); // 1 for type
    }
    
    @Override
    protected final byte getPtg() {
        return type;
    }
}
