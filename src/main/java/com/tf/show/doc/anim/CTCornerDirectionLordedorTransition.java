/*
 * Wraps an extended transition toward a corner: dir holds an
 * STTransitionCornerDirectionLordedorType and type holds the effect name as a string; create$ only
 * calls the constructor.
 */
package com.tf.show.doc.anim;

/**
 * An extended transition (hncExtTransition) towards a corner.
 */
public class CTCornerDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTCornerDirectionLordedorTransition(String name) {
        super(name);
    }

    public static CTCornerDirectionLordedorTransition create$(String name) {
        return new CTCornerDirectionLordedorTransition(name);
    }

    public STTransitionCornerDirectionLordedorType getDirection() {
        return enumValue("dir", STTransitionCornerDirectionLordedorType.class);
    }

    public void setDirection(STTransitionCornerDirectionLordedorType value) {
        setAttribute("dir", value);
    }

    /**
     * Sets dir from an ordinal through setEnumOrdinal, which is given the enum class; an ordinal
     * is a constant's position in declaration order, so it depends on how the enum is ordered.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionCornerDirectionLordedorType.class, ordinal);
    }

    /** The effect of the extended transition (its type attribute). */
    public String getType() {
        return stringValue("type");
    }

    public void setType(String type) {
        setAttribute("type", type);
    }
}
