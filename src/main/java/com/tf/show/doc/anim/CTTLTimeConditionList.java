/*
 * Holds condition elements as children in append order; size and get read that child list
 * directly.
 */
package com.tf.show.doc.anim;

/**
 * A list of time conditions (p:stCondLst, p:endCondLst, p:prevCondLst, p:nextCondLst).
 */
public class CTTLTimeConditionList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeConditionList(String name) {
        super(name);
    }

    public int size() {
        return getChildNodes().size();
    }

    public CTTLTimeCondition get(int index) {
        // An index outside 0 to size()-1 returns null, because getChildNode checks the range.
        return (CTTLTimeCondition) getChildNode(index);
    }

    public void add(CTTLTimeCondition item) {
        appendChildNode(item);
    }
}
