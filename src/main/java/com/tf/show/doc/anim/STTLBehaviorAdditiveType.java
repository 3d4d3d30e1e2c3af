package com.tf.show.doc.anim;

/**
 * ST_TLBehaviorAdditiveType: how a behavior combines with the others.
 */
public enum STTLBehaviorAdditiveType implements SimpleTypeEnum {
    BASE("base"),
    SUM("sum"),
    REPLACE("repl"),
    MULTIPLY("mult"),
    NONE("none");

    public final String value;

    STTLBehaviorAdditiveType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLBehaviorAdditiveType getSTTLBehaviorAdditiveType(int ordinal) {
        STTLBehaviorAdditiveType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLBehaviorAdditiveType fromValue(String value) {
        for (STTLBehaviorAdditiveType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
