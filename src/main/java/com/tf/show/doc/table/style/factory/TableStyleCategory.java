package com.tf.show.doc.table.style.factory;

/**
 * The groups the built-in table styles are shown in: the theme styles, then the light, medium and
 * dark ones.
 */
public enum TableStyleCategory {
    Theme, Light, Medium, Dark
}
