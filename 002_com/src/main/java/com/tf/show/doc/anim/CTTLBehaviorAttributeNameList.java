package com.tf.show.doc.anim;

public class CTTLBehaviorAttributeNameList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLBehaviorAttributeNameList(String name) {
        super(name);
    }
}
