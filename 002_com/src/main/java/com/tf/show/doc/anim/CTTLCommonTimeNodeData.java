package com.tf.show.doc.anim;

public class CTTLCommonTimeNodeData extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLCommonTimeNodeData(String name) {
        super(name);
    }
}
