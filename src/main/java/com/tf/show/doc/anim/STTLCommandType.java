package com.tf.show.doc.anim;

/**
 * ST_TLCommandType: the kind of a command behavior.
 */
public enum STTLCommandType implements SimpleTypeEnum {
    EVENT("evt"),
    CALL("call"),
    VERB("verb");

    public final String value;

    STTLCommandType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLCommandType getSTTLCommandType(int ordinal) {
        STTLCommandType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLCommandType fromValue(String value) {
        for (STTLCommandType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
