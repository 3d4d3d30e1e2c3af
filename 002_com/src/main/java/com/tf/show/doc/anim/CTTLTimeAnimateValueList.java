package com.tf.show.doc.anim;

public class CTTLTimeAnimateValueList extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTimeAnimateValueList(String name) {
        super(name);
    }
}
