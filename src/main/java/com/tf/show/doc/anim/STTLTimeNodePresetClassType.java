package com.tf.show.doc.anim;

/**
 * ST_TLTimeNodePresetClassType: the class of a preset effect.
 */
public enum STTLTimeNodePresetClassType implements SimpleTypeEnum {
    ENTRANCE("entr"),
    EXIT("exit"),
    EMPHASIS("emph"),
    PATH("path"),
    VERB("verb"),
    MEDIA_CALL("mediacall");

    public final String value;

    STTLTimeNodePresetClassType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLTimeNodePresetClassType getSTTLTimeNodePresetClassType(int ordinal) {
        STTLTimeNodePresetClassType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLTimeNodePresetClassType fromValue(String value) {
        for (STTLTimeNodePresetClassType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
