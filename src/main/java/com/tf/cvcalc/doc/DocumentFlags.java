/*
 * Holds a sheet's protection switch, its option bits and password, and the sheet they belong to.
 * The four boolean getters all read protectedState, and the four option tests all read options.
 * clone builds a new object with the same four values that refers to the same sheet.
 */
package com.tf.cvcalc.doc;

/**
 * The protection of a sheet: whether it is protected, and the option bits of what stays allowed
 * while it is (1024 selecting locked cells, 16384 selecting unlocked cells, and so on).
 */
public final class DocumentFlags implements Cloneable {

    public static final int DEFAULT_OPTIONS = 1024 | 16384;

    public boolean protectedState;

    public int options = DEFAULT_OPTIONS;

    public String password;

    public CVSheet sheet;

    public DocumentFlags(boolean protectedState, CVSheet sheet) {
        this.protectedState = protectedState;
        this.sheet = sheet;
    }

    public final boolean isProtected() {
        return protectedState;
    }

    public final boolean isSet() {
        return protectedState;
    }

    public final boolean isActive() {
        return protectedState;
    }

    public final boolean isEnabled() {
        return protectedState;
    }

    public final void setProtected(boolean protectedState) {
        this.protectedState = protectedState;
    }

    public final boolean isOptionSet(int option) {
        // True only when every bit of option is set, so a mask of several bits needs all of them;
        // 1024 | 16384 passes on the default options.
        return (options & option) == option;
    }

    public final boolean isSet(int option) {
        return isOptionSet(option);
    }

    public final boolean hasFlag(int option) {
        return isOptionSet(option);
    }

    public final boolean isAllowed(int option) {
        return isOptionSet(option);
    }

    public final void setOption(int option, boolean on) {
        // Sets or clears every bit of the mask at once and leaves the other bits as they were.
        options = on ? options | option : options & ~option;
    }

    @Override
    public Object clone() {
        DocumentFlags copy = new DocumentFlags(protectedState, sheet);
        copy.options = options;
        copy.password = password;
        return copy;
    }
}
