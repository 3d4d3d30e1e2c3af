package com.tf.show.doc.anim;

public abstract class ShowAnimationNode extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public ShowAnimationNode(String name) {
        super(name);
    }
}
