package com.tf.show.doc.anim;

public class CTTLAnimateBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateBehavior(String name) {
        super(name);
    }
}
