/*
 * Holds one float in the val attribute; it can be written either boxed or as a primitive.
 */
package com.tf.show.doc.anim;

/**
 * A float value (p:fltVal).
 */
public class CTTLAnimVariantFloatVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantFloatVal(String name) {
        super(name);
    }

    public Float getValue() {
        return floatValue("val");
    }

    public void setValue(Float value) {
        setAttribute("val", value);
    }

    /**
     * Boxes the primitive with Float.valueOf, so this overload never stores null.
     */
    public void setValue(float value) {
        setAttribute("val", Float.valueOf(value));
    }
}
