package com.tf.show.doc.anim;

/**
 * ST_TLTriggerRuntimeNode: the runtime node a condition waits for.
 */
public enum STTLTriggerRuntimeNode implements SimpleTypeEnum {
    FIRST("first"),
    LAST("last"),
    ALL("all");

    public final String value;

    STTLTriggerRuntimeNode(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /** The constant of the ordinal, or null. */
    public static STTLTriggerRuntimeNode getSTTLTriggerRuntimeNode(int ordinal) {
        STTLTriggerRuntimeNode[] all = values();
        return ordinal >= 0 && ordinal < all.length ? all[ordinal] : null;
    }

    /** The constant written as the value, or null. */
    public static STTLTriggerRuntimeNode fromValue(String value) {
        for (STTLTriggerRuntimeNode v : values()) {
            if (v.value.equals(value)) {
                return v;
            }
        }
        return null;
    }
}
