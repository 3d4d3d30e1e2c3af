/*
 * Wraps a transition toward a side with one dir attribute of type STTransitionSideDirectionType,
 * set as a constant or from an ordinal.
 */
package com.tf.show.doc.anim;

/**
 * A transition towards a side (p:push, p:wipe).
 */
public class CTSideDirectionTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSideDirectionTransition(String name) {
        super(name);
    }

    public static CTSideDirectionTransition create$(String name) {
        return new CTSideDirectionTransition(name);
    }

    public STTransitionSideDirectionType getDirection() {
        return enumValue("dir", STTransitionSideDirectionType.class);
    }

    public void setDirection(STTransitionSideDirectionType value) {
        setAttribute("dir", value);
    }

    /**
     * Ordinal counterpart of setDirection; the number is a position in
     * STTransitionSideDirectionType's declaration order.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionSideDirectionType.class, ordinal);
    }
}
