package com.tf.show.doc.anim;

/**
 * An exclusive time node (p:excl): one of its time nodes runs at a time.
 */
public class CTTLTimeNodeExclusive extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public CTTLTimeNodeExclusive(String name) {
        super(name);
    }
}
