package com.tf.thinkdroid.scribblepad;

/**
 * A near-miss found by a pad's hit test: the index of the shape and its distance from the point.
 */
final class ShapeHitCandidate {

    final AttachableScribblePad pad;
    int index;
    float distance;

    ShapeHitCandidate(AttachableScribblePad p) {
        pad = p;
    }
}
