package com.tf.show.doc.anim;

public class CTTLAnimateMotionBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateMotionBehavior(String name) {
        super(name);
    }
}
