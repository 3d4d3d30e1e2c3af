/*
 * Wraps a corner-direction transition with one dir attribute of type
 * STTransitionCornerDirectionType, read and written as a constant or written from an ordinal.
 */
package com.tf.show.doc.anim;

/**
 * A transition towards a corner (p:strips).
 */
public class CTCornerDirectionTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTCornerDirectionTransition(String name) {
        super(name);
    }

    public static CTCornerDirectionTransition create$(String name) {
        return new CTCornerDirectionTransition(name);
    }

    public STTransitionCornerDirectionType getDirection() {
        return enumValue("dir", STTransitionCornerDirectionType.class);
    }

    public void setDirection(STTransitionCornerDirectionType value) {
        setAttribute("dir", value);
    }

    /**
     * Ordinal counterpart of setDirection; the number is a position in
     * STTransitionCornerDirectionType's declaration order.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionCornerDirectionType.class, ordinal);
    }
}
