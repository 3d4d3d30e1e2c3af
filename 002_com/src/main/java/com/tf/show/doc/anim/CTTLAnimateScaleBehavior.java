package com.tf.show.doc.anim;

public class CTTLAnimateScaleBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateScaleBehavior(String name) {
        super(name);
    }
}
