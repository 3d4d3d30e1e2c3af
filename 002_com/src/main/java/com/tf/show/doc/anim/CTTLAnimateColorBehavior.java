package com.tf.show.doc.anim;

public class CTTLAnimateColorBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLAnimateColorBehavior(String name) {
        super(name);
    }
}
