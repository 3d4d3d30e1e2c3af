package com.tf.thinkdroid.drawing.view;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.tf.common.imageutil.IDrawingCancelInfo;
import com.tf.drawing.IShape;
import com.tf.drawing.MSOColor;
import com.tf.drawing.OuterShadowFormat;
import com.tf.thinkdroid.drawing.util.TypeConverter;

/**
 * Draws the outer shadow of a shape: its fill area, line and arrowheads, moved by the shadow offset
 * (EMU), scaled about the shape's frame by the shadow's scale, in the shadow colour and opacity.
 */
public final class ShadowRenderer {

  /** EMU per point */
  private static final double EMU_PER_POINT = 12700.0;

  private ShadowRenderer() {
  }

  public static void drawOuterShadow(Canvas canvas, IShape shape, OuterShadowFormat outerShadow, float w, float h,
      Matrix shapeMatrix, Path fillPath, Path strokePath, Path startCapPath, Path endCapPath, float partRatio,
      IDrawingCancelInfo cancelInfo) {
    if (fillPath == null && strokePath == null && startCapPath == null && endCapPath == null) {
      return;
    }
    float ratio = partRatio > 0 ? partRatio : 1f;
    float dx = (float) (outerShadow.getIntProperty(OuterShadowFormat.OFFSET_X) / EMU_PER_POINT / ratio);
    float dy = (float) (outerShadow.getIntProperty(OuterShadowFormat.OFFSET_Y) / EMU_PER_POINT / ratio);
    if (outerShadow.isDefined_LongProperty(OuterShadowFormat.DISTANCE)) {
      // DrawingML shadows give a distance and a direction (60000ths of a degree)
      double distance = outerShadow.getLongProperty(OuterShadowFormat.DISTANCE) / EMU_PER_POINT / ratio;
      double direction = Math.toRadians(outerShadow.getIntProperty(OuterShadowFormat.DIRECTION) / 60000.0);
      dx = (float) (distance * Math.cos(direction));
      dy = (float) (distance * Math.sin(direction));
    }
    MSOColor color = (MSOColor) outerShadow.getObjectProperty(OuterShadowFormat.COLOR);
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setStyle(Paint.Style.FILL);
    paint.setColor(TypeConverter.convert(color == null ? MSOColor.SHADOW_COLOR : color,
        outerShadow.getDoubleProperty(OuterShadowFormat.OPACITY), shape));

    int save = canvas.save();
    canvas.translate(dx, dy);
    float sx = (float) outerShadow.getDoubleProperty(OuterShadowFormat.SCALE_X_TO_X);
    float sy = (float) outerShadow.getDoubleProperty(OuterShadowFormat.SCALE_Y_TO_Y);
    if (sx != 1f || sy != 1f) {
      canvas.scale(sx, sy, w / 2, h / 2);
    }
    if (shapeMatrix != null && !shapeMatrix.isIdentity()) {
      canvas.concat(shapeMatrix);
    }
    if (fillPath != null) {
      canvas.drawPath(fillPath, paint);
    }
    if (strokePath != null) {
      // the line's own width and dash, in the shadow colour
      Paint linePaint = PaintFactory.createLinePaint(canvas, shape, shape.getLineFormat(), partRatio, cancelInfo);
      linePaint.setColor(paint.getColor());
      canvas.drawPath(strokePath, linePaint);
    }
    if (startCapPath != null) {
      canvas.drawPath(startCapPath, paint);
    }
    if (endCapPath != null) {
      canvas.drawPath(endCapPath, paint);
    }
    canvas.restoreToCount(save);
  }
}
