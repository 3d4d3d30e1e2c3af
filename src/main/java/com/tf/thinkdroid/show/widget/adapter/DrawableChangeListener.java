package com.tf.thinkdroid.show.widget.adapter;

/**
 * Listens for changes of the slide drawables that a slide view manager renders.
 */
public interface DrawableChangeListener {
    void onDrawableChanged(DrawableChangeEvent event);
}
