package com.tf.show.doc.anim;

/**
 * A parallel time node (p:par): its time nodes run together.
 */
public class CTTLTimeNodeParallel extends ShowTimeNode {

    private static final long serialVersionUID = 1L;

    public CTTLTimeNodeParallel(String name) {
        super(name);
    }

    public void setTimeNodeData(CTTLCommonTimeNodeData data) {
        setChild("cTn", data);
    }
}
