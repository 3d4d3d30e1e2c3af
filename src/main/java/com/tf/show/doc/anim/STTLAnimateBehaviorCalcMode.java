package com.tf.show.doc.anim;

/**
 * ST_TLAnimateBehaviorCalcMode: how an animation interpolates its values.
 */
public enum STTLAnimateBehaviorCalcMode implements SimpleTypeEnum {
    DISCRETE("discrete"),
    LINEAR("lin"),
    FORMULA("fmla");

    public final String value;

    STTLAnimateBehaviorCalcMode(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLAnimateBehaviorCalcMode getSTTLAnimateBehaviorCalcMode(int ordinal) {
        STTLAnimateBehaviorCalcMode[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLAnimateBehaviorCalcMode fromValue(String value) {
        for (STTLAnimateBehaviorCalcMode v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
