package com.tf.show.doc.anim;

/**
 * The speed of a slide transition (ST_TransitionSpeed).
 */
public enum STTransitionSpeed {
    SLOW("slow"),
    MEDIUM("med"),
    FAST("fast");

    public final String value;

    STTransitionSpeed(String value) {
        this.value = value;
    }
}
