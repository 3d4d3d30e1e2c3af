package com.tf.common.openxml.types;

/**
 * Whether the target of a relationship is a part of the package (Internal) or a resource outside
 * it (External).
 */
public final class ST_TargetMode {

    public static final ST_TargetMode INTERNAL = new ST_TargetMode("Internal");
    public static final ST_TargetMode EXTERNAL = new ST_TargetMode("External");
    public static final ST_TargetMode External = EXTERNAL;

    private final String value;

    private ST_TargetMode(String value) {
        this.value = value;
    }

    /**
     * Returns the mode of a TargetMode attribute value; a missing or empty value is Internal.
     */
    public static ST_TargetMode valueOf(String value) {
        return EXTERNAL.value.equalsIgnoreCase(value) ? EXTERNAL : INTERNAL;
    }

    @Override
    public String toString() {
        return value;
    }
}
