package com.tf.thinkdroid.scribblepad;

/**
 * The free-drawing pad that a document screen attaches over its view; a screen without one
 * gives null.
 */
public interface ScribblePadHandler {
}
