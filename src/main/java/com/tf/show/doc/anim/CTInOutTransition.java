/*
 * Wraps a transition with one dir attribute of type STTransitionInOutDirectionType, set as a
 * constant or from an ordinal.
 */
package com.tf.show.doc.anim;

/**
 * A transition in or out (p:zoom).
 */
public class CTInOutTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTInOutTransition(String name) {
        super(name);
    }

    public static CTInOutTransition create$(String name) {
        return new CTInOutTransition(name);
    }

    public STTransitionInOutDirectionType getDirection() {
        return enumValue("dir", STTransitionInOutDirectionType.class);
    }

    public void setDirection(STTransitionInOutDirectionType value) {
        setAttribute("dir", value);
    }

    /**
     * Ordinal counterpart of setDirection; the number is a position in
     * STTransitionInOutDirectionType's declaration order.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionInOutDirectionType.class, ordinal);
    }
}
