package com.tf.show.doc.anim;

public class CTTLTimeNodeSequence extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public CTTLTimeNodeSequence(String name) {
        super(name);
    }
}
