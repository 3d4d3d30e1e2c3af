package com.tf.show.doc.anim;

public class CTTLCommonBehaviorData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLCommonBehaviorData(String name) {
        super(name);
    }
}
