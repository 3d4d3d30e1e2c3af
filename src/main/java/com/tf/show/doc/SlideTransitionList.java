package com.tf.show.doc;

import zenrefen.jni.ZenrefenStub;

import java.util.HashMap;

/**
 * The table of per-slide transition settings (by slide id), built only through create$.
 */
public class SlideTransitionList extends ZenrefenStub {
  private final HashMap<Integer, TransitionProperty> properties = new HashMap<Integer, TransitionProperty>();

  protected SlideTransitionList() {}

  public static SlideTransitionList create$() {
    return new SlideTransitionList();
  }

  /** The settings kept for the slide, or null before any are put. */
  public SlideTransitionList.TransitionProperty getTransitionProperties(int p0) {
    return properties.get(Integer.valueOf(p0));
  }

  /**
   * Arguments follow ITransitionModelController.setTransition: slide index, transition id, speed,
   * flag.
   */
  public void putTransitionProperties(int p0, int p1, float p2, int p3) {
    TransitionProperty property = properties.get(Integer.valueOf(p0));
    if (property == null) {
      property = new TransitionProperty();
      properties.put(Integer.valueOf(p0), property);
    }
    property.setTransitionId(p1);
    property.setSpeed(p2);
    property.setFlag(p3);
  }

  /**
   * Transition id, speed (seconds) and flag kept for one slide.
   */
  public static class TransitionProperty extends ZenrefenStub {
    private int transitionId;
    private float speed;
    private int flag;

    protected TransitionProperty() {}

    public int getFlag() {
      return flag;
    }

    public float getSpeed() {
      return speed;
    }

    public int getTransitionId() {
      return transitionId;
    }

    public void setFlag(int p0) {
      flag = p0;
    }

    public void setSpeed(float p0) {
      speed = p0;
    }

    public void setTransitionId(int p0) {
      transitionId = p0;
    }
  }
}
