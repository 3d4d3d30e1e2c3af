package com.tf.show.doc.anim;

/**
 * ST_TLAnimateEffectTransition: whether a filter effect brings in or takes out its target.
 */
public enum STTLAnimateEffectTransition implements SimpleTypeEnum {
    IN("in"),
    OUT("out"),
    NONE("none");

    public final String value;

    STTLAnimateEffectTransition(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLAnimateEffectTransition getSTTLAnimateEffectTransition(int ordinal) {
        STTLAnimateEffectTransition[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLAnimateEffectTransition fromValue(String value) {
        for (STTLAnimateEffectTransition v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
