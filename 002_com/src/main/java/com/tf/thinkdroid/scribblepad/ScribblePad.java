package com.tf.thinkdroid.scribblepad;

import android.graphics.RectF;

import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.track.ShapeTracker2;

import java.util.ArrayList;
import java.util.List;

public class ScribblePad extends TFScrollView implements ShapeContainer {

  private DrawModeController modeController;
  ShapeTracker2 tracker;
  List shapes;
  ScribbleShape currentShape;

  /**
   * Holds at most the single tracker target; empty when nothing is selected.
   */
  private List getSelectedShapes() {
    List target = new ArrayList(1);
    ScribbleShape selected = getSelectedShape();
    if (selected != null) {
      target.add(selected);
    }
    return target;
  }

  ScribbleShape getSelectedShape() {
    return (ScribbleShape) tracker.getTarget();
  }

  /*
   * (non-Javadoc)
   * @see
   * com.tf.thinkdroid.scribblepad.ShapeContainer#findShapeByCoordination(float
   * , float)
   */
  @Override
  public ScribbleShape findShapeByCoordination(float x, float y) {
    // Unlike the attachable pad, only a direct bounds hit counts, topmost shape first.
    int size = shapes.size();
    if (size > 0) {
      RectF tmpRect = new RectF();
      for (int i = size - 1; i >= 0; i--) {
        ScribbleShape tmpShape = (ScribbleShape) shapes.get(i);
        tmpShape.computeBounds(tmpRect, true);
        if (tmpRect.contains(x, y)) {
          return tmpShape;
        }
      }
    }
    return null;
  }

  @Override
  protected void onLayout(boolean isChanged, int left, int top, int right, int bottom) {
    super.onLayout(isChanged, left, top, right, bottom);
    // Clears the pending flag once the first layout after a request has run.
    if (layoutPending) {
      layoutPending = false;
    }
  }

  /*
   * Public methods
   */
  public void setFillColorToSelectedShapes(Integer fillColor) {
    for (ScribbleShape shape : (List<ScribbleShape>) getSelectedShapes()) {
      shape.fillColor = fillColor;
    }
    // The current shape is set too, even when nothing is selected, so it must not be null here.
    currentShape.fillColor = fillColor;
    invalidate();
  }

  public void setLineColorToSelectedShapes(Integer lineColor) {
    for (ScribbleShape shape : (List<ScribbleShape>) getSelectedShapes()) {
      shape.lineColor = lineColor;
    }
    currentShape.lineColor = lineColor;
    invalidate();
  }

  public void setMode(int mode) {
    modeController.setMode(mode);
  }

  protected ScribblePad() {
    super(null);
  }

}
