/*
 * Draws one shape with its glow, soft-edge, inner and outer shadow and reflection effects onto a
 * canvas by way of offscreen bitmaps. drawShape measures the transformed shape plus stroke and
 * arrowheads, then either draws the shape content into a new bitmap or reuses a bitmap cache key.
 * It asks DrawingImageManager for the effected bitmap and, when a reflection is on, for a
 * reflection bitmap, then places each on the output canvas with ratios between the bitmap size and
 * the canvas size. lineCapScale supplies the arrowhead factor used to widen the stroke margin.
 */
package com.tf.thinkdroid.drawing.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;

import com.tf.drawing.AutoShape;
import com.tf.drawing.DrawingConstant;
import com.tf.drawing.GlowFormat;
import com.tf.drawing.IShape;
import com.tf.drawing.InnerShadowFormat;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ReflectionFormat;
import com.tf.drawing.SoftEdgesFormat;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue;
import com.tf.drawing.openxml.vml.im.CSS2UnitValue.Unit;
import com.tf.drawing.util.ShapeTransforms;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.drawing.image.BitmapCacheKey;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.image.ReflectionCacheKey;
import com.tf.thinkdroid.drawing.image.ShapeBitmapKey;
import com.tf.thinkdroid.drawing.view.effects.EffectRenderer;

import java.awt.Rectangle;
import java.util.Iterator;

/**
 * Effect renderer for shapes.
 * Handles glow, reflection, soft edges and shadows
 * by generating intermediate bitmaps.
 */
public final class ShapeEffectRenderer extends EffectRenderer {

    public ShapeEffectRenderer(ShapeDrawer shapeDrawer) {
        super(shapeDrawer);
    }

    /**
     * Renders a shape with active effects onto the target canvas.
     * Draws the shape content into an offscreen bitmap, applies the active
     * effects (glow, soft edges, shadows) through the bitmap cache, draws
     * the reflection if there is one, and finally draws the resulting bitmap
     * and the text onto the output canvas.
     */
    @Override
    public final void drawShape(Canvas canvas, IShape shape, Rect clipBounds, RectF shapeRect,
            float zoomRatio) {
        // Each effect flag is read once up front; together they decide whether the offscreen
        // effect branch, the reflection branch, or the plain direct draw at the end runs.
        GlowFormat glowFormat = shape.getGlowFormat();
        boolean hasGlow = glowFormat.getBooleanProperty(GlowFormat.ENABLED);

        ReflectionFormat reflectionFormat = shape.getReflectionFormat();
        boolean hasReflect = reflectionFormat.getBooleanProperty(ReflectionFormat.ENABLED);

        SoftEdgesFormat softEdgeFormat = shape.getSoftEdgesFormat();
        boolean hasSoftEdge = softEdgeFormat.getBooleanProperty(SoftEdgesFormat.ENABLED);

        InnerShadowFormat innerShadowFormat = shape.getInnerShadowFormat();
        boolean hasInnerShadow = innerShadowFormat.getBooleanProperty(InnerShadowFormat.ENABLED);

        OuterShadowFormat outerShadowFormat = shape.getOuterShadowFormat();
        boolean hasOuterShadow = outerShadowFormat.getBooleanProperty(OuterShadowFormat.ENABLED);

        // The save count taken here is restored in finally, so the canvas returns to this state
        // even when a nested save is left open by a thrown error.
        int beginCanvasState = canvas.save();
        Bitmap shape_Bitmap = null;
        Bitmap effected_Bitmap = null;

        try {
            float shapeWidth = shapeRect.width();
            float shapeHeight = shapeRect.height();
            boolean horizontalFlip = shape.isFlipH();
            boolean verticalFlip = shape.isFlipV();
            double shapeAngle = shape.getRotation();

            // Local bounds sit at the origin with the shape size truncated to whole units; they
            // are the fallback outline when no geometry is built.
            Rectangle localBounds = new Rectangle(0, 0, (int) shapeWidth, (int) shapeHeight);
            java.awt.geom.GeneralPath geometry = null;

            // Only AutoShape instances get a geometry path: a line type uses path 1 alone, others
            // use path 0 with path 1 appended unconnected; any other shape is measured by its
            // rectangle.
            if (shape instanceof AutoShape) {
                int shapeType = shape.getShapeType();
                if (shapeType == DrawingConstant.msosptLine) {
                    geometry = this.shapeDrawer.createGeometry(1, shapeWidth, shapeHeight);
                } else {
                    java.awt.geom.GeneralPath geometryType1 = this.shapeDrawer.createGeometry(1, shapeWidth, shapeHeight);
                    geometry = this.shapeDrawer.createGeometry(0, shapeWidth, shapeHeight);
                    geometry.append(geometryType1, false);
                }
            }

            // The shape's transform is built around the local center and applied to the outline,
            // and the enclosing integer bounds of the result size every bitmap below.
            Rectangle transformedBounds = ShapeTransforms.createTransform(shape, localBounds.getCenterX(), localBounds.getCenterY())
                    .createTransformedShape(geometry != null ? (java.awt.Shape) geometry : localBounds).getBounds();

            float bitmapWidth = (float) transformedBounds.width;
            float bitmapHeight = (float) transformedBounds.height;
            
            float sw = 0.0f;
            // When a stroke is drawn, its width is added to the bitmap size so the stroke, which
            // straddles the outline, fits; half of it goes on each side, as the left and top below
            // show.
            if (shape.isStrokeOK()) {
                LineFormat lineFormat = shape.getLineFormat();
                double strokeWidth = lineFormat.getDoubleProperty(LineFormat.WIDTH);
                sw = PaintFactory.computeStrokeWidth(strokeWidth, zoomRatio);
                
                if (lineFormat.hasArrow()) {
                    int strokeJoinStyle = lineFormat.getIntProperty(LineFormat.START_ARROW_WIDTH);
                    int strokeEndStyle = lineFormat.getIntProperty(LineFormat.END_ARROW_WIDTH);
                    
                    float lineCapStart = lineCapScale(strokeJoinStyle);
                    float lineCapEnd = lineCapScale(strokeEndStyle);
                    
                    // Thin strokes under 4 get a larger factor; for example strokeWidth 1 gives
                    // sqrt(4/1) = 2, so start width code 2 gives 5 * 2 = 10 and end code 0 gives 2
                    // * 2 = 4, and sw is multiplied by 10.
                    if (strokeWidth > 0 && strokeWidth < 4) {
                        float pt_ratio = (float)Math.sqrt(4 / strokeWidth);
                        lineCapStart *= pt_ratio;
                        lineCapEnd *= pt_ratio;
                        
                    }

                    sw *= Math.max(lineCapStart, lineCapEnd);
                }

                bitmapWidth += sw;
                bitmapHeight += sw;
            }

            // The real bounds start half a stroke up and left of the transformed bounds and span
            // the padded bitmap size; the effect branch replaces them.
            float l = transformedBounds.x - (sw / 2);
            float t = transformedBounds.y - (sw / 2);
            float r = l + bitmapWidth;
            float b = t + bitmapHeight;
            RectF realBounds = new RectF(l, t, r, b);

            // The key combines the shape, the padded size and both flips; its hasEffect field also
            // sends the shape through the offscreen branch even when no effect flag is set.
            ShapeBitmapKey cacheKey = new ShapeBitmapKey(shape, bitmapWidth, bitmapHeight, horizontalFlip, verticalFlip);
            
            // Whether the clip bounds differ from the shape bounds
			boolean bNeedValidate = false;
			// Integer clip size is compared with the float shape size, so any fractional shape
			// size counts as a difference; the flag is passed to getEffectedBitmap.
			if(clipBounds.width() != shapeRect.width() || clipBounds.height() != shapeRect.height()) {
				bNeedValidate = true;
			}

            // Set when the shape bitmap is drawn anew instead of being taken from the cache
            boolean isShapeBitmapNeedEffect = false;

            // Render through an offscreen bitmap when an effect is active
            if (hasGlow || hasSoftEdge || hasInnerShadow ||
            		hasOuterShadow || cacheKey.hasEffect == true) {
            	
                int effectCanvasState = canvas.save();

                // Without a cached entry, the shape content is drawn into a new bitmap; otherwise
                // shape_Bitmap stays null and the cached entry is used.
                if(!DrawingImageManager.existBitmapCache(cacheKey)) {
                    // Prepare an offscreen bitmap for the shape content
                    shape_Bitmap = DrawingImageManager.createRatioBitmap((int)bitmapWidth, (int)bitmapHeight, Bitmap.Config.ARGB_8888, this.shapeDrawer.cancelInfo);

                    // The key records the bitmap's actual size, which may differ from the
                    // requested size; later ratios divide by these stored values.
                    cacheKey.bitmapWidth = shape_Bitmap.getWidth();
                    cacheKey.bitmapHeight = shape_Bitmap.getHeight();

                    Canvas shape_Canvas = new Canvas(shape_Bitmap);
                    // Ratio of actual to requested size; for example a 200 pixel bitmap for a 400
                    // unit width gives 0.5, so the drawing is scaled to fit the smaller bitmap.
                    double bitmapXRatio = shape_Bitmap.getWidth() / bitmapWidth;
                    double bitmapYRatio = shape_Bitmap.getHeight() / bitmapHeight;
                    shape_Canvas.scale((float)bitmapXRatio, (float)bitmapYRatio);

                    float tx = -transformedBounds.x;
                    float ty = -transformedBounds.y;

                    // This moves the top-left of the transformed bounds, less half the stroke, to
                    // the bitmap origin so the whole padded shape lands inside.
                    shape_Canvas.translate(tx + (sw / 2), ty + (sw / 2));
                    // Draw shape content into the offscreen bitmap
                    this.shapeDrawer.drawShapeContent(shape_Canvas, shape, clipBounds, shapeRect, zoomRatio, false);
                    isShapeBitmapNeedEffect = true;
                } else {
                    // The cache's key set is scanned for a key equal to the fresh one, and that
                    // stored key replaces it so later steps read its bitmap size and effect
                    // offsets rather than the fresh key's.
                    Iterator it = DrawingImageManager.getCache().snapshot().keySet().iterator();
                    BitmapCacheKey getCacheKey = null;
                    while(it.hasNext()){
                        getCacheKey = (BitmapCacheKey) it.next();
                        if(cacheKey.equals(getCacheKey)) {          //if there is matching cachekey
                            cacheKey = (ShapeBitmapKey) getCacheKey;//use the cachekey on cache
                            break;
                        }
                     }
                }

                // shape_Bitmap is null here when the shape bitmap came from the cache, and only
                // cacheKey identifies it.
                effected_Bitmap = DrawingImageManager.getEffectedBitmap(shape_Bitmap, cacheKey, this.shapeDrawer.cancelInfo, bNeedValidate);
                
                int effectLeft = 0;
                int effectTop = 0;
            	
                // Adjust bounds based on active effects
                if (hasOuterShadow) {
                    // Offsets are in bitmap pixels: the outer shadow offset and, for glow, the
                    // inset move the effected bitmap's origin up and left of the shape bitmap's
                    // origin.
                    effectLeft += -(1 * cacheKey.shadowOffsetX);
                    effectTop += -(1 * cacheKey.shadowOffsetY);
                }

                if (hasGlow) {
                    effectLeft += -(1 * cacheKey.shadowInset);
                    effectTop += -(1 * cacheKey.shadowInset);
                }

                // Canvas units per bitmap pixel; for example width 100, sw 4 and a stored bitmap
                // width of 52 give 2, so an offset of -5 from shadow 3 plus inset 2 becomes -10
                // and a left of 50 gives 50 - 2 - 10 = 38.
                float xRatio =  (transformedBounds.width + sw) / cacheKey.bitmapWidth;
              	float yRatio = (transformedBounds.height + sw) / cacheKey.bitmapHeight;
              	
                effectLeft = (int) (transformedBounds.x - (sw / 2) + (effectLeft * xRatio));
                effectTop = (int) (transformedBounds.y - (sw / 2) + (effectTop * yRatio));

                float realLeft = effectLeft;
                float realTop = effectTop;
                // The effected bitmap, which may be larger than the shape bitmap, is scaled by the
                // same ratios so its extra margin lines up on the canvas.
                float realRight = effectLeft + (effected_Bitmap.getWidth() * xRatio);
                float realBottom = effectTop + (effected_Bitmap.getHeight() * yRatio);
                
                realBounds = new RectF(realLeft, realTop, realRight, realBottom);

                canvas.restoreToCount(effectCanvasState);
            }

            // Apply reflection effect
            if (hasReflect) {
                int reflectionCanvasState = canvas.save();
                
              	this.shapeDrawer.drawTextContent(null, shape, shapeWidth, shapeHeight, zoomRatio);

	            // The reflection key is derived from the shape key's hash, the reflection format,
	            // rotation and flips, so a different shape bitmap key yields a separate reflection
	            // entry.
	            int hashKey = cacheKey.hashCode();
	            ReflectionFormat refFmt = shape.getReflectionFormat();
	            ReflectionCacheKey reflectionCacheKey = new ReflectionCacheKey(hashKey, refFmt, shapeAngle, horizontalFlip, verticalFlip);

                // The source bitmap is rebuilt when the reflection is not cached, when the shape
                // bitmap was just drawn, or when the shape has a text format.
                if (!DrawingImageManager.existBitmapCache(reflectionCacheKey) || isShapeBitmapNeedEffect || shape.getTextFormat() != null) {
                	// Prepare an offscreen bitmap for the shape content
                	if (effected_Bitmap == null) {
	                	effected_Bitmap = DrawingImageManager.createRatioBitmap((int)bitmapWidth, (int)bitmapHeight, Bitmap.Config.ARGB_8888, shapeDrawer.cancelInfo);
	                    cacheKey.bitmapWidth = effected_Bitmap.getWidth();
	                    cacheKey.bitmapHeight = effected_Bitmap.getHeight();
	                    Canvas shapeTextCanvas = new Canvas(effected_Bitmap);
	                  	
	                  	double bitmapXRatio = effected_Bitmap.getWidth() / bitmapWidth;
	                    double bitmapYRatio = effected_Bitmap.getHeight() / bitmapHeight;
	                    shapeTextCanvas.scale((float)bitmapXRatio, (float)bitmapYRatio);
	
	                    float tx = -transformedBounds.x;
	                    float ty = -transformedBounds.y;
	
	                    shapeTextCanvas.translate(tx + (sw / 2), ty + (sw / 2));
	
	                  	this.shapeDrawer.drawShapeContent(shapeTextCanvas, shape, clipBounds, shapeRect, zoomRatio, false);
                	}

                	// Unlike the effect branch, these offsets stay in bitmap pixels without the
                	// canvas ratio, since the bitmap is drawn below at its own pixel size.
                	int xOffset = 0, yOffset = 0;
                	// Adjust bounds based on active effects
                	if (hasOuterShadow) {
                		xOffset += -cacheKey.shadowOffsetX;
                		yOffset += -cacheKey.shadowOffsetY;
                    }
                	
                	if (hasGlow) {
                		xOffset += -cacheKey.shadowInset;
                		yOffset += -cacheKey.shadowInset;
                	}
                	
                	xOffset = (int) (transformedBounds.x - (sw / 2) + xOffset);
                	yOffset = (int) (transformedBounds.y - (sw / 2) + yOffset);

                    float reflectionOffsetLeft = xOffset;
                    float reflectionOffsetTop = yOffset;
                    float reflectionOffsetRight = xOffset + effected_Bitmap.getWidth();
                    float reflectionOffsetBottom = yOffset + effected_Bitmap.getHeight();

                    RectF reflectionOffset = new RectF(reflectionOffsetLeft, reflectionOffsetTop,
                            reflectionOffsetRight, reflectionOffsetBottom);
                                                    
                    // These ratios are the inverse of the canvas ratios and map realBounds to
                    // bitmap resolution, keeping the padded top-left corner as the fixed point.
                    float bitmapRatioWidth = cacheKey.bitmapWidth / (transformedBounds.width + sw);
                    float bitmapRatioHeight = cacheKey.bitmapHeight / (transformedBounds.height + sw);
                    
                    RectF bounds = new RectF(realBounds);
                    shape.getTextFormat();

                    // Scale the bounds to the resolution of the bitmap
                    float left = transformedBounds.x - (sw / 2) + (bounds.left - (transformedBounds.x - (sw / 2))) * bitmapRatioWidth;
                    float top = transformedBounds.y - (sw / 2) + (bounds.top - (transformedBounds.y - (sw / 2))) * bitmapRatioHeight;
                    float right = bitmapRatioWidth * bounds.width() + left;
                    float bottom = bitmapRatioHeight * bounds.height() + top;
                    bounds.set(left, top, right, bottom);

                    // Draw the shape bitmap and the text into a bitmap covering the bounds
					shape_Bitmap = Bitmap.createBitmap((int)bounds.width(), (int)bounds.height(), Bitmap.Config.ARGB_8888);
					Canvas clipCanvas = new Canvas(shape_Bitmap);
					clipCanvas.translate(-bounds.left, -bounds.top);

					clipCanvas.drawBitmap(effected_Bitmap, null, reflectionOffset, null);

                    // The scale undoes the difference between the stored and requested bitmap
                    // sizes so the text lines up with the scaled shape.
                    clipCanvas.scale(cacheKey.bitmapWidth / bitmapWidth, cacheKey.bitmapHeight / bitmapHeight);
                    // The extra shift applies only when both width and height differ from the
                    // stored size.
                    if ((int) bitmapWidth != cacheKey.bitmapWidth && (int) bitmapHeight != cacheKey.bitmapHeight) {
                        clipCanvas.translate(transformedBounds.x / 2.0F, transformedBounds.y / 2.0F);
                    }

                  	this.shapeDrawer.drawTextContent(clipCanvas, shape, shapeWidth, shapeHeight, zoomRatio);
                }

                // When the block above was skipped, shape_Bitmap is still null, and only
                // reflectionCacheKey identifies the reflection.
                Bitmap reflection_Bitmap = DrawingImageManager.getReflectionBitmap(shape_Bitmap, reflectionCacheKey, shapeDrawer.cancelInfo);

                // The gap is truncated to a whole number before it is converted below.
                float reflGap = (int) reflectionCacheKey.gap;
                float xRatio = (transformedBounds.width + sw) / cacheKey.bitmapWidth;
              	float yRatio = (transformedBounds.height + sw) / cacheKey.bitmapHeight;
               	
               	RectF bounds = new RectF(realBounds);
                shape.getTextFormat();

                // The reflection starts at the shape bottom, pulled up by the part of an
                // outer shadow below it, and is moved down by the reflection gap
                float shapeBottom = transformedBounds.y + transformedBounds.height;
                float reflectionTop = shapeBottom - 0.0F;
                if (hasOuterShadow) {
                    // Only the part of an outer shadow that extends below the shape bottom moves
                    // the reflection up, and only when that part is positive.
                    int shadowExtent = (int) (realBounds.bottom - shapeBottom);
                    if (shadowExtent > 0) {
                        reflectionTop -= (float) shadowExtent;
                    }
                }
                // The gap as a twip value is divided by 1440 twips per inch and multiplied by the
                // average dpi and zoom; for example 1440 twips at 160 dpi and zoom 1.5 gives 240
                // pixels.
                float reflectionY = reflectionTop + CSS2UnitValue.toTwip("" + reflGap, Unit.emu)
                        * DisplayMetricsConfig.averageDpi / 1440.0F * zoomRatio;

                float reflectionLeft = bounds.left;
                // The reflection bitmap is mapped back to canvas units with the same ratios as the
                // effected bitmap, starting at the effect-adjusted left edge.
                float reflectionRight = xRatio * reflection_Bitmap.getWidth() + bounds.left;
                float reflectionBottom = yRatio * reflection_Bitmap.getHeight() + reflectionY;
                canvas.drawBitmap(reflection_Bitmap, null, new RectF(reflectionLeft, reflectionY, reflectionRight, reflectionBottom), null);
            	
          		canvas.restoreToCount(reflectionCanvasState);
            }

            // The condition matches the offscreen branch above, so effected_Bitmap and realBounds
            // here are the ones computed there, and text is drawn after the bitmap so it stays on
            // top.
            if ((hasGlow || hasSoftEdge || hasInnerShadow ||
            		hasOuterShadow || cacheKey.hasEffect)) {

            	// Draw the processed effect bitmap
              	int drawCanvasState = canvas.save();

	            canvas.drawBitmap(effected_Bitmap, null, realBounds, null);
              	
              	// Draw text
              	this.shapeDrawer.drawTextContent(canvas, shape, shapeWidth, shapeHeight, zoomRatio);
              
              	canvas.restoreToCount(drawCanvasState);
            } else {
            	// Draw shape content and text directly
            	this.shapeDrawer.drawShapeContent(canvas, shape, clipBounds, shapeRect, zoomRatio, true);
            }
            
        } catch (Throwable e) {
            // Any throwable is printed and swallowed, so a failure while drawing one shape does
            // not reach the caller; finally still recycles and restores.
            e.printStackTrace();
        } finally {
            // Recycle the temporary bitmap
            if (shape_Bitmap != null) {
            	// Only shape_Bitmap is recycled here; effected_Bitmap and reflection_Bitmap are
            	// left alone.
            	shape_Bitmap.recycle();
            }
            
            canvas.restoreToCount(beginCanvasState);
        }
    }

	/**
	 * Maps an arrow width code to a factor of the stroke width: 0 gives 2, 2 gives 5, and any
	 * other value gives 3.
	 */
	private static float lineCapScale(int strokeJoinStyle) {
		float lineCapVal = 3;
		switch (strokeJoinStyle) {
			case 0 : lineCapVal = 2; break;
			case 2 : lineCapVal = 5; break;
		}
		
		return lineCapVal;
	}
}
