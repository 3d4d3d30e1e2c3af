package com.tf.show.doc.anim;

public abstract class ShowMediaNode extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public ShowMediaNode(String name) {
        super(name);
    }
}
