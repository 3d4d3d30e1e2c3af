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
  public SlideTransitionList.TransitionProperty getTransitionProperties(int slideId) {
    return properties.get(Integer.valueOf(slideId));
  }

  /**
   * Arguments follow ITransitionModelController.setTransition: slide id, transition id, speed,
   * flag.
   */
  public void putTransitionProperties(int slideId, int transitionId, float speed, int flag) {
    TransitionProperty property = properties.get(Integer.valueOf(slideId));
    if (property == null) {
      property = new TransitionProperty();
      properties.put(Integer.valueOf(slideId), property);
    }
    property.setTransitionId(transitionId);
    property.setSpeed(speed);
    property.setFlag(flag);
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

    public void setFlag(int value) {
      flag = value;
    }

    public void setSpeed(float value) {
      speed = value;
    }

    public void setTransitionId(int value) {
      transitionId = value;
    }
  }
}
