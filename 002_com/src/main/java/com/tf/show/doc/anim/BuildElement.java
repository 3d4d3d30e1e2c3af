package com.tf.show.doc.anim;

public abstract class BuildElement extends DocElement {

    private static final long serialVersionUID = 1L;

    public BuildElement(String name) {
        super(name);
    }
}
