/*
 * Clears the two flag bytes of every node in a formula tree, depth first. Each typed visit hands
 * its node to reset, which zeroes flags1 and flags2. It then has the node pass this visitor to
 * each child with a null argument, so one call on the root reaches the whole tree. Every visit
 * returns null and ignores its argument.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * 수식 상태를 리셋한다.
 */
public final class FormulaStateResetter implements TokenVisitor {

    @Override
    public final Object visit(MultiChildNode ic) {
        reset(ic);
        return null;
    }

    @Override
    public final Object visit(ExpToken exp, Object arg) {
        reset(exp);
        return null;
    }

    @Override
    public final Object visit(ErrorToken err, Object arg) {
        reset(err);
        return null;
    }

    @Override
    public final Object visit(ByteValueToken2 tsvToken, Object arg) {
        reset(tsvToken);
        return null;
    }

    @Override
    public final Object visit(ReferenceToken refTsc, Object arg) {
        reset(refTsc);
        return null;
    }

    @Override
    public final Object visit(RangeOperandToken rangeOperandToken, Object arg) {
        reset(rangeOperandToken);
        return null;
    }

    @Override
    public final Object visit(ParenToken parenToken, Object arg) {
        reset(parenToken);
        return null;
    }

    @Override
    public final Object visit(NameReferenceToken nameRefTsc, Object arg) {
        reset(nameRefTsc);
        return null;
    }

    @Override
    public final Object visit(AttributeToken attributeToken, Object arg) {
        reset(attributeToken);
        return null;
    }

    @Override
    public final Object visit(NumberToken numTsc, Object arg) {
        reset(numTsc);
        return null;
    }

    @Override
    public final Object visit(FunctionNameToken functionNameToken, Object arg) {
        reset(functionNameToken);
        return null;
    }

    @Override
    public final Object visit(BooleanToken booleanToken, Object arg) {
        reset(booleanToken);
        return null;
    }

    @Override
    public final Object visit(BlankToken blankToken, Object arg) {
        reset(blankToken);
        return null;
    }

    @Override
    public final Object visit(AreaReferenceToken referenceTsc, Object arg) {
        reset(referenceTsc);
        return null;
    }

    private void reset(MultiChildNode ic) {

        // Flags are cleared before recursing, so a node is already reset when its children are
        // visited.
        ic.flags1 = 0;
        ic.flags2 = 0;
        // A node with no child array ends the recursion there.
        ic.acceptChildren(this, null);
    }
}
