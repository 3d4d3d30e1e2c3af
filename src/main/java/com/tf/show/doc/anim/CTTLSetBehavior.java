package com.tf.show.doc.anim;

/**
 * A setting of an attribute (p:set): the value it sets.
 */
public class CTTLSetBehavior extends ShowAnimationNode {

    private static final long serialVersionUID = 1L;

    public CTTLSetBehavior(String name) {
        super(name);
    }

    public CTTLAnimVariant getTo() {
        return (CTTLAnimVariant) getChildNode("to");
    }

    public void setTo(CTTLAnimVariant value) {
        setChild("to", value);
    }
}
