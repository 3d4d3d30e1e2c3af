package com.tf.show.doc.anim;

/**
 * ST_TLBehaviorAccumulateType: whether repeats accumulate.
 */
public enum STTLBehaviorAccumulateType implements SimpleTypeEnum {
    NONE("none"),
    ALWAYS("always");

    public final String value;

    STTLBehaviorAccumulateType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLBehaviorAccumulateType getSTTLBehaviorAccumulateType(int ordinal) {
        STTLBehaviorAccumulateType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLBehaviorAccumulateType fromValue(String value) {
        for (STTLBehaviorAccumulateType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
