package com.tf.thinkdroid.scribblepad;

/**
 * The constructor is private, so only this class can create instances.
 */
final class ShapeHitCandidate {

    final AttachableScribblePad pad;
    int index;
    float weight;

    private ShapeHitCandidate(AttachableScribblePad p) {
        pad = p;
    }
}
