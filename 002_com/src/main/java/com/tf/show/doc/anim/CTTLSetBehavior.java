package com.tf.show.doc.anim;

public class CTTLSetBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLSetBehavior(String name) {
        super(name);
    }
}
