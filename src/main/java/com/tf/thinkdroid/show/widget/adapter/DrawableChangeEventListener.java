package com.tf.thinkdroid.show.widget.adapter;

/**
 * A view that shows the drawables of a {@link ShowDrawableAdapter}.
 */
public interface DrawableChangeEventListener {
    void drawableChanged(DrawableChangeEvent e);
}
