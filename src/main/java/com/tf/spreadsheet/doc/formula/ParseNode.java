package com.tf.spreadsheet.doc.formula;

import com.tf.base.DebugFlags;
import com.tf.spreadsheet.doc.formula.SimpleFormulaParser.SimpleFormulaParserException;

/**
 * Abstract base for the tree representation of a formula.  Subclasses
 * decide how they are written out.
 */
public abstract class ParseNode {
    
    protected byte tokenClass;
    
    public AttributeNode attribute;
    
    final SimpleFormulaParser parser;
    
    ParseNode parent;
    
    ParseNode(SimpleFormulaParser parser) {
        super();
        this.parser = parser;
        // Nodes start in the array class unless a caller changes it.
        this.tokenClass = 32;
    }
    
    public final void setParent(ParseNode parent) {
        // A node that is its own parent is only reported in debug mode; the link is still set.
        if (parent.equals(this)) {
            if (DebugFlags.isDebug()) {
                System.out.println("SimpleFormulaParser.UltraSimpleNode.setParentNode()");         
            }
        }
        
        this.parent = parent;
    }
    
    public final short getTotalSize() {
        // The attribute node's bytes are counted in this node's size, because emit writes them
        // just before the node.
        return (short) (this.attribute != null ? 
                           this.attribute.getTotalSize() + this.getSize() : this.getSize());
    }

    /**
     * Writes the attribute node of this node, if there is one.
     */
    protected final void emitAttribute(FormulaBytesEncoder encoder) {
        
        if (attribute != null) {
            // Attribute nodes are always written with fixed flags and defaults, not the caller's.
            attribute.emit(encoder, false, false, (byte) 3, (byte) 3);
        }
    }

    /**
     * Defines a reference class token.
     */
    public void setReferenceClass() {
        tokenClass = 96;
    }
    
    /**
     * Defines a value class token.
     */
    public void setValueClass() {
        tokenClass = 64;
    }

    /**
     * Defines an array class token.
     */
    public void setArrayClass() {
        tokenClass = 32;
    }
    
    /** Whether the node's token carries an operand class (kinds from 0x20 on). */
    public final boolean hasOperandClass() {
        return getPtg() >= 32;
    }

    public final boolean isValueClass() {
        return tokenClass == 64;
    }
    
    public final boolean isReferenceClass() {
        return tokenClass == 96;
    }

    /**
     * Must equal the bytes emit writes, not counting the attribute; jump offsets depend on it.
     */
    protected abstract short getSize();
    
    protected abstract void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) throws SimpleFormulaParserException;

    protected abstract byte getPtg();

}
