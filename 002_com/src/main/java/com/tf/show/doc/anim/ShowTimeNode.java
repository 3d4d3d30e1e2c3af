package com.tf.show.doc.anim;

public abstract class ShowTimeNode extends DocElement {

    private static final long serialVersionUID = 1L;

    public ShowTimeNode(String name) {
        super(name);
    }
}
