package com.tf.show.doc.anim;

/**
 * ST_TLTimeNodeType: the role of a time node in the slide's timing.
 */
public enum STTLTimeNodeType implements SimpleTypeEnum {
    CLICK_EFFECT("clickEffect"),
    WITH_EFFECT("withEffect"),
    AFTER_EFFECT("afterEffect"),
    MAIN_SEQUENCE("mainSeq"),
    INTERACTIVE_SEQUENCE("interactiveSeq"),
    CLICK_PARAGRAPH("clickPar"),
    WITH_GROUP("withGroup"),
    AFTER_GROUP("afterGroup"),
    TIMING_ROOT("tmRoot");

    public final String value;

    STTLTimeNodeType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLTimeNodeType getSTTLTimeNodeType(int ordinal) {
        STTLTimeNodeType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLTimeNodeType fromValue(String value) {
        for (STTLTimeNodeType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
