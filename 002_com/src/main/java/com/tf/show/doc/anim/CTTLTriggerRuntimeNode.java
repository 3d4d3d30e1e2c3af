package com.tf.show.doc.anim;

public class CTTLTriggerRuntimeNode extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTriggerRuntimeNode(String name) {
        super(name);
    }
}
