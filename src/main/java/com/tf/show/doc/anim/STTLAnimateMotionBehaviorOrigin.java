package com.tf.show.doc.anim;

/**
 * ST_TLAnimateMotionBehaviorOrigin: what a motion path is relative to.
 */
public enum STTLAnimateMotionBehaviorOrigin implements SimpleTypeEnum {
    PARENT("parent"),
    LAYOUT("layout");

    public final String value;

    STTLAnimateMotionBehaviorOrigin(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLAnimateMotionBehaviorOrigin getSTTLAnimateMotionBehaviorOrigin(int ordinal) {
        STTLAnimateMotionBehaviorOrigin[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLAnimateMotionBehaviorOrigin fromValue(String value) {
        for (STTLAnimateMotionBehaviorOrigin v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
