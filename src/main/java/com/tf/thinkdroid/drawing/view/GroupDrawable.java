package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.common.imageutil.CancelableRenderer;
import com.tf.drawing.ChildBounds;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.util.ShapeTransforms;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * Draws a group shape: turns and flips the canvas by the group's own transform, then draws each
 * child, in order, with the drawer its factory makes, in the child's part of the group frame.
 * While drawing it keeps the canvas matrix and the frame of the group, from which children that
 * take over the group fill lay out one fill across the whole group.
 */
public class GroupDrawable implements CanvasDrawer, ShapeDrawer2 {

  protected final GroupShape shape;
  protected final DrawableFactory factory;
  protected ShapeDrawer2[] children;
  protected GroupDrawable parentTransform;
  protected Rectangle viewport;
  protected CancelableRenderer cancelInfo;
  protected ShapeTextRenderer shapeTextRenderer;
  /** the canvas matrix at the group's top left corner, under the group's transform */
  protected final Matrix matrix = new Matrix();
  /** the group frame in its own coordinates, as last drawn */
  protected final Rectangle tileBounds = new Rectangle();

  public GroupDrawable(GroupShape shape, DrawableFactory factory) {
    this.shape = shape;
    this.factory = factory;
  }

  public final IShape getShape() {
    return shape;
  }

  @Override
  public void draw(Canvas canvas, Rect viewInfo) {
    draw(canvas, viewInfo, new RectF(viewInfo), 1f);
  }

  @Override
  public void draw(Canvas canvas, Rect viewInfo, RectF shapeBound) {
    draw(canvas, viewInfo, shapeBound, 1f);
  }

  @Override
  public void draw(Canvas canvas, Rect viewInfo, RectF shapeBound, float drawingPartRatio) {
    drawShape(canvas, viewInfo, shapeBound, shapeBound.left, shapeBound.top, drawingPartRatio);
  }

  /** Draws the group with its top left corner at (tx, ty). */
  public void drawShape(Canvas canvas, Rect viewInfo, RectF shapeBound, float tx, float ty, float partRatio) {
    if (shape.isHidden()) {
      return;
    }
    float w = shapeBound.width();
    float h = shapeBound.height();
    int save = canvas.save();
    canvas.translate(tx, ty);
    Matrix groupMatrix = MatrixFactory.createShapeMatrix(shape, w, h);
    if (!groupMatrix.isIdentity()) {
      canvas.concat(groupMatrix);
    }
    matrix.set(canvas.getMatrix());
    tileBounds.setBounds(0, 0, Math.round(w), Math.round(h));
    if (viewport == null) {
      viewport = new Rectangle(Math.round(tx), Math.round(ty), Math.round(w), Math.round(h));
    }

    Rectangle2D.Float frame = new Rectangle2D.Float(0, 0, w, h);
    int count = shape.getChildCount();
    for (int i = 0; i < count; i++) {
      IShape child = shape.getChild(i);
      ShapeDrawer2 drawer = getChildDrawer(i);
      Rectangle2D r = childFrame(child, frame);
      if (drawer == null || r == null) {
        continue;
      }
      if (drawer instanceof CanvasDrawer) {
        ((CanvasDrawer) drawer).setParentTransform(this);
        ((CanvasDrawer) drawer).setViewport(viewport);
      }
      RectF childBound = new RectF((float) r.getX(), (float) r.getY(), (float) r.getMaxX(), (float) r.getMaxY());
      Rect childInfo = new Rect(Math.round(childBound.left), Math.round(childBound.top),
          Math.round(childBound.right), Math.round(childBound.bottom));
      drawer.draw(canvas, childInfo, childBound, partRatio);
    }
    canvas.restoreToCount(save);
  }

  /** The child's rectangle in the group frame: its ratios of the frame, or its place in the group's coordinate space. */
  private Rectangle2D childFrame(IShape child, Rectangle2D.Float frame) {
    ShapeBounds bounds = child.getBounds();
    if (bounds instanceof ChildBounds) {
      return ((ChildBounds) bounds).mapToRectangle2D(frame);
    }
    if (bounds instanceof ShapeRectBounds) {
      Rectangle r = ((ShapeRectBounds) bounds).getRectangle(child);
      Rectangle2D space = shape.getCoordinateSpace().space;
      if (space.getWidth() <= 0 || space.getHeight() <= 0) {
        return r;
      }
      double sx = frame.width / space.getWidth();
      double sy = frame.height / space.getHeight();
      return new Rectangle2D.Double((r.x - space.getX()) * sx, (r.y - space.getY()) * sy, r.width * sx, r.height * sy);
    }
    return null;
  }

  private ShapeDrawer2 getChildDrawer(int index) {
    int count = shape.getChildCount();
    if (children == null || children.length != count) {
      children = new ShapeDrawer2[count];
    }
    if (children[index] == null) {
      ShapeDrawer2 drawer = factory.createDrawable(shape.getChild(index));
      if (drawer != null) {
        drawer.setCancelInfo(cancelInfo);
        if (shapeTextRenderer != null) {
          drawer.setShapeTextRenderer(shapeTextRenderer);
        }
      }
      children[index] = drawer;
    }
    return children[index];
  }

  /** The canvas matrix at the group's corner, under its transform, as last drawn. */
  public final Matrix getMatrix() {
    return matrix;
  }

  /**
   * The group frame in its own coordinates, as last drawn; with rotated, the bounds of the frame
   * turned by the group's transform.
   */
  public final Rectangle getTileBounds(boolean rotated) {
    return rotated ? transformBounds(tileBounds) : new Rectangle(tileBounds);
  }

  /** The bounds of r turned and flipped by the group's transform about the centre of its frame. */
  public final Rectangle transformBounds(Rectangle r) {
    return ShapeTransforms.createTransform(shape, tileBounds.getCenterX(), tileBounds.getCenterY())
        .createTransformedShape(r).getBounds();
  }

  /**
   * Concatenates onto at (a new transform when null) the transforms of the given group and the
   * groups around it, outermost first, each about the centre of the viewport.
   */
  public AffineTransform createTransform(GroupDrawable group, AffineTransform at) {
    if (at == null) {
      at = new AffineTransform();
    }
    if (group.parentTransform != null) {
      createTransform(group.parentTransform, at);
    }
    Rectangle v = group.viewport != null ? group.viewport : group.tileBounds;
    at.concatenate(ShapeTransforms.createTransform(group.shape, v.getCenterX(), v.getCenterY()));
    return at;
  }

  /** The pixel bounds of the group in the viewport; with rotated, after its transform. */
  public Rectangle getDrawBounds(boolean rotated) {
    Rectangle r = viewport != null ? new Rectangle(viewport) : new Rectangle(tileBounds);
    if (rotated) {
      r = ShapeTransforms.createTransform(shape, r.getCenterX(), r.getCenterY()).createTransformedShape(r).getBounds();
    }
    return r;
  }

  @Override
  public void setCancelInfo(CancelableRenderer cancelInfo) {
    this.cancelInfo = cancelInfo;
    if (children != null) {
      for (ShapeDrawer2 child : children) {
        if (child != null) {
          child.setCancelInfo(cancelInfo);
        }
      }
    }
  }

  @Override
  public void setShapeTextRenderer(ShapeTextRenderer renderer) {
    this.shapeTextRenderer = renderer;
  }

  @Override
  public final void setParentTransform(GroupDrawable parentTransform) {
    this.parentTransform = parentTransform;
  }

  @Override
  public final GroupDrawable getParentTransform() {
    return parentTransform;
  }

  @Override
  public final void setViewport(Rectangle viewport) {
    this.viewport = viewport;
  }

  @Override
  public final Rectangle getViewport() {
    return viewport;
  }
}
