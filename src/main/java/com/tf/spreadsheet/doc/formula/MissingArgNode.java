package com.tf.spreadsheet.doc.formula;

/**
 * Placeholder node for an omitted function argument.
 */
final class MissingArgNode extends ParseNode {
    
    MissingArgNode(SimpleFormulaParser parser) {
        super(parser);
    }
    
    /**
     * The outputter for this class
     */
    @Override
    protected final void emit(FormulaBytesEncoder encoder, boolean parenOk, boolean barOk, byte dft, byte dfb) {
        // The attribute bytes come before the token itself, as in every node.
        emitAttribute(encoder);
        encoder.primary.writeByte((byte) 22);
    }

    /**
     * Returns the Ptg token used by this node.
     */
    @Override
    protected final byte getPtg() {
        return 22;
    }

    /**
     * Returns the total size of the Ptg
     */
    @Override
    protected final short getSize() {
        // A missing argument is only the single token byte.
        return 1;    
    }
}
