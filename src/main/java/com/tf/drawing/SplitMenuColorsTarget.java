package com.tf.drawing;

/**
 * What takes the colors last chosen on the fill, line, shadow and 3D menus of a drawing stream.
 */
public interface SplitMenuColorsTarget {
}
