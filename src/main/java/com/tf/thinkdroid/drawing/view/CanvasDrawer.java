package com.tf.thinkdroid.drawing.view;

import java.awt.Rectangle;

/**
 * A drawer that can sit inside a group: it knows the group drawable that transforms it and the
 * viewport (the pixel rectangle of the top shape) it is drawn in.
 */
public interface CanvasDrawer {

  /** Sets the group drawable whose matrix this drawer is drawn under, or null at the top. */
  void setParentTransform(GroupDrawable parentTransform);

  GroupDrawable getParentTransform();

  /** Sets the pixel rectangle of the outermost shape being drawn. */
  void setViewport(Rectangle viewport);

  Rectangle getViewport();
}
