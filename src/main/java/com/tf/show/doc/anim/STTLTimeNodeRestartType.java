package com.tf.show.doc.anim;

/**
 * ST_TLTimeNodeRestartType: when a time node may restart.
 */
public enum STTLTimeNodeRestartType implements SimpleTypeEnum {
    ALWAYS("always"),
    WHEN_NOT_ACTIVE("whenNotActive"),
    NEVER("never");

    public final String value;

    STTLTimeNodeRestartType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLTimeNodeRestartType getSTTLTimeNodeRestartType(int ordinal) {
        STTLTimeNodeRestartType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLTimeNodeRestartType fromValue(String value) {
        for (STTLTimeNodeRestartType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
