package com.tf.show.doc.anim;

/**
 * ST_TLBehaviorOverrideType: how a behavior overrides the text styles.
 */
public enum STTLBehaviorOverrideType implements SimpleTypeEnum {
    NORMAL("normal"),
    CHILD_STYLE("childStyle");

    public final String value;

    STTLBehaviorOverrideType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLBehaviorOverrideType getSTTLBehaviorOverrideType(int ordinal) {
        STTLBehaviorOverrideType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLBehaviorOverrideType fromValue(String value) {
        for (STTLBehaviorOverrideType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
