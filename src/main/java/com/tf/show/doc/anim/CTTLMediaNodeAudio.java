/*
 * Adds nothing to ShowMediaNode and only gives audio nodes their own class.
 */
package com.tf.show.doc.anim;

/**
 * An audio node (p:audio).
 */
public class CTTLMediaNodeAudio extends ShowMediaNode {

    private static final long serialVersionUID = 1L;

    public CTTLMediaNodeAudio(String name) {
        super(name);
    }
}
