package com.tf.show.doc.anim;

/**
 * ST_TLBehaviorTransformType: whether a behavior transforms the shape or its image.
 */
public enum STTLBehaviorTransformType implements SimpleTypeEnum {
    POINT("pt"),
    IMAGE("img");

    public final String value;

    STTLBehaviorTransformType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLBehaviorTransformType getSTTLBehaviorTransformType(int ordinal) {
        STTLBehaviorTransformType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLBehaviorTransformType fromValue(String value) {
        for (STTLBehaviorTransformType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
