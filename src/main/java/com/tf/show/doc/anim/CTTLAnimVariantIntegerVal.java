/*
 * Holds one integer in the val attribute, read back through integerValue; it can be written either
 * boxed or as a primitive.
 */
package com.tf.show.doc.anim;

/**
 * An integer value (p:intVal).
 */
public class CTTLAnimVariantIntegerVal extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTTLAnimVariantIntegerVal(String name) {
        super(name);
    }

    public Integer getValue() {
        return integerValue("val");
    }

    public void setValue(Integer value) {
        setAttribute("val", value);
    }

    /**
     * Boxes the primitive with Integer.valueOf, so this overload never stores null.
     */
    public void setValue(int value) {
        setAttribute("val", Integer.valueOf(value));
    }
}
