package com.tf.show.doc.anim;

/**
 * ST_IterateType: what an animation iterates over: the element, each word or each letter.
 */
public enum STIterateType implements SimpleTypeEnum {
    ELEMENT("el"),
    WORD("wd"),
    LETTER("lt");

    public final String value;

    STIterateType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STIterateType getSTIterateType(int ordinal) {
        STIterateType[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STIterateType fromValue(String value) {
        for (STIterateType v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
