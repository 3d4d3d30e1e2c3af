package com.tf.show.doc.anim;

public class CTTLTimeNodeParallel extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public CTTLTimeNodeParallel(String name) {
        super(name);
    }
}
