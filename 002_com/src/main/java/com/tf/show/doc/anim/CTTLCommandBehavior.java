package com.tf.show.doc.anim;

public class CTTLCommandBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLCommandBehavior(String name) {
        super(name);
    }
}
