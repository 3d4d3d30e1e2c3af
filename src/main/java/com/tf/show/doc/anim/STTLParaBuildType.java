package com.tf.show.doc.anim;

/**
 * ST_TLParaBuildType: how a paragraph build runs: all at once, by paragraph, custom or as a whole. The .ppt writer stores the ordinal.
 */
public enum STTLParaBuildType implements SimpleTypeEnum {
    ALL_AT_ONCE("allAtOnce"),
    PARAGRAPH("p"),
    CUSTOM("cust"),
    WHOLE("whole");

    public final String value;

    STTLParaBuildType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLParaBuildType getSTTLParaBuildType(int ordinal) {
        STTLParaBuildType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLParaBuildType fromValue(String value) {
        for (STTLParaBuildType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
