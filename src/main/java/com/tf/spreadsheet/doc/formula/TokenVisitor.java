/*
 * Gives each parse-node kind several visit methods whose defaults call one another, so a visitor
 * overrides whichever name suits it and calls made under the other names reach that override. A
 * visitor must override at least one method in the ring of every node kind it can meet. If it
 * overrides none, the defaults call one another without end until the stack overflows.
 */
package com.tf.spreadsheet.doc.formula;

/**
 * Visits the nodes of a parse tree. Each node kind has its visit under more than one name (the
 * node's accept calls one, the visitors implement another); the names of a kind hand on to one
 * another in a ring, so a visitor implements any one of them. ByteValueToken goes to the plain
 * node visit.
 */
public interface TokenVisitor {

    /**
     * The MultiChildNode ring has two names and no data argument. ByteValueToken joins it through
     * visitByteValue, so an override of visit(MultiChildNode) or visitAttributes also serves those
     * nodes unless visitByteValue is overridden.
     */
    default Object visit(MultiChildNode node) {
        return visitAttributes(node);
    }

    default Object visitAttributes(MultiChildNode node) {
        return visit(node);
    }

    default Object visitByteValue(ByteValueToken node) {
        return visit((MultiChildNode) node);
    }

    /**
     * ExpToken, ByteValueToken2, ReferenceToken, NameReferenceToken, AttributeToken, NumberToken,
     * FunctionNameToken, BooleanToken and AreaReferenceToken each ring between two names, as this
     * pair does.
     */
    default Object visitParenthesis(ExpToken node, Object data) {
        return visit(node, data);
    }

    default Object visit(ExpToken node, Object data) {
        return visitParenthesis(node, data);
    }

    /**
     * ErrorToken rings through three names: visit calls visitError, which calls visitOperator,
     * which calls visit again. Overriding any one of the three breaks the ring there.
     */
    default Object visitOperator(ErrorToken node, Object data) {
        return visit(node, data);
    }

    default Object visit(ErrorToken node, Object data) {
        return visitError(node, data);
    }

    default Object visitError(ErrorToken node, Object data) {
        return visitOperator(node, data);
    }

    default Object visit(ByteValueToken2 node, Object data) {
        return visitAttrWrapper(node, data);
    }

    default Object visitAttrWrapper(ByteValueToken2 node, Object data) {
        return visit(node, data);
    }

    default Object visit(ReferenceToken node, Object data) {
        return visitSpacer(node, data);
    }

    default Object visitSpacer(ReferenceToken node, Object data) {
        return visit(node, data);
    }

    default Object visitRangeOperand(RangeOperandToken node, Object data) {
        return visit(node, data);
    }

    /**
     * RangeOperandToken also rings through three names: visit, then visitFunction, then
     * visitRangeOperand, then back to visit.
     */
    default Object visit(RangeOperandToken node, Object data) {
        return visitFunction(node, data);
    }

    default Object visitFunction(RangeOperandToken node, Object data) {
        return visitRangeOperand(node, data);
    }

    default Object visitParenToken(ParenToken node, Object data) {
        return visit(node, data);
    }

    /**
     * ParenToken rings through visit, then visitBlank, then visitParenToken.
     */
    default Object visit(ParenToken node, Object data) {
        return visitBlank(node, data);
    }

    /**
     * visitBlank and visitError are each declared for two node types. Java picks the overload by
     * the argument's static type, so overriding visitBlank(ParenToken) leaves
     * visitBlank(BlankToken) untouched.
     */
    default Object visitBlank(ParenToken node, Object data) {
        return visitParenToken(node, data);
    }

    default Object visit(NameReferenceToken node, Object data) {
        return visitString(node, data);
    }

    default Object visitString(NameReferenceToken node, Object data) {
        return visit(node, data);
    }

    default Object visitArea(AttributeToken node, Object data) {
        return visit(node, data);
    }

    default Object visit(AttributeToken node, Object data) {
        return visitArea(node, data);
    }

    default Object visitNumber(NumberToken node, Object data) {
        return visit(node, data);
    }

    default Object visit(NumberToken node, Object data) {
        return visitNumber(node, data);
    }

    /**
     * This visitError is a separate overload from the ErrorToken one, so an ErrorToken override
     * does not catch FunctionNameToken nodes.
     */
    default Object visitError(FunctionNameToken node, Object data) {
        return visit(node, data);
    }

    default Object visit(FunctionNameToken node, Object data) {
        return visitError(node, data);
    }

    default Object visitBoolean(BooleanToken node, Object data) {
        return visit(node, data);
    }

    default Object visit(BooleanToken node, Object data) {
        return visitBoolean(node, data);
    }

    default Object visitBlank(BlankToken node, Object data) {
        return visit(node, data);
    }

    /**
     * BlankToken rings through visit, then visitArray, then visitBlank, then back to visit.
     */
    default Object visit(BlankToken node, Object data) {
        return visitArray(node, data);
    }

    default Object visitArray(BlankToken node, Object data) {
        return visitBlank(node, data);
    }

    default Object visit(AreaReferenceToken node, Object data) {
        return visitNameRef(node, data);
    }

    default Object visitNameRef(AreaReferenceToken node, Object data) {
        return visit(node, data);
    }
}
