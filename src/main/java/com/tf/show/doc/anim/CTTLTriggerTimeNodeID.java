package com.tf.show.doc.anim;

/**
 * The time node a condition waits for (p:tn).
 */
public class CTTLTriggerTimeNodeID extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLTriggerTimeNodeID(String name) {
        super(name);
    }

    public Long getValue() {
        return longValue("val");
    }

    public void setValue(long value) {
        setAttribute("val", Long.valueOf(value));
    }
}
