package com.tf.thinkdroid.scribblepad;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;

import com.tf.thinkdroid.common.widget.TFScrollView;
import com.tf.thinkdroid.common.widget.track.ShapeTracker2;

import java.util.ArrayList;
import java.util.List;

public class ScribblePad extends TFScrollView implements ShapeContainer {

  private ScribblePadInputHandler modeController;
  ShapeTracker2 tracker;
  List shapes;
  /** The stroke being drawn; its colours are the ones the next stroke takes. */
  ScribbleShape drawDummy;
  private boolean layoutPending;
  private Object lastSelected;

  /**
   * A pad of the given canvas size in pixels; it scrolls over the canvas and starts in draw mode
   * with a black line and no fill.
   */
  public ScribblePad(Context context, int canvasWidth, int canvasHeight) {
    super(context);
    setWillNotDraw(false);
    shapes = new ArrayList();
    drawDummy = new ScribbleShape(null, null, Color.BLACK, 2);
    tracker = new ShapeTracker2(context, new TrackerListener(this));
    tracker.setCallback(this);
    addView(new View(context), new LayoutParams(canvasWidth, canvasHeight));
    modeController = new ScribblePadInputHandler(this);
    setOnTouchListener(modeController);
    layoutPending = true;
  }

  /** Shapes first, in the order they were added, then the stroke in progress and the tracker. */
  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    for (ScribbleShape shape : (List<ScribbleShape>) shapes) {
      shape.draw(canvas);
    }
    drawDummy.draw(canvas);
    if (tracker.getTarget() != null) {
      tracker.draw(canvas);
    }
  }

  @Override
  protected boolean verifyDrawable(android.graphics.drawable.Drawable who) {
    return who == tracker || super.verifyDrawable(who);
  }

  public boolean isEmpty() {
    return shapes.isEmpty();
  }

  public ScribbleShape[] getShapes() {
    return (ScribbleShape[]) shapes.toArray(new ScribbleShape[shapes.size()]);
  }

  void addShape(ScribbleShape shape) {
    shapes.add(shape);
    invalidate();
  }

  void select(ScribbleShape shape) {
    tracker.setTarget(shape);
    invalidate();
  }

  void clearSelection() {
    tracker.setTarget(null);
    invalidate();
  }

  /** Removes the selected shape, if any. */
  public void deleteSelectedShapes() {
    shapes.removeAll(getSelectedShapes());
    clearSelection();
  }

  /**
   * When the selection has changed since the last call, the screen's colour buttons show the
   * colours of the newly selected shape, or of the pen when nothing is selected.
   */
  void checkSelectedShapeChanged() {
    ScribbleShape selected = getSelectedShape();
    if (selected != lastSelected) {
      lastSelected = selected;
      ScribbleShape shown = selected != null ? selected : drawDummy;
      if (getContext() instanceof ScribblePadActivity) {
        ((ScribblePadActivity) getContext()).updateToolbars(shown.getFillColor(), shown.getLineColor());
      }
    }
  }

  public int getMode() {
    return modeController.getMode();
  }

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
    drawDummy.fillColor = fillColor;
    invalidate();
  }

  public void setLineColorToSelectedShapes(Integer lineColor) {
    for (ScribbleShape shape : (List<ScribbleShape>) getSelectedShapes()) {
      shape.lineColor = lineColor;
    }
    drawDummy.lineColor = lineColor;
    invalidate();
  }

  public void setMode(int mode) {
    modeController.setMode(mode);
  }

  protected ScribblePad() {
    super(null);
  }

}
