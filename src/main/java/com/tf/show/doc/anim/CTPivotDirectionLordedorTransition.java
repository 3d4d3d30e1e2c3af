/*
 * Wraps an extended transition that pivots on a corner: dir holds an
 * STTransitionPivotDirectionLordedorType and type names the effect as a string; create$ only calls
 * the constructor.
 */
package com.tf.show.doc.anim;

/**
 * An extended transition (hncExtTransition) that pivots on a corner.
 */
public class CTPivotDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTPivotDirectionLordedorTransition(String name) {
        super(name);
    }

    public static CTPivotDirectionLordedorTransition create$(String name) {
        return new CTPivotDirectionLordedorTransition(name);
    }

    public STTransitionPivotDirectionLordedorType getDirection() {
        return enumValue("dir", STTransitionPivotDirectionLordedorType.class);
    }

    public void setDirection(STTransitionPivotDirectionLordedorType value) {
        setAttribute("dir", value);
    }

    /**
     * Hands the ordinal and the enum class to setEnumOrdinal; the number means a position in
     * STTransitionPivotDirectionLordedorType's declaration order, so reordering the enum changes
     * its meaning.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionPivotDirectionLordedorType.class, ordinal);
    }

    /** The effect of the extended transition (its type attribute). */
    public String getType() {
        return stringValue("type");
    }

    public void setType(String type) {
        setAttribute("type", type);
    }
}
