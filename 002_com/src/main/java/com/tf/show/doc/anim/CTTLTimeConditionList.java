package com.tf.show.doc.anim;

public class CTTLTimeConditionList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeConditionList(String name) {
        super(name);
    }
}
