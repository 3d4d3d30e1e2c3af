package com.tf.show.doc.anim;

/**
 * ST_TLAnimateBehaviorValueType: the type of the values an animation sets.
 */
public enum STTLAnimateBehaviorValueType implements SimpleTypeEnum {
    STRING("str"),
    NUMBER("num"),
    COLOR("clr");

    public final String value;

    STTLAnimateBehaviorValueType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLAnimateBehaviorValueType getSTTLAnimateBehaviorValueType(int ordinal) {
        STTLAnimateBehaviorValueType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLAnimateBehaviorValueType fromValue(String value) {
        for (STTLAnimateBehaviorValueType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
