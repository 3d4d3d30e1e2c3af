/*
 * Contract for formula tree nodes: a type code, indexed children, child addition or insertion, and
 * visitor dispatch returning a result.
 */
package com.tf.spreadsheet.doc.formula;

public interface FormulaNode {

    public int getType();

    public FormulaNode get(int index);

    public Object accept(TokenVisitor parser, Object data);

    void addChild(FormulaNode child);

    void insertChild(FormulaNode child, int index);

}
