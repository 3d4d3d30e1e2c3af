package com.tf.show.doc.anim;

public class CTSplitTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSplitTransition(String name) {
        super(name);
    }
}
