package com.tf.show.doc;

import zenrefen.jni.ZenrefenStub;

/**
 * Natively held table of per-slide transition settings, built only through create$.
 */
public class SlideTransitionList extends ZenrefenStub {
  protected SlideTransitionList() {}

  public static native SlideTransitionList create$();

  public native SlideTransitionList.TransitionProperty getTransitionProperties(int p0);

  /**
   * Arguments follow ITransitionModelController.setTransition: slide index, transition id, speed,
   * flag.
   */
  public native void putTransitionProperties(int p0, int p1, float p2, int p3);

  /**
   * Transition id, speed and flag kept for one slide; values live on the native side.
   */
  public static class TransitionProperty extends ZenrefenStub {
    protected TransitionProperty() {}

    public native int getFlag();

    public native float getSpeed();

    public native int getTransitionId();

    public native void setFlag(int p0);

    public native void setSpeed(float p0);

    public native void setTransitionId(int p0);
  }
}
