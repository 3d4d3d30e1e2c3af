package com.tf.show.doc.anim;

public class CTTLIterateIntervalPercentage extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLIterateIntervalPercentage(String name) {
        super(name);
    }
}
