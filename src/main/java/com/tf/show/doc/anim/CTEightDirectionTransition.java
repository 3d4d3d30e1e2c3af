/*
 * Wraps a transition toward a side or corner with one dir attribute of type
 * STTransitionEightDirectionType, set as a constant or from an ordinal.
 */
package com.tf.show.doc.anim;

/**
 * A transition towards a side or corner (p:cover, p:pull).
 */
public class CTEightDirectionTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTEightDirectionTransition(String name) {
        super(name);
    }

    public static CTEightDirectionTransition create$(String name) {
        return new CTEightDirectionTransition(name);
    }

    public STTransitionEightDirectionType getDirection() {
        return enumValue("dir", STTransitionEightDirectionType.class);
    }

    public void setDirection(STTransitionEightDirectionType value) {
        setAttribute("dir", value);
    }

    /**
     * Ordinal counterpart of setDirection; the number is a position in
     * STTransitionEightDirectionType's declaration order.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionEightDirectionType.class, ordinal);
    }
}
