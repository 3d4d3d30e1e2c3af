package com.tf.show.doc.anim;

public class CTTLAnimateRotationBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateRotationBehavior(String name) {
        super(name);
    }
}
