/*
 * Renders one drawing shape onto an Android Canvas. drawShape chooses one of three routes: an
 * effect renderer for shadowed shapes, an offscreen OpenGL rendering for 3D scene shapes, or
 * drawShapeContent, which draws outer shadow, fill, picture, stroke and then text in that order.
 * The shape matrix and the fill, stroke and cap paths are built lazily and cached in fields, and
 * updateSize clears them whenever the view size changes. Group fills depend on the parent
 * transform and viewport set from outside, and cancelInfo lets text drawing abort by throwing.
 * Print and PDF canvases select native drawing, while screen fills and pictures are painted at one
 * fifth size into bitmaps and scaled back up.
 */
package com.tf.thinkdroid.drawing.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Xfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.opengl.GLES20;

import com.lordedor.TestImageEffects.ImageEffects;
import com.tf.common.imageutil.CancelableRenderer;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.common.util.PathFactory;
import com.tf.drawing.AutoShape;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.ClientTextbox;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.FillFormat;
import com.tf.drawing.Format;
import com.tf.drawing.GroupShape;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.Scene3DFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.geom3d.BoundingBox;
import com.tf.drawing.geom3d.MeshBuilder;
import com.tf.drawing.geom3d.model.Mesh;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.drawing.util.ShapeUtil;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.draw3d.DefaultProjection;
import com.tf.thinkdroid.drawing.draw3d.ModelMatrix;
import com.tf.thinkdroid.drawing.draw3d.OffscreenGLSurface;
import com.tf.thinkdroid.drawing.draw3d.Projection;
import com.tf.thinkdroid.drawing.draw3d.Scene3DRenderer;
import com.tf.thinkdroid.drawing.draw3d.Shape3D;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.image.ShapeImageKey;
import com.tf.thinkdroid.drawing.view.effects.EffectRenderer;
import com.tf.thinkdroid.drawing.view.effects.EffectState;
import com.tf.thinkdroid.pdf.export.TfPdfExporter;
import com.tf.thinkdroid.print.PrintCanvasHelper;
import com.seltatec.android.replay2d.BitmapTrackingCanvas;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.nio.Buffer;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a given shape and caches its matrix and paths.
 */
public class ShapeDrawer implements CanvasDrawer, ShapeDrawer2 {

  /**
   * View size that the cached matrix and paths belong to. The value -1 means unknown, and
   * getCachedWidth/getCachedHeight then derive it from the shape's own bounds.
   */
  protected int cachedWidth = -1;
  protected int cachedHeight = -1;
  protected final IShape shape;
  /**
   * Built lazily by getShapeMatrix and the path getters, with null meaning "rebuild on next use".
   * A path stays null when ShapePathBuilder returns null, so it is rebuilt on every later call,
   * and callers must check for null.
   */
  protected Matrix shapeMatrix;
  protected Path fillPath, strokePath, startCapPath, endCapPath;
  protected EffectState effectState;
  protected EffectRenderer effectRenderer;
  /**
   * Read by drawFormatFill as the center for the shape transform and for building group-space
   * geometry. Set only through setViewport.
   */
  protected Rectangle viewport;
  /**
   * Enclosing group's drawable. When it is non-null and the shape has no shadow, inherited and
   * tiled fills are laid out in group coordinates rather than shape coordinates.
   */
  protected GroupDrawable parentTransform;
  /**
   * Handed to paint, image and shadow helpers. drawTextContent throws
   * DrawingRenderingCanceledException once it reports cancellation.
   */
  public CancelableRenderer cancelInfo;
  /**
   * Target of drawTextbox. While it is null, no textbox text is drawn.
   */
  public ShapeTextRenderer shapeTextRenderer;

  /**
   * Constructs a ShapeDrawer.
   */
  public ShapeDrawer(IShape shape) {
    this.shape = shape;
    effectState = new EffectState();
  }

  public final IShape getShape() {
    return shape;
  }

  /**
   * Caches are keyed only by the view size, not by the w/h later passed to the getters. A call
   * with the same viewInfo size but a different shapeBound therefore reuses the old matrix and
   * paths.
   */
  private void updateSize(int width, int height) {
    if (width != cachedWidth || height != cachedHeight) {
      cachedWidth = width;
      cachedHeight = height;
      shapeMatrix = null;
      fillPath = null;
      strokePath = null;
      startCapPath = null;
      endCapPath = null;
    }
  }

  @Override
  public void draw(Canvas canvas, Rect viewInfo) {
    // The view rect doubles as the shape bound, so the shape is translated to viewInfo's top-left
    // corner and drawn at full part ratio.
    draw(canvas, viewInfo, new RectF(viewInfo), 1f);
  }

  @Override
  public void draw(Canvas canvas, Rect viewInfo, RectF shapeBound) {
    draw(canvas, viewInfo, shapeBound, 1f);
  }

  @Override
  public void draw(Canvas canvas, Rect viewInfo, RectF shapeBound, float drawingPartRatio) {
    // The translation comes from shapeBound's top-left corner, so shapeBound places the shape
    // while viewInfo sizes the caches.
    drawShape(canvas, viewInfo, shapeBound, shapeBound.left, shapeBound.top, drawingPartRatio);
  }

  /**
   * Draws this shape translated by (tx, ty). The last argument is not used.
   */
  public final void drawScaled(Canvas canvas, Rect viewInfo, float tx, float ty, float ratio) {
    drawShape(canvas, viewInfo, new RectF(viewInfo), tx, ty, 1.0f);
  }

  /**
   * Draws the shape inside its own canvas save, which is restored on every exit. Shadowed shapes
   * go to the effect renderer, and shapes with a 3D scene use GL. Everything else, and 3D shapes
   * that yield no meshes, go to drawShapeContent.
   */
  public void drawShape(Canvas canvas, Rect viewInfo, RectF shapeBound, float tx, float ty, float partRatio) {

    final IShape shape = this.shape;

    // Skips drawing only when the shape is both hidden and a picture type. A hidden non-picture
    // shape is still drawn.
    if (!shape.isHidden() || !ShapeUtil.isPictureType(shape.getShapeType())) {
      int saveCount = canvas.save();
      // Must run before any cached getter so that stale paths from a previous size are dropped.
      updateSize(viewInfo.width(), viewInfo.height());

      canvas.translate(tx, ty);

      // Shadows without an explicit outer-shadow format go through the effect renderer. Shapes
      // that do define one are handled in drawShapeContent instead.
      if (ShapeUtil.hasShadow(shape) && !shape.isDefined(IShape.OUTER_SHADOW_FORMAT)) {
        // Created once per drawer and reused. The native-capable renderer is chosen when the
        // ImageEffects native library loads, and the basic one otherwise.
        if (effectRenderer == null) {
          if (ImageEffects.loadNativeLibrary()) {
            effectRenderer = new ShapeEffectRenderer(this);
          } else {
            effectRenderer = new BasicEffectRenderer(this);
          }
        }
        effectRenderer.draw(canvas, shape, viewInfo, shapeBound, partRatio);
      } else {
        // The fill is resolved through inheriting groups first, so a group with fill type 10 also
        // keeps its members off the 3D route.
        FillFormat fillFormat = resolveGroupShape(shape).getFillFormat();
        boolean hasBlipFill = fillFormat.getBooleanProperty(FillFormat.FILLED) &&
                  (fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 10);

        if (!hasBlipFill) {

          // The 3D route applies only when the shape is not the root shape of its container and
          // defines a 3D scene format.
          IShape container = shape.getContainer().getRootShape();
          if ((container == null || container != shape) && shape.isDefined(IShape.SCENE_3D_FORMAT)) {
            // 3D imported shape
            Shape3D shape3D = new Shape3D(shape);
            MeshBuilder meshBuilder = new MeshBuilder(shape3D.shape);
            List<Mesh> meshList = new ArrayList<Mesh>();
            // If building produces no meshes, drawn3D stays false and control falls through to the
            // normal 2D drawing.
            meshBuilder.buildMeshes(meshList);

            boolean drawn3D;
            if (meshList.isEmpty()) {
              drawn3D = false;
            } else {
              // Only the first mesh's bounding box is used to find the rotation center, even when
              // several meshes exist.
              BoundingBox meshBounds = meshList.get(0).bounds;
              IShape modelShape = shape3D.shape;
              ModelMatrix modelMatrix = new ModelMatrix();
              modelMatrix.prepare();
              android.opengl.Matrix.scaleM(modelMatrix.getMatrix(), 0, 1.0f, 1.0f, 1.0f);
              float halfWidth;
              if (meshBounds.width == 0.0f) {
                halfWidth = 0.0f;
              } else {
                halfWidth = meshBounds.width / 2.0f;
              }
              float halfHeight;
              if (meshBounds.height == 0.0f) {
                halfHeight = 0.0f;
              } else {
                halfHeight = meshBounds.height / 2.0f;
              }
              modelMatrix.prepare();
              // Moves the mesh so its center sits at the origin before rotating. A zero width or
              // height leaves that axis untranslated.
              modelMatrix.translate(-halfWidth, -halfHeight, -0.0f);

              // camera rotation in degrees
              Scene3DFormat scene3DFormat = modelShape.getScene3DFormat();
              // An orthographic front camera takes its rotations only from the stored lat/lon/rev
              // values. Any other preset starts from fixed angles that explicit values may then
              // override.
              String cameraPreset = scene3DFormat.getCameraPreset();
              float rotX = 0.0f;
              float rotY = 0.0f;
              float rotZ = 0.0f;
              if (cameraPreset.equals("orthographicFront")) {
                // The stored integer is divided by 60000 before becoming a float, so the fraction
                // is lost. For example, 2,130,000 gives 35, not 35.5.
                rotX = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_LAT) / 60000;
                rotY = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_LON) / 60000;
                rotZ = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_REV) / 60000;
              } else {
                if (cameraPreset.equals("isometricLeftDown")) {
                  rotX = 35.0f;
                  rotY = 45.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("isometricRightUp")) {
                  rotX = 35.0f;
                  rotY = 315.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("isometricTopUp")) {
                  rotX = 324.6f;
                  rotY = 314.7f;
                  rotZ = 60.2f;
                } else if (cameraPreset.equals("isometricBottomDown")) {
                  rotX = 35.4f;
                  rotY = 314.7f;
                  rotZ = 299.8f;
                } else if (cameraPreset.equals("isometricOffAxis1Left")) {
                  rotX = 18.0f;
                  rotY = 64.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("isometricOffAxis1Right")) {
                  rotX = 18.0f;
                  rotY = 334.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("isometricOffAxis1Top")) {
                  rotX = 301.3f;
                  rotY = 306.5f;
                  rotZ = 57.6f;
                } else if (cameraPreset.equals("isometricOffAxis2Left")) {
                  rotX = 18.0f;
                  rotY = 26.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("isometricOffAxis2Right")) {
                  rotX = 18.0f;
                  rotY = 296.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("isometricOffAxis2Top")) {
                  rotX = 301.3f;
                  rotY = 53.5f;
                  rotZ = 302.4f;
                } else if (cameraPreset.equals("perspectiveFront")) {
                  rotX = 0.0f;
                  rotY = 0.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("perspectiveLeft")) {
                  rotX = 0.0f;
                  rotY = 20.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("perspectiveRight")) {
                  rotX = 0.0f;
                  rotY = 340.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("perspectiveBelow")) {
                  rotX = 20.0f;
                  rotY = 0.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("perspectiveAbove")) {
                  rotX = 340.0f;
                  rotY = 0.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("perspectiveRelaxedModerately")) {
                  rotX = 324.8f;
                  rotY = 0.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("perspectiveRelaxed")) {
                  rotX = 309.6f;
                  rotY = 0.0f;
                  rotZ = 0.0f;
                } else if (cameraPreset.equals("perspectiveContrastingLeftFacing")) {
                  rotX = 10.4f;
                  rotY = 43.9f;
                  rotZ = 356.4f;
                } else if (cameraPreset.equals("perspectiveContrastingRightFacing")) {
                  rotX = 10.4f;
                  rotY = 316.1f;
                  rotZ = 3.6f;
                } else if (cameraPreset.equals("perspectiveHeroicExtremeLeftFacing")) {
                  rotX = 8.1f;
                  rotY = 34.5f;
                  rotZ = 357.1f;
                } else if (cameraPreset.equals("perspectiveHeroicExtremeRightFacing")) {
                  rotX = 8.1f;
                  rotY = 325.5f;
                  rotZ = 2.9f;
                }
                // explicitly defined rotations override the preset
                if (scene3DFormat.isDefined(Scene3DFormat.ROTATION_LAT)) {
                  rotX = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_LAT) / 60000;
                }
                if (scene3DFormat.isDefined(Scene3DFormat.ROTATION_LON)) {
                  rotY = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_LON) / 60000;
                }
                if (scene3DFormat.isDefined(Scene3DFormat.ROTATION_REV)) {
                  rotZ = scene3DFormat.getIntProperty(Scene3DFormat.ROTATION_REV) / 60000;
                }
              }
              // 180 degrees are added to the X rotation, so tiltX is zero, and the X rotation
              // skipped, only when rotX is -180.
              float tiltX = rotX + 180.0f;
              modelMatrix.prepare();
              float[] matrixValues = modelMatrix.getMatrix();
              // The rotations are multiplied into the matrix array in the order Z, X, Y, and each
              // zero angle is skipped.
              if (0.0f != rotZ) {
                android.opengl.Matrix.rotateM(matrixValues, 0, rotZ, 0.0f, 0.0f, 1.0f);
              }
              if (0.0f != tiltX) {
                android.opengl.Matrix.rotateM(matrixValues, 0, tiltX, 1.0f, 0.0f, 0.0f);
              }
              if (0.0f != rotY) {
                android.opengl.Matrix.rotateM(matrixValues, 0, rotY, 0.0f, 1.0f, 0.0f);
              }
              modelMatrix.prepare();
              // Moves the center back after rotating, then shifts the model along Z by the negated
              // mesh depth.
              modelMatrix.translate(halfWidth, halfHeight, 0.0f);
              float depthOffset = meshBounds.depth * -1.0f;
              modelMatrix.prepare();
              modelMatrix.translate(0.0f, 0.0f, depthOffset);

              Projection projection = new DefaultProjection(modelMatrix);
              // The projected pixel bounds are scaled from view units to shape-bound units. For
              // example, a 200-wide shapeBound in a 400-wide view gives a scale of 0.5, so a
              // 120x80 projection becomes a 60x40 target.
              Rectangle projectedBounds = projection.computeBounds(meshList);
              float scale = shapeBound.width() / viewInfo.width();
              int left = Math.round(projectedBounds.x * scale);
              int top = Math.round(projectedBounds.y * scale);
              int width = Math.round(projectedBounds.width * scale);
              int height = Math.round(projectedBounds.height * scale);
              Rect targetRect = new Rect(left, top, left + width, top + height);

              // render the meshes offscreen
              Scene3DRenderer renderer = new Scene3DRenderer(shape3D.shape, meshList, modelMatrix);
              renderer.projection = projection;
              // The offscreen GL surface has the size of the scaled target rect, so the rendered
              // bitmap needs no further scaling when drawn.
              OffscreenGLSurface surface = new OffscreenGLSurface(width, height);
              surface.renderer = renderer;
              // The renderer is initialised and drawn only when running on the surface's own
              // thread. On any other thread the bitmap stays null and nothing 3D is drawn.
              if (Thread.currentThread().getName().equals(surface.threadName)) {
                surface.renderer.onSurfaceCreated(surface.gl, surface.eglConfig);
                surface.renderer.onSurfaceChanged(surface.gl, surface.width, surface.height);
              }
              Bitmap bitmap;
              if (surface.renderer == null) {
                bitmap = null;
              } else if (!Thread.currentThread().getName().equals(surface.threadName)) {
                bitmap = null;
              } else {
                surface.renderer.onDrawFrame(surface.gl);
                // Holds one int per pixel. glReadPixels fills it and copyPixelsFromBuffer turns it
                // into an ARGB_8888 bitmap of the same size.
                IntBuffer buffer = IntBuffer.allocate(surface.width * surface.height);
                // GL_RGBA, GL_UNSIGNED_BYTE
                if (surface.glVersion == 2) {
                  GLES20.glReadPixels(0, 0, surface.width, surface.height, 6408, 5121, buffer);
                } else {
                  surface.gl.glReadPixels(0, 0, surface.width, surface.height, 6408, 5121, buffer);
                }
                bitmap = Bitmap.createBitmap(surface.width, surface.height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                ((Buffer) buffer).clear();
              }
              // The EGL context and surface and the renderer are released whether or not a bitmap
              // was read.
              surface.egl.eglDestroyContext(surface.eglDisplay, surface.eglContext);
              surface.egl.eglDestroySurface(surface.eglDisplay, surface.eglSurface);
              renderer.release();

              if (bitmap != null) {
                int bitmapSaveCount = canvas.save();
                Paint paint = PaintPool.obtain();
                IShape rotatedShape = shape3D.shape;
                float rectWidth = targetRect.width();
                float rectHeight = targetRect.height();
                double rotation = rotatedShape.getRotation();
                Matrix matrix = new Matrix();
                // The bitmap is rotated by the shape's rotation about the center of a rect of the
                // target's size placed at the canvas origin.
                if (rotation != 0.0) {
                  float centerX = rectWidth * 0.5f;
                  float centerY = rectHeight * 0.5f;
                  matrix.setTranslate(-centerX, -centerY);
                  matrix.postRotate((float) rotation);
                  matrix.postTranslate(centerX, centerY);
                }
                if (!matrix.isIdentity()) {
                  canvas.concat(matrix);
                }
                // the GL image is upside down
                canvas.scale(1.0f, -1.0f);
                // The rect is mirrored to match the Y flip. For example, top 10 and height 50
                // become top -60 and bottom -10, which after scale(1,-1) cover rows 10 to 60
                // again.
                int targetHeight = targetRect.height();
                targetRect.top = -targetRect.top - targetHeight;
                targetRect.bottom = targetHeight + targetRect.top;
                canvas.drawBitmap(bitmap, null, targetRect, paint);
                PaintPool.release(paint);
                canvas.restoreToCount(bitmapSaveCount);
                // The bitmap belongs only to this call, so it is recycled right after drawing.
                bitmap.recycle();
              }
              // Set as soon as meshes exist, even when no bitmap was produced, so the 2D drawing
              // is skipped in that case too.
              drawn3D = true;
            }

            if (drawn3D) {
              // Returns early, so the outer save must be restored here.
              canvas.restoreToCount(saveCount);
              return;
            }
          }
        }
        // Passes isOldCall as true, so plain shapes also get their textbox or overlay drawn.
        drawShapeContent(canvas, shape, viewInfo, shapeBound, partRatio, true);
      }

      canvas.restoreToCount(saveCount);
    }
  }

  /**
   * Draws one shape in shape-local coordinates. The outer shadow is drawn first, unrotated by the
   * shape matrix. Then, under the shape matrix, come fill, picture and stroke. Text is drawn last,
   * after that matrix is popped. A zero width or height suppresses fill and picture but not the
   * stroke.
   */
  public final void drawShapeContent(Canvas canvas, IShape shape,
      Rect viewInfo, RectF shapeBound, float partRatio, boolean isOldCall) {

    int shapeType = shape.getShapeType();

    // Also called directly, so it refreshes the caches itself rather than relying on drawShape.
    updateSize(viewInfo.width(), viewInfo.height());

    float w = shapeBound.width();
    float h = shapeBound.height();

    int saveCount = canvas.save();

    // have shadow
    boolean shadowOK = shape.isShadowOK();
    boolean fillOK = shape.isFillOK();
    boolean strokeOK = shape.isStrokeOK();

    // For pictures without a resolve parent, fill and stroke are drawn only when their formats are
    // explicitly defined and enabled. A picture with no defined line format gets no border.
    if(ShapeUtil.isPictureType(shapeType)){
      fillOK &= shape.getResolveParent() != null ?
          shape.getFillFormat().getBooleanProperty(FillFormat.FILLED) :
            shape.isDefined(IShape.FILL_FORMAT) && shape.getFillFormat().getBooleanProperty(FillFormat.FILLED);
      strokeOK &= shape.getResolveParent() != null ?
          shape.getLineFormat().getBooleanProperty(LineFormat.STROKED) :
            shape.isDefined(IShape.LINE_FORMAT) && shape.getLineFormat().getBooleanProperty(LineFormat.STROKED);
    }
    // Outer shadows are drawn here when explicitly defined, or for any shadowed shape when the
    // native effects library cannot load, so that shadow is not lost.
    if (shadowOK && (shape.isDefined(IShape.OUTER_SHADOW_FORMAT) ||
        !ImageEffects.loadNativeLibrary())) {
      OuterShadowFormat outerShadow = shape.getOuterShadowFormat();
      boolean hasOuterShadow = outerShadow != null && outerShadow.getBooleanProperty(OuterShadowFormat.ENABLED);
      if (hasOuterShadow) {
        drawOuterShadow(canvas, shape, outerShadow, w, h, partRatio, ShapeUtil.isPictureType(shapeType));
      }
    }
    // Pushes a second save so that the shape matrix applies to fill, picture and stroke but not to
    // the text drawn afterwards.
    int secondSaveCount = canvas.save();
    Matrix shapeTransform = getShapeMatrix(w, h);
    if (!shapeTransform.isIdentity()) {
      canvas.concat(shapeTransform);
    }
    if (w != 0 && h != 0) {
      // draw shape fill
      fill:
      if (fillOK) {

        // The fill switch is read from the resolved group when this shape inherits its fill.
        FillFormat fillFormat = resolveGroupShape(shape).getFillFormat();
        boolean hasFill = fillFormat.getBooleanProperty(FillFormat.FILLED);

        if (hasFill) {
          // fill inherited from the group
          if (shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12 &&
              parentTransform != null && !ShapeUtil.hasShadow(shape)) {
            // Shapes without a shadow that inherit the group fill, inside a group, paint the
            // group's tile through their own outline so adjacent members form one continuous fill.
            // Without a fill path nothing is filled.
            Path path = getFillPath(w, h);
            if (path != null) {
              int saveCount2 = canvas.save();
              // REPLACE discards any earlier clip, so only this shape's outline limits the group
              // fill.
              canvas.clipPath(path, Region.Op.REPLACE);
              // On print canvases the current matrix is undone by concatenating its inverse rather
              // than calling setMatrix. Both routes end in the parent group's coordinate space.
              if (PrintCanvasHelper.isPrinting(canvas)) {
                Matrix mat = new Matrix();
                // restore previous matrix.
                canvas.getMatrix().invert(mat);
                canvas.concat(mat);
                canvas.concat(parentTransform.getMatrix());
              } else {
                canvas.setMatrix(parentTransform.getMatrix());
              }

              // apply tile rect
              Rectangle r = parentTransform.getTileBounds(false);

              // The tile follows the group's rotation when fill type 10 has rotate-with-shape set,
              // or when another fill type has a stretched blip.
              boolean rotWithShape = false;
              IShape resolvedShape = resolveGroupShape(shape);
              if (resolvedShape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 10) {
                rotWithShape = resolvedShape.getFillFormat().getBooleanProperty(FillFormat.ROTATE_WITH_SHAPE);
              } else if (resolvedShape.getBlipFormat().getBooleanProperty(BlipFormat.STRETCH)) {
                rotWithShape = true;
              }

              // With rotation, the tile bounds are mapped through the group transform and the
              // shape matrix is rebuilt for that size. Without it, the tile is only translated.
              if (rotWithShape) {
                Rectangle  tileRect = parentTransform.transformBounds(r);
                canvas.translate(tileRect.x, tileRect.y);
                Matrix m = MatrixFactory.createShapeMatrix(resolvedShape, tileRect.width, tileRect.height);
                canvas.concat(m);
              } else {
                canvas.translate(r.x, r.y);
              }

              // The rect geometry and path describe the tile at origin size, and the paint factory
              // sizes gradients or images to them.
              java.awt.geom.GeneralPath geom = PathFactory.fromRectangle(new Rectangle(0, 0, r.width, r.height));
              Path p = ShapePathBuilder.createRectPath(0, r.width, r.height);
              Paint fillPaint = PaintPool.obtain();

              // When native PDF drawing is available, the paint is applied directly. Otherwise,
              // drawFillWithPaint rasterises it at reduced size.
              if (TfPdfExporter.canUseNativeText(canvas)) {
                fillPaint = PaintFactory.createFillPaint(canvas, resolvedShape, fillFormat, r.width, r.height, cancelInfo, fillPaint, geom, p);
                // A null paint means no fill can be built. The clip save is restored and the fill
                // block is left through the label.
                if (fillPaint == null) {
                  canvas.restoreToCount(saveCount2);
                  PathFactory.release(geom);
                  break fill;
                }
                canvas.drawRect(0, 0, r.width, r.height, fillPaint);
              } else {
                drawFillWithPaint(canvas, shape, fillFormat, r.width, r.height, fillPaint, geom, p);
              }
              canvas.restoreToCount(saveCount2);

              // The per-type post filter runs after the group-fill clip is restored, in shape
              // coordinates at the shape's size.
              ShapeRendering postFilter = ShapeRendering.forShapeType(shape.getShapeType());
              if (postFilter != null) {
                postFilter.apply(canvas, shape, w, h);
              }

              PathFactory.release(geom);
              PaintPool.release(fillPaint);
            }
          } else {
            // draw fill
            drawFormatFill(canvas, shape, fillFormat, w, h, false);
          }
        }
      }

      // draw blip fill while the shape is the picture shape
      if (ShapeUtil.isPictureType(shapeType)) {
        // Picture content is drawn on top of any fill, inside the same w/h-nonzero check.
        drawBlipFill(canvas, shape, shape.getBlipFormat(), w, h);
      }
    }

    // draw stroke
    if (strokeOK) {
      // The stroke is drawn even when width or height is zero, so flat lines still appear.
      drawLine(canvas, shape, shape.getLineFormat(), w, h, partRatio);
    }

    // Removes the shape matrix before the text step, which applies its own text matrix instead.
    canvas.restoreToCount(secondSaveCount);

    // Text is only drawn for plain shape types and only on the drawShape route. Callers passing
    // false must draw text themselves, for example through drawTextContent.
    if (ShapeUtil.isPlainType(shapeType) && isOldCall) {
      ClientTextbox clientTextbox = shape.getClientTextbox();
      if (clientTextbox != null) {
        TextFormat textFormat = shape.getTextFormat();
        Matrix m = MatrixFactory.createTextMatrix(shape, textFormat, w, h);
        if (!m.isIdentity()) {
          canvas.concat(m);
        }
        drawTextboxWithAlpha(canvas, shape, textFormat, clientTextbox,
            (int) w, (int) h, cancelInfo, partRatio);

      } else if (hasTextBody(shape)) {
        drawOverlay(canvas, shape);
      }
    }

    canvas.restoreToCount(saveCount);
  }

  /**
   * Overridable test for whether drawOverlay should run when the shape has no client textbox. By
   * default it is true for plain shape types.
   */
  public boolean hasTextBody(IShape shape) {
    return ShapeUtil.isPlainType(shape.getShapeType());
  }

  /**
   * Image shapes always give ShadowRenderer their fill path, so a picture casts a shadow even
   * without a fill. Stroke and cap paths are passed only when the line is enabled.
   */
  public void drawOuterShadow(Canvas canvas, IShape shape,
      OuterShadowFormat outerShadow, float w, float h, float partRatio, boolean isImageShape) {
    Matrix shapeTransform = getShapeMatrix(w, h);
    boolean drawFill = isImageShape || (shape.isFillOK() && shape.getFillFormat().getBooleanProperty(FillFormat.FILLED));
    boolean drawLine =  shape.isStrokeOK() && shape.getLineFormat().getBooleanProperty(LineFormat.STROKED);
    ShadowRenderer.drawOuterShadow(canvas, shape, outerShadow, w, h,
      shapeTransform,
      drawFill ? getFillPath(w, h) : null,
      drawLine ? getStrokePath(w, h) : null,
      drawLine ? getStartCapPath(w, h) : null,
      drawLine ? getEndCapPath(w, h) : null,
      partRatio, cancelInfo);
  }

  /**
   * Printing fetches a bitmap sized by the w/h aspect ratio and wraps it. The screen uses the
   * image manager's drawable. A null drawable results in nothing drawn.
   */
  public void drawBlipFill(Canvas canvas, IShape shape, BlipFormat blipFormat, float w, float h) {

    Drawable drawable = null;
    if (PrintCanvasHelper.isPrinting(canvas)) {
      Bitmap bitmap = DrawingImageManager.getBitmap(blipFormat.getIntProperty(BlipFormat.BLIP_ID),
          shape, cancelInfo, w/h);
      drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
    } else {
      drawable = DrawingImageManager.getDrawable(blipFormat.getIntProperty(BlipFormat.BLIP_ID),
          shape, false, cancelInfo);
    }

    drawBlipImage(canvas, blipFormat, w, h, drawable);
  }

  /**
   * Paints a fill through the cached fill path and does nothing when that path is null. Stretched
   * blips are painted along the shape outline, while other fills are clipped to the outline and
   * painted as a rectangle over the geometry's transformed bounds, so tiles and gradients span the
   * whole frame.
   */
  private void drawFormatFill(Canvas canvas, IShape shape,
      Format format, float w, float h, boolean isOldCall) {

    Path path = getFillPath(w, h);
    if (path != null) {
      BlipFormat blipFormat = shape.getBlipFormat();
      boolean isStretching = blipFormat.getBooleanProperty(BlipFormat.STRETCH);
      // Geometry is built only for AutoShape instances and passed as null otherwise. It is
      // released through PathFactory once painting is done.
      if (isStretching) {

        java.awt.geom.GeneralPath geom = null;
        if (shape instanceof AutoShape) {
          geom = createGeometry(0, w, h);
        }

        Paint fillPaint = PaintPool.obtain();

        // native rendering
        boolean nativeRendering = TfPdfExporter.canUseNativeShapes(canvas);
        // Print canvases use native paths for all fill types except 10, 3 and 2, which still go
        // through the reduced-size bitmap.
        int fillType = ((FillFormat) format).getIntProperty(FillFormat.FILL_TYPE);
        if (PrintCanvasHelper.isPrinting(canvas) && (fillType != 10 && fillType != 3 &&
              fillType != 2)) {
          nativeRendering = true;
        }

        // The paint factory may return a different Paint or null. That returned object is the one
        // drawn and released.
        if (nativeRendering) {
          fillPaint = PaintFactory.createFillPaint(canvas, shape, (FillFormat) format, w, h, cancelInfo, fillPaint, geom, path);
        }
        if (fillPaint != null) {
          if (nativeRendering) {
            canvas.drawPath(path, fillPaint);
          } else {
            drawFillWithPaint(canvas, shape, (FillFormat) format, w, h, fillPaint, geom, path);
          }
        }

        if (geom != null) {
          PathFactory.release(geom);
        }

        // The post filter runs after the fill in shape coordinates, whether or not the fill was
        // drawn.
        ShapeRendering postFilter = ShapeRendering.forShapeType(shape.getShapeType());
        if (postFilter != null) {
          postFilter.apply(canvas, shape, w, h);
        }

        if (fillPaint != null) {
          PaintPool.release(fillPaint);
        }
      } else {
        // REPLACE clipping limits the rectangle drawn below to the shape outline, whatever the
        // earlier clip was.
        int saveCount = canvas.save();
        canvas.clipPath(path, Region.Op.REPLACE);

        java.awt.geom.GeneralPath geom = null;
        if (shape instanceof AutoShape) {
          geom = createGeometry(0, w, h);
        }

        Rectangle r = null;
        // Inside a group and without a shadow, the fill is laid out relative to the outermost
        // group's matrix, found by walking parent transforms to the top.
        if (this.parentTransform != null && !ShapeUtil.hasShadow(shape)) {
          // find root transform
          GroupDrawable topParent = this.parentTransform;
          while (topParent.getParentTransform() != null) {
            topParent = topParent.getParentTransform();
          }

          if (PrintCanvasHelper.isPrinting(canvas)) {
            Matrix mat = new Matrix();
            // restore previous matrix.
            canvas.getMatrix().invert(mat);
            canvas.concat(mat);
            canvas.concat(topParent.getMatrix());
          } else {
            canvas.setMatrix(topParent.getMatrix());
          }

          // apply tile rect
          if (shape.getBounds() instanceof ShapeRectBounds) {
            // For rectangle-bounded shapes the geometry is rebuilt in group space from the shape's
            // rectangle and the viewport, replacing the local geometry.
            Rectangle b = ((ShapeRectBounds)shape.getBounds()).getRectangle(shape);
            if (geom != null) {
              PathFactory.release(geom);
            }
            geom = ShapePathBuilder.createGeometry(shape, 0, b, viewport);
          }

          // Combines the direct parent's transform with the shape's own transform about the
          // viewport center. The bounds of the transformed geometry give the fill rectangle and
          // its origin.
          AffineTransform transform = parentTransform.createTransform(parentTransform, null);
          transform.concatenate(ShapeTransforms.createTransform(shape, viewport.getCenterX(), viewport.getCenterY()));
          r = transform.createTransformedShape(geom).getBounds();
          canvas.translate(r.x, r.y);
        } else {
          // Outside a group, the fill matrix is applied. The fill rectangle is the bounds of the
          // geometry transformed about the center of the w x h frame.
          Matrix m = MatrixFactory.createFillMatrix(shape, w, h, true);
          canvas.concat(m);
          Rectangle shapeFrame = new Rectangle(0, 0, (int) w, (int) h);
          r = ShapeTransforms.createTransform(shape, shapeFrame.getCenterX(), shapeFrame.getCenterY()).createTransformedShape(geom).getBounds();
          canvas.translate(r.x, r.y);
        }

        Paint paint = PaintPool.obtain();
        paint = PaintFactory.createFillPaint(canvas, shape, (FillFormat) format, r.width, r.height, cancelInfo, paint, geom, path);
        // Draws the full bounds rectangle, and the earlier clip cuts it to the shape outline.
        canvas.drawRect(0, 0, r.width, r.height, paint);

        canvas.restoreToCount(saveCount);

        ShapeRendering postFilter = ShapeRendering.forShapeType(shape.getShapeType());
        if (postFilter != null) {
          postFilter.apply(canvas, shape, w, h);
        }

        PaintPool.release(paint);
      }
    }
  }

  /**
   * Draws a picture cropped by the blip's crop bounds, each read as a fraction of the frame. For
   * example, left 0.25 and right 0.75 give sx = 2 and tx = -0.25w, so the middle half fills the
   * width. A null drawable draws nothing.
   */
  public final void drawBlipImage(Canvas canvas, BlipFormat blipFormat, float w, float h, Drawable drawable) {
    if (drawable != null) {
      RatioBounds cropping = blipFormat.getCropBounds();

      double cropLeft = cropping.left;
      double cropTop = cropping.top;
      double cropRight = cropping.right;
      double cropBottom= cropping.bottom;
      float sx = (float) (1 / (cropRight - cropLeft));
      float sy = (float) (1 / (cropBottom - cropTop));
      float tx = (float) -(w*cropLeft);
      float ty = (float) -(h*cropTop);

      if (TfPdfExporter.canUseNativeText(canvas)) {
        // On a tracking canvas the bitmap is attached to its holder before being drawn.
        if (canvas instanceof BitmapTrackingCanvas && drawable instanceof BitmapDrawable) {
          Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
          ((BitmapTrackingCanvas) canvas).bitmapHolder.attachBitmap(bitmap);
        }

        canvas.save();
        Path path = getFillPath(w, h);
        // The picture is clipped to the shape's fill path when one exists, and otherwise to the w
        // x h rectangle.
        if (path != null) {
          canvas.clipPath(path);
        } else {
          canvas.clipRect(0, 0, w, h);
        }
        // Scaling is applied before translation, so the crop offset is in unscaled frame units and
        // is multiplied by sx/sy on screen.
        canvas.scale(sx, sy);
        canvas.translate(tx, ty);
        drawable.setBounds(0, 0, (int) w, (int)h);
        drawable.draw(canvas);
        canvas.restore();
      } else {

        /** Images of <code>REDUCE_RATIO</code> size are made and scaled up(width and height are both
         * increased up to 5 times by <code>matrix</code>) finally to improve the performance
         * of drawing images.
         */
        final float REDUCE_RATIO = 0.2f;
        // Each side is at least 1 pixel, which keeps createBitmap valid for tiny shapes. For
        // example, 300x200 gives 60x40, drawn back at 300x200. A width of 302 also gives 60, so up
        // to 4 pixels are lost.
        int rW = Math.max(1, (int) (REDUCE_RATIO * w));
        int rH = Math.max(1, (int) (REDUCE_RATIO * h));
        Bitmap newBitmap = Bitmap.createBitmap(rW,rH, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBitmap);
        Paint paint = new Paint();
        newCanvas.clipRect(0, 0, rW, rH);
        newCanvas.scale(sx, sy);
        // The crop offset is scaled to the reduced bitmap so the same fraction is cut away.
        newCanvas.translate((float) -(cropLeft*rW), (float) -(cropTop*rH));
        drawable.setBounds(0, 0, rW, rH);
        drawable.draw(newCanvas);

        Matrix matrix = new Matrix();
        // Fixed 5x scale, the inverse of REDUCE_RATIO, restores the frame size. The result is
        // clipped only by the canvas's existing clip, not by the fill path.
        matrix.setScale(5f, 5f);

        canvas.drawBitmap(newBitmap, matrix, paint);
        newBitmap.recycle();
      }
    }
  }

  /**
   * Draws the outline when the line is enabled. Fill-only lines draw just their start and end
   * caps, each flagged open or closed from PathMeasure. Other lines stroke the stroke path,
   * natively on PDF canvases and otherwise with compound types rasterised by XOR.
   */
  public void drawLine(Canvas canvas, IShape shape,
      LineFormat lineFormat, float w, float h, float partRatio) {

    boolean hasLine = lineFormat.getBooleanProperty(LineFormat.STROKED);

    if (hasLine) {

      Path strokePath = getStrokePath(w, h);
      Path startCapPath = getStartCapPath(w, h);
      Path endCapPath = getEndCapPath(w, h);

      CancelableRenderer cancelInfo = this.cancelInfo;

      if (lineFormat.isFillOnly()) {
        Paint p = PaintFactory.createLinePaint(canvas, shape, lineFormat, partRatio, cancelInfo);
        if (startCapPath != null) {
          PathMeasure pm = new PathMeasure(startCapPath, false);
          boolean closed = pm.isClosed();
          LineRenderer.drawCapPath(canvas, lineFormat, startCapPath, p, !closed);
        }
        if (endCapPath != null) {
          PathMeasure pm = new PathMeasure(endCapPath, false);
          boolean closed = pm.isClosed();
          LineRenderer.drawCapPath(canvas, lineFormat, endCapPath, p, !closed);
        }
      } else {
        if (strokePath != null) {
          Paint p = PaintFactory.createLinePaint(canvas, shape, lineFormat, partRatio, cancelInfo);
          // The line width is adjusted for partRatio by the paint factory and used both for
          // compound drawing and for bitmap padding.
          float lineWidth = PaintFactory.getLineWidth(lineFormat.getDoubleProperty(LineFormat.LINE_WIDTH), partRatio);
          if (TfPdfExporter.canUseNativeText(canvas)) {
            LineRenderer.drawCompoundLine(canvas,
                p, lineFormat.getIntProperty(LineFormat.COMPOUND_TYPE), strokePath, lineWidth);
          } else {
            int lineType = lineFormat.getIntProperty(LineFormat.COMPOUND_TYPE);

            // The caller's transfer mode is saved so it can be restored after the XOR passes below
            // change it.
            Xfermode lineXfermode = p.getXfermode();
            Paint lineShapePaint = new Paint(p);
            // The shader is removed from p, so compound bands are drawn without it. The default
            // case uses lineShapePaint, which was copied before this and keeps the shader.
            p.setShader(null);

            // compound lines are drawn on a bitmap, cutting out the gaps with XOR
            switch (lineType) {
              // Double, thick-thin and thin-thick lines are drawn the same way. The full width is
              // drawn, then an XOR stroke at one third clears the middle. For example, width 9
              // leaves two 3-pixel bands with a 3-pixel gap.
              case DrawingConstant.msolineDouble:
              case DrawingConstant.msolineThickThin:
              case DrawingConstant.msolineThinThick:
              {
                RectF rect = new RectF();

                strokePath.computeBounds(rect, true);
                // The bitmap is padded by the line width, half on each side, because the stroke
                // reaches half its width beyond the path bounds.
                Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() + lineWidth),
                    (int) (rect.height() + lineWidth), Bitmap.Config.ARGB_8888);
                Canvas lineCanvas = new Canvas(bitmap);
                float boundsDiff = lineWidth / 2;
                lineCanvas.translate(boundsDiff, boundsDiff);

                p.setStrokeWidth(lineWidth);
                lineCanvas.drawPath(strokePath, p);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                p.setStrokeWidth(lineWidth / 3);
                lineCanvas.drawPath(strokePath, p);
                // The bitmap is placed back at the path bounds minus the padding.
                canvas.drawBitmap(bitmap, rect.left - boundsDiff, rect.top - boundsDiff, null);
                break;
              }
              default:
              {
                // Any other compound type is a single stroke with the unmodified paint copy.
                canvas.drawPath(strokePath, lineShapePaint);
                break;
              }
              // Triple lines draw the full width, then XOR at two thirds clears the inner part,
              // then XOR at one third fills the center again. For example, width 9 gives bands of
              // 1.5, 3 and 1.5 pixels with 1.5-pixel gaps.
              case DrawingConstant.msolineTriple:
              {
                RectF rect = new RectF();
                strokePath.computeBounds(rect, true);
                Bitmap bitmap = Bitmap.createBitmap((int) (rect.width() + lineWidth),
                    (int) (rect.height() + lineWidth), Bitmap.Config.ARGB_8888);

                Canvas lineCanvas = new Canvas(bitmap);
                float boundsDiff = lineWidth / 2;
                lineCanvas.translate(boundsDiff, boundsDiff);

                p.setStrokeWidth(lineWidth);
                lineCanvas.drawPath(strokePath, p);
                p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
                p.setStrokeWidth (lineWidth * 2 / 3);
                lineCanvas.drawPath(strokePath, p);
                p.setStrokeWidth(lineWidth / 3);
                lineCanvas.drawPath(strokePath, p);
                canvas.drawBitmap(bitmap, rect.left - boundsDiff, rect.top - boundsDiff, null);
                break;
              }
            }
            p.setXfermode(lineXfermode);
          }
        }
      }
    }
  }

  /**
   * Paints a fill into a bitmap at 0.2 scale and draws it back scaled by 5 with paint p. When
   * printing, the bitmap is cached under the shape and size and reused instead of repainted. On
   * screen it is recycled after one use.
   */
  private void drawFillWithPaint(Canvas c, IShape shape, FillFormat fillFormat, float w, float h, Paint p,
      java.awt.geom.GeneralPath geom, Path path) {

    final float REDUCE_SCALE = 0.2f;
    Bitmap bm = null;
    boolean isPageSetup = PrintCanvasHelper.isPageSetup(c);
    boolean isPrinting = PrintCanvasHelper.isPrinting(c);
    // The print cache key is the shape plus w and h, so a resized shape gets a separate entry.
    if (isPrinting) {
      ShapeImageKey key = new ShapeImageKey(shape,
          w, h);

      bm = (Bitmap) DrawingImageManager.getAdditionalCache().get(key);
    }

    // Rectangular paths and fill type 10 get their paint built at reduced size. Other fills are
    // built at full size and shrunk by scaling the bitmap canvas.
    boolean drawPath = path.isRect(new RectF()) || fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 10;

    // draw the fill on a bitmap cache if it has not been done yet
    if (bm == null) {

      // For page setup or printing, the geometry is scaled to the reduced size. With fill type 10
      // the path is also transformed in place to match.
      if ((isPageSetup || isPrinting) && drawPath) {
        AffineTransform scale = AffineTransform.getScaleInstance(REDUCE_SCALE, REDUCE_SCALE);
        geom = new java.awt.geom.GeneralPath(scale.createTransformedShape(geom));
        if (fillFormat.getIntProperty(FillFormat.FILL_TYPE) == 10) {
          Matrix matrix = new Matrix();
          matrix.postScale(REDUCE_SCALE, REDUCE_SCALE);
          path.transform(matrix);
        }
      }
      // Each side is at least 1 pixel. For example, a 12x3 fill gives 2x1 rather than 2x0, which
      // would make createBitmap fail.
      bm = Bitmap.createBitmap(Math.max(1, (int) (REDUCE_SCALE * w)),
          Math.max(1, (int) (REDUCE_SCALE * h)), Bitmap.Config.ARGB_8888);
      Canvas bmCanvas = new Canvas(bm);
      Paint resultPaint = new Paint(p);

      if (drawPath) {
        resultPaint = PaintFactory.createFillPaint(bmCanvas, shape, fillFormat, w
            * REDUCE_SCALE, h * REDUCE_SCALE, cancelInfo, resultPaint, geom, path);
      } else {
        resultPaint = PaintFactory.createFillPaint(bmCanvas, shape, fillFormat, w, h, cancelInfo, resultPaint, geom, path);
      }

      if (resultPaint != null) {
        // Without drawPath the paint works in full-size units, so the bitmap canvas is scaled by
        // 0.2 to make the path fit.
        if (!drawPath) {
          bmCanvas.scale(REDUCE_SCALE, REDUCE_SCALE);
        }
        bmCanvas.drawPath(path, resultPaint);
      }

      // Printed fills stay in the cache and are not recycled below, because the cache owns them.
      if (isPrinting) {
        ShapeImageKey key = new ShapeImageKey(shape,
            w, h);

        DrawingImageManager.getAdditionalCache().put(key, bm);
      }
    }

    // 1/REDUCE_SCALE is 5, which brings the bitmap back to the frame size in shape coordinates.
    Matrix matrix = new Matrix();
    matrix.setScale(1/REDUCE_SCALE, 1/REDUCE_SCALE);

    c.drawBitmap(bm, matrix, p);
    if (!isPrinting) {
      bm.recycle();
    }
  }

  /**
   * Draws the textbox of the given <code>shape</code> on the given <code>canvas</code>
   * with the shape text renderer, if one is set.
   *
   * @param c the canvas to draw.
   * @param shape the shape
   * @param format the text format
   * @param textbox the textbox
   * @param w the width of the shape.
   * @param h the height of the shape.
   * @param cancelInfo represents the cancel information.
   */
  public void drawTextbox(Canvas c, IShape shape, TextFormat format,
      ClientTextbox textbox, int w, int h, CancelableRenderer cancelInfo) {
    if (shapeTextRenderer != null) {
      shapeTextRenderer.drawTextbox(c, shape, w, h);
    }
  }

  /**
   * Draws the textbox of the given <code>shape</code> on the given <code>canvas</code>.
   * The default implementation ignores <code>partRatio</code> and calls
   * {@link #drawTextbox(Canvas, IShape, TextFormat, ClientTextbox, int, int, CancelableRenderer)}.
   *
   * @param c the canvas to draw.
   * @param shape the shape
   * @param format the text format
   * @param textbox the textbox
   * @param w the width of the shape.
   * @param h the height of the shape.
   * @param cancelInfo represents the cancel information.
   * @param partRatio the drawing part ratio.
   */
  public void drawTextboxWithAlpha(Canvas c, IShape shape, TextFormat format,
      ClientTextbox textbox, int w, int h, CancelableRenderer cancelInfo,
      float partRatio) {
    drawTextbox(c, shape, format, textbox, w, h, cancelInfo);
  }

  /**
   * Draws text under the shape's text matrix. It checks cancellation before each text draw and
   * throws instead of drawing. With no client textbox, shapes that hasTextBody accepts get
   * drawOverlay. A null canvas is allowed for the matrix step.
   */
  protected final void drawTextContent(Canvas c, IShape shape, float w, float h, float partRatio) {

    ClientTextbox clientTextbox = shape.getClientTextbox();
    if (clientTextbox != null) {
        TextFormat textFormat = shape.getTextFormat();
        Matrix m = MatrixFactory.createTextMatrix(shape, textFormat, w, h);
        if (!m.isIdentity() && c != null) {
          c.concat(m);
        }
        if (isCanceled()) throw new DrawingRenderingCanceledException();
        drawTextboxWithAlpha(c, shape,
            textFormat, clientTextbox, (int) w, (int) h, cancelInfo, partRatio);

    } else if (hasTextBody(shape)) {
      if (isCanceled()) throw new DrawingRenderingCanceledException();
      drawOverlay(c, shape);
    }
  }

  /**
   * Hook for text bodies without a client textbox. By default it draws nothing.
   */
  public void drawOverlay(Canvas c, IShape shape) {}

  /**
   * Built once per cached size. The w/h of the first call after a reset decide the matrix until
   * updateSize clears it.
   */
  public final Matrix getShapeMatrix(float w, float h) {
    if (shapeMatrix == null) {
      shapeMatrix = MatrixFactory.createShapeMatrix(shape, w, h);
    }
    return shapeMatrix;
  }

  /**
   * Each path getter passes its own path type to createPath and caches the result. w/h act as the
   * clip, while the frame comes from the cached view size.
   */
  public final Path getFillPath(float w, float h) {
    if (fillPath == null) {
      fillPath = createPath(0, w, h);
    }
    return fillPath;
  }

  public final Path getStrokePath(float w, float h) {
    if (strokePath == null) {
      strokePath = createPath(1, w, h);
    }
    return strokePath;
  }

  public final Path getStartCapPath(float w, float h) {
    if (startCapPath == null) {
      startCapPath = createPath(2, w, h);
    }
    return startCapPath;
  }

  public final Path getEndCapPath(float w, float h) {
    if (endCapPath == null) {
      endCapPath = createPath(3, w, h);
    }

    return endCapPath;
  }

  /**
   * A negative cache means no view size is known yet, so the size is taken from the shape's own
   * bounds.
   */
  private int getCachedWidth() {
    if (cachedWidth < 0) {
      computeCachedSize();
    }
    return cachedWidth;
  }

  private int getCachedHeight() {
    if (cachedHeight < 0) {
      computeCachedSize();
    }
    return cachedHeight;
  }

  /**
   * Uses the rectangle of rect-based bounds, or otherwise the shape's coordinate space. Sizes are
   * truncated to ints, and negative results become 0.
   */
  private void computeCachedSize() {
    IShape shape = this.shape;
    ShapeBounds shapeBounds = shape.getBounds();
    Rectangle2D shapeFrame;
    if (shapeBounds instanceof ShapeRectBounds) {
      shapeFrame = ((ShapeRectBounds) shapeBounds).getRectangle(shape);
    } else {
      shapeFrame = shape.getCoordinateSpace().space;
    }

    cachedWidth = Math.max(0, (int) shapeFrame.getWidth());
    cachedHeight = Math.max(0, (int) shapeFrame.getHeight());
  }

  /**
   * The frame is the cached integer size at the origin, and the clip is the float w x h. For
   * example, a 100.6-wide view gives a frame of width 100 and a clip of width 100.6.
   */
  private Path createPath(int type, float w, float h) {
    int cw = getCachedWidth();
    int ch = getCachedHeight();
    Rectangle frame = new Rectangle(0, 0, cw, ch);
    Rectangle2D.Float clip = new Rectangle2D.Float(0, 0, w, h);
    return ShapePathBuilder.createPath(shape, type, frame, clip);
  }

  // create shape Geometry
  protected final java.awt.geom.GeneralPath createGeometry(int type, float w, float h) {
    // Same frame and clip as createPath, but it returns geometry for fill and transform
    // calculations.
    int cw = getCachedWidth();
    int ch = getCachedHeight();
    Rectangle frame = new Rectangle(0, 0, cw, ch);
    Rectangle2D.Float clip = new Rectangle2D.Float(0, 0, w, h);
    return ShapePathBuilder.createGeometry(shape, type, frame, clip);
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public void setCancelInfo(CancelableRenderer cancelInfo) {
    this.cancelInfo = cancelInfo;
  }

  /**
   * False when no cancel info is set, so drawing without one never aborts.
   */
  private boolean isCanceled() {
    return cancelInfo != null && cancelInfo.isCanceled();
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setParentTransform(GroupDrawable parentTransform) {
    this.parentTransform = parentTransform;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final GroupDrawable getParentTransform() {
    return parentTransform;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void setViewport(Rectangle viewport) {
    this.viewport = viewport;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Rectangle getViewport() {
    return viewport;
  }


    /**
     * Returns the outermost group shape whose fill the given shape takes over.
     * @param shape A shape to be checked.
     * @return the shape itself, or the group container that supplies its fill.
     */
  private IShape resolveGroupShape(IShape shape) {
    // Climbs while the fill type is 12 and the container is a GroupShape, stopping at the first
    // ancestor with another fill type. For example, with shape (12) in group A (12) in group B
    // (5), it returns B. If the top group is also type 12, it returns that group.
    while (shape.getFillFormat().getIntProperty(FillFormat.FILL_TYPE) == 12 &&
         shape.getContainer() instanceof GroupShape) {
      shape = (GroupShape)shape.getContainer();
    }
    return shape;
  }

  @Override
  public void setShapeTextRenderer(ShapeTextRenderer renderer) {
    this.shapeTextRenderer = renderer;
  }
}
