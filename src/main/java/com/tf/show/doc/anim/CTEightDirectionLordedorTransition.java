/*
 * Wraps an extended transition toward a side or corner: dir holds an
 * STTransitionEightDirectionLordedorType and type names the effect as a string; create$ only calls
 * the constructor.
 */
package com.tf.show.doc.anim;

/**
 * An extended transition (hncExtTransition) towards a side or corner.
 */
public class CTEightDirectionLordedorTransition extends DocElement {

    private static final long serialVersionUID = 1L;

    public CTEightDirectionLordedorTransition(String name) {
        super(name);
    }

    public static CTEightDirectionLordedorTransition create$(String name) {
        return new CTEightDirectionLordedorTransition(name);
    }

    public STTransitionEightDirectionLordedorType getDirection() {
        return enumValue("dir", STTransitionEightDirectionLordedorType.class);
    }

    public void setDirection(STTransitionEightDirectionLordedorType value) {
        setAttribute("dir", value);
    }

    /**
     * Hands the ordinal and the enum class to setEnumOrdinal; the meaning of the number rests on
     * the declaration order of STTransitionEightDirectionLordedorType's constants.
     */
    public void setDirectionFromInt(int ordinal) {
        setEnumOrdinal("dir", STTransitionEightDirectionLordedorType.class, ordinal);
    }

    /** The effect of the extended transition (its type attribute). */
    public String getType() {
        return stringValue("type");
    }

    public void setType(String type) {
        setAttribute("type", type);
    }
}
