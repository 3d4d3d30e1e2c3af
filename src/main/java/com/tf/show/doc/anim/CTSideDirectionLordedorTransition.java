/*
 * Wraps an extended transition toward a side: dir holds an STTransitionSideDirectionLordedorType
 * and type names the effect as a string; create$ only calls the constructor.
 */
package com.tf.show.doc.anim;

/**
 * An extended transition (hncExtTransition) towards a side.
 */
public class CTSideDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTSideDirectionLordedorTransition(String name) {
        super(name);
    }

    public static CTSideDirectionLordedorTransition create$(String name) {
        return new CTSideDirectionLordedorTransition(name);
    }

    public STTransitionSideDirectionLordedorType getDirection() {
        return enumValue("dir", STTransitionSideDirectionLordedorType.class);
    }

    public void setDirection(STTransitionSideDirectionLordedorType value) {
        setAttribute("dir", value);
    }

    /**
     * Hands the ordinal and the enum class to setEnumOrdinal; the number means a position in
     * STTransitionSideDirectionLordedorType's declaration order, which any reordering would shift.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionSideDirectionLordedorType.class, ordinal);
    }

    /** The effect of the extended transition (its type attribute). */
    public String getType() {
        return stringValue("type");
    }

    public void setType(String type) {
        setAttribute("type", type);
    }
}
