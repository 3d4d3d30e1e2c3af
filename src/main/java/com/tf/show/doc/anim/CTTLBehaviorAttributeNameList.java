/*
 * Holds an ordered list of StringElement children, which add appends and get reads back by
 * position.
 */
package com.tf.show.doc.anim;

/**
 * The attributes a behavior animates (p:attrNameLst), each a p:attrName.
 */
public class CTTLBehaviorAttributeNameList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLBehaviorAttributeNameList(String name) {
        super(name);
    }

    public void add(StringElement name) {
        appendChildNode(name);
    }

    public int size() {
        return getChildNodes().size();
    }

    /**
     * Casts the child at index to StringElement. Valid indexes run from 0 to size() - 1.
     */
    public StringElement get(int index) {
        return (StringElement) getChildNode(index);
    }
}
