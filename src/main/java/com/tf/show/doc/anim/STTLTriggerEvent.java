package com.tf.show.doc.anim;

/**
 * ST_TLTriggerEvent: the event of a time condition.
 */
public enum STTLTriggerEvent implements SimpleTypeEnum {
    ON_BEGIN("onBegin"),
    ON_END("onEnd"),
    BEGIN("begin"),
    END("end"),
    ON_CLICK("onClick"),
    ON_DOUBLE_CLICK("onDblClick"),
    ON_MOUSE_OVER("onMouseOver"),
    ON_MOUSE_OUT("onMouseOut"),
    ON_NEXT("onNext"),
    ON_PREVIOUS("onPrev"),
    ON_STOP_AUDIO("onStopAudio");

    public final String value;

    STTLTriggerEvent(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLTriggerEvent getSTTLTriggerEvent(int ordinal) {
        STTLTriggerEvent[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLTriggerEvent fromValue(String value) {
        for (STTLTriggerEvent v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
