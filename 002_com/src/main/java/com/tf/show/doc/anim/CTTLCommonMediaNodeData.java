package com.tf.show.doc.anim;

public class CTTLCommonMediaNodeData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLCommonMediaNodeData(String name) {
        super(name);
    }
}
