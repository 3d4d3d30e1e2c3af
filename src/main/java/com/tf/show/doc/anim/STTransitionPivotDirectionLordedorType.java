package com.tf.show.doc.anim;

/**
 * The corner and way an extended pivot transition (hncExtTransition) turns.
 */
public enum STTransitionPivotDirectionLordedorType implements SimpleTypeEnum {
    PIVOTLEFTUPIN("pivotleftupin"),
    PIVOTLEFTUPOUT("pivotleftupout"),
    PIVOTLEFTDOWNIN("pivotleftdownin"),
    PIVOTLEFTDOWNOUT("pivotleftdownout"),
    PIVOTRIGHTUPIN("pivotrightupin"),
    PIVOTRIGHTUPOUT("pivotrightupout"),
    PIVOTRIGHTDOWNIN("pivotrightdownin"),
    PIVOTRIGHTDOWNOUT("pivotrightdownout");

    public final String value;

    STTransitionPivotDirectionLordedorType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTransitionPivotDirectionLordedorType getSTTransitionPivotDirectionLordedorType(int ordinal) {
        STTransitionPivotDirectionLordedorType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTransitionPivotDirectionLordedorType fromValue(String value) {
        for (STTransitionPivotDirectionLordedorType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
