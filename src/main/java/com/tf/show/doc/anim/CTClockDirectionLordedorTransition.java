/*
 * Wraps an extended transition whose dir attribute holds an STTransitionClockDirectionLordedorType
 * and whose type attribute names the effect as plain text; create$ does no more than the
 * constructor.
 */
package com.tf.show.doc.anim;

/**
 * An extended transition (hncExtTransition) that turns clockwise or counterclockwise.
 */
public class CTClockDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTClockDirectionLordedorTransition(String name) {
        super(name);
    }

    public static CTClockDirectionLordedorTransition create$(String name) {
        return new CTClockDirectionLordedorTransition(name);
    }

    public STTransitionClockDirectionLordedorType getDirection() {
        return enumValue("dir", STTransitionClockDirectionLordedorType.class);
    }

    public void setDirection(STTransitionClockDirectionLordedorType value) {
        setAttribute("dir", value);
    }

    /**
     * Passes the enum class with the ordinal to setEnumOrdinal; ordinals follow the declaration
     * order of the enum's constants, so reordering those constants changes what a stored ordinal
     * means.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionClockDirectionLordedorType.class, ordinal);
    }

    /** The effect of the extended transition (its type attribute). */
    public String getType() {
        return stringValue("type");
    }

    public void setType(String type) {
        setAttribute("type", type);
    }
}
