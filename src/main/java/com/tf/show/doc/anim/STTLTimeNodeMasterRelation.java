package com.tf.show.doc.anim;

/**
 * ST_TLTimeNodeMasterRelation: the click a sub time node goes with.
 */
public enum STTLTimeNodeMasterRelation implements SimpleTypeEnum {
    SAME_CLICK("sameClick"),
    LAST_CLICK("lastClick"),
    NEXT_CLICK("nextClick");

    public final String value;

    STTLTimeNodeMasterRelation(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLTimeNodeMasterRelation getSTTLTimeNodeMasterRelation(int ordinal) {
        STTLTimeNodeMasterRelation[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLTimeNodeMasterRelation fromValue(String value) {
        for (STTLTimeNodeMasterRelation v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
