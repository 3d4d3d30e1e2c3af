package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;

import com.tf.drawing.IShape;

/**
 * Draws the text of a shape inside its frame; the canvas origin is the shape's top left corner.
 */
public interface ShapeTextRenderer {

  void drawTextbox(Canvas canvas, IShape shape, float width, float height);
}
