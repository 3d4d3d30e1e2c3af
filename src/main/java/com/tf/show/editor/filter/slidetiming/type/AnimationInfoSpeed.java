/*
 * Maps named animation speeds to fixed integer values, with negative values for the two "until"
 * modes, and offers a reverse lookup by value.
 */
package com.tf.show.editor.filter.slidetiming.type;

public enum AnimationInfoSpeed {

    VerySlow(5000), Slow(3000), Medium(2000), Fast(1000), VeryFast(500), UntilNextClick(-1), UntilEndOfSlide(-2);

    public int value;

    AnimationInfoSpeed(int value) {
        this.value = value;
    }

    public final int getValue() {
        return value;
    }

    /**
     * Linear search over all constants; a value with no match, such as 1500, returns null.
     */
    public static AnimationInfoSpeed fromValue(int v) {
        for (AnimationInfoSpeed e : AnimationInfoSpeed.values()) {
            if (e.value == v)
                return e;
        }
        return null;
    }
}
