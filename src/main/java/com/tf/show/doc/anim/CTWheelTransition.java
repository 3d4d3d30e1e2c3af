/*
 * Stores the spoke count in the spokes attribute.
 */
package com.tf.show.doc.anim;

/**
 * A wheel transition (p:wheel): its number of spokes.
 */
public class CTWheelTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTWheelTransition(String name) {
        super(name);
    }

    public static CTWheelTransition create$(String name) {
        return new CTWheelTransition(name);
    }

    public Long getSpokes() {
        // Converts a Number or parses text; null when unset or not a whole number.
        return longValue("spokes");
    }

    public void setSpokes(Long value) {
        // Null removes the attribute.
        setAttribute("spokes", value);
    }
}
