/*
 * Holds one string in the val attribute, read back through stringValue.
 */
package com.tf.show.doc.anim;

/**
 * A string value (p:strVal).
 */
public class CTTLAnimVariantStringVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantStringVal(String name) {
        super(name);
    }

    public String getValue() {
        return stringValue("val");
    }

    public void setValue(String value) {
        setAttribute("val", value);
    }
}
