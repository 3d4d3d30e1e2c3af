/*
 * Multi-child token that dispatches to visitBlank and exposes its children by position as rows.
 */
package com.tf.spreadsheet.doc.formula;

public final class BlankToken extends MultiChildNode {

    public BlankToken(int dummy) {
        super(13);
    }

    @Override
    public final Object accept(TokenVisitor visitor, Object data) {
        return visitor.visitBlank(this, data);
    }

    /** The rows of the array constant (its children). */
    public final int getRowCount() {
        return getType();
    }

    /**
     * Reads the child at index through the inherited get, so index follows the order children were
     * added or inserted.
     */
    public final FormulaNode getRow(int index) {
        return get(index);
    }
}
