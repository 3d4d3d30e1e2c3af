package com.tf.show.doc.anim;

/**
 * ST_TLNextActionType: what a sequence does on next.
 */
public enum STTLNextActionType implements SimpleTypeEnum {
    NONE("none"),
    SEEK("seek");

    public final String value;

    STTLNextActionType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLNextActionType getSTTLNextActionType(int ordinal) {
        STTLNextActionType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLNextActionType fromValue(String value) {
        for (STTLNextActionType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
