package com.tf.show.filter.event;

/**
 * What a filter event reports on: the whole document, one slide, or progress of a run.
 */
public enum ShowFilterElement {
    DOCUMENT,
    SLIDE,
    PROGRESS
}
