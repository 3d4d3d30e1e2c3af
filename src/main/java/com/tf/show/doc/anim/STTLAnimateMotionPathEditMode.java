package com.tf.show.doc.anim;

/**
 * ST_TLAnimateMotionPathEditMode: whether a motion path moves with its shape.
 */
public enum STTLAnimateMotionPathEditMode implements SimpleTypeEnum {
    RELATIVE("relative"),
    FIXED("fixed");

    public final String value;

    STTLAnimateMotionPathEditMode(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLAnimateMotionPathEditMode getSTTLAnimateMotionPathEditMode(int ordinal) {
        STTLAnimateMotionPathEditMode[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLAnimateMotionPathEditMode fromValue(String value) {
        for (STTLAnimateMotionPathEditMode v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
