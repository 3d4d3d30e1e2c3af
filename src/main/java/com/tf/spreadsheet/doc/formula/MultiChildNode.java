/*
 * Tree node holding an optional parent, a positional child array, two flag bytes and an index into
 * FormulaTreeConstants.nodeNames that toString uses. insertChild places a child at a slot and
 * grows the array to exactly that slot plus one when needed. getType reports the array length, 0
 * when there is none.
 */
package com.tf.spreadsheet.doc.formula;

public class MultiChildNode implements FormulaNode {

    protected FormulaNode parent;
    protected FormulaNode[] children;
    byte flags1, flags2;
    public int index;
    
    public MultiChildNode(int index) {
        this.index = index;
    }
    
    @Override
    public final void addChild(FormulaNode parent) {
        // Records the argument as this node's parent; the child array is untouched.
        this.parent = parent;
    }

    public final FormulaNode getParent() {
        return parent;
    }

    @Override
    public final void insertChild(FormulaNode child, int idx) {

        if (children == null) {
            // Slots below idx that were never filled stay null; inserting first at idx 2 gives
            // three slots with 0 and 1 null.
            children = new FormulaNode[idx+1];
        } else if (idx >= children.length) {
            FormulaNode[] tmp = new FormulaNode[idx+1];
            System.arraycopy(children, 0, tmp, 0, children.length);
            children = tmp;
        }
        children[idx] = child;
    }

    @Override
    public final FormulaNode get(int idx) {
        return children[idx];
    }
    
    @Override
    public final int getType() {
        return children == null ? 0 : children.length;
    }

    @Override
    public Object accept(TokenVisitor c, Object arg) {
        // The argument is not passed on; the visitor receives only the node.
        return c.visit(this);
    }
    
    public final Object acceptChildren(TokenVisitor c, Object arg) {

        if (children != null) {
            for (int i=0; i<children.length; i++) {
                children[i].accept(c, arg);
            }
        }
        return arg;
    }
    
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append(FormulaTreeConstants.nodeNames[index]);
        buf.append(" | ").append(flags1);
        buf.append(" | ").append(flags2);
        return buf.toString();
    }
}
