package com.tf.show.doc.anim;

public class CTTLIterateData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLIterateData(String name) {
        super(name);
    }
}
