/*
 * Package-private contract for free-draw mode controllers: reset status, end, detect shapes, step
 * back or forward.
 */
package com.tf.thinkdroid.common.freedraw;

interface FreeDrawActions
{
  public abstract void initAcitonModeStatus();

  public abstract void endAction();

  public abstract void detectShapeAction();

  public abstract void prevAction();

  public abstract void nextAction();
}
