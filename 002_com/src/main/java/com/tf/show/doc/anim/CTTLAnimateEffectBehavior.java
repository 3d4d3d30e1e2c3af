package com.tf.show.doc.anim;

public class CTTLAnimateEffectBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateEffectBehavior(String name) {
        super(name);
    }
}
