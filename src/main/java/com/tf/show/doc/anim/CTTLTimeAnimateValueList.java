/*
 * An ordered list of CTTLTimeAnimateValue children. add appends, size counts all child nodes, and
 * get casts the child at an index from 0 to size() - 1.
 */
package com.tf.show.doc.anim;

/**
 * The values of an animation (p:tavLst).
 */
public class CTTLTimeAnimateValueList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeAnimateValueList(String name) {
        super(name);
    }

    public int size() {
        return getChildNodes().size();
    }

    public CTTLTimeAnimateValue get(int index) {
        return (CTTLTimeAnimateValue) getChildNode(index);
    }

    public void add(CTTLTimeAnimateValue item) {
        appendChildNode(item);
    }
}
