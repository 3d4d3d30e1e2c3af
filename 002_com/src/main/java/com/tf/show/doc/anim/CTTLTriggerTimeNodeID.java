package com.tf.show.doc.anim;

public class CTTLTriggerTimeNodeID extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTriggerTimeNodeID(String name) {
        super(name);
    }
}
