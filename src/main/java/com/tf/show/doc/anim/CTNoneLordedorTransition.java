/*
 * Wraps an extended transition whose dir attribute holds an STTransitionNoneLordedorType and whose
 * type attribute names the effect as a string; create$ only calls the constructor.
 */
package com.tf.show.doc.anim;

/**
 * An extended transition (hncExtTransition) with no direction.
 */
public class CTNoneLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTNoneLordedorTransition(String name) {
        super(name);
    }

    public static CTNoneLordedorTransition create$(String name) {
        return new CTNoneLordedorTransition(name);
    }

    public STTransitionNoneLordedorType getDirection() {
        return enumValue("dir", STTransitionNoneLordedorType.class);
    }

    public void setDirection(STTransitionNoneLordedorType value) {
        setAttribute("dir", value);
    }

    /**
     * Hands the ordinal and the enum class to setEnumOrdinal; the number means a position in
     * STTransitionNoneLordedorType's declaration order.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionNoneLordedorType.class, ordinal);
    }

    /** The effect of the extended transition (its type attribute). */
    public String getType() {
        return stringValue("type");
    }

    public void setType(String type) {
        setAttribute("type", type);
    }
}
