package com.tf.drawing;

/**
 * The text of a shape as the client document keeps it (a sheet's formatted text, a slide's text
 * body).
 */
public interface ClientTextbox {
}
