package com.tf.common.framework.context;

/**
 * An item that a document carries beside its content (an attached or linked file).
 */
public class ContextItem {

    /** Bit 0: the item is reported to the user after loading. */
    public static final int FLAG_REPORT = 1;

    public final String name;
    public final int flags;

    public ContextItem(String name, int flags) {
        this.name = name;
        this.flags = flags;
    }
}
