/*
 * Holds one boolean in the val attribute, read back as a Boolean object through booleanValue.
 */
package com.tf.show.doc.anim;

/**
 * A boolean value (p:boolVal).
 */
public class CTTLAnimVariantBooleanVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantBooleanVal(String name) {
        super(name);
    }

    public Boolean getValue() {
        return booleanValue("val");
    }

    public void setValue(Boolean value) {
        setAttribute("val", value);
    }
}
