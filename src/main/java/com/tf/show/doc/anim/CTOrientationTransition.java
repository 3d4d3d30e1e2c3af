/*
 * Wraps a horizontal or vertical transition whose dir attribute holds an STDirection, set as a
 * constant or from an ordinal.
 */
package com.tf.show.doc.anim;

/**
 * A horizontal or vertical transition (p:blinds, p:checker, p:comb, p:randomBar).
 */
public class CTOrientationTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTOrientationTransition(String name) {
        super(name);
    }

    public static CTOrientationTransition create$(String name) {
        return new CTOrientationTransition(name);
    }

    public STDirection getDirection() {
        return enumValue("dir", STDirection.class);
    }

    public void setDirection(STDirection value) {
        setAttribute("dir", value);
    }

    /**
     * Ordinal counterpart of setDirection; the number is a position in STDirection's declaration
     * order.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STDirection.class, ordinal);
    }
}
