package com.tf.show.doc.anim;

/**
 * A list of time nodes (p:tnLst, p:childTnLst, p:subTnLst).
 */
public class CTTimeNodeList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTimeNodeList(String name) {
        super(name);
    }

    public int size() {
        return getChildNodes().size();
    }

    /** The time node at the index, or null. */
    public ShowTimeNode get(int index) {
        DocElement element = getChildNode(index);
        return element instanceof ShowTimeNode ? (ShowTimeNode) element : null;
    }
}
