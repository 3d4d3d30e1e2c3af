/*
 * Draws a slide onto an Android Canvas: first the background, then the shapes, checking before
 * each shape whether drawing should stop. When canCacheSlide accepts the slide, the background
 * and, if the slide follows master objects, its linked shapes are drawn once into a
 * thumbnail-sized bitmap. That bitmap is kept in a process-wide LruCache under a SlideCacheKey and
 * is stretched onto the canvas on later draws, with only the slide's own shapes drawn over it.
 * Otherwise the background and the list from ShowClipboardUtil.getSlideShapes are drawn directly.
 * The cancelled flag is read by drawShapes, which throws to unwind to drawSlide, and drawSlide
 * clears the flag there. computeShapeBounds is a separate static helper that measures a shape's
 * outline, stroke, shadow, text and rotation in unscaled units.
 */
package com.tf.thinkdroid.show.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.LruCache;
import android.util.SparseBooleanArray;

import com.tf.base.TFLog;
import com.tf.common.imageutil.CancelableRenderer;
import com.tf.common.imageutil.DrawingRenderingCanceledException;
import com.tf.drawing.FillFormat;
import com.tf.drawing.GradientColorElement;
import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.OuterShadowFormat;
import com.tf.drawing.ShapeBounds;
import com.tf.drawing.ShapeCollection;
import com.tf.drawing.IShapeContainer;
import com.tf.drawing.ShapeRectBounds;
import com.tf.drawing.TextFormat;
import com.tf.drawing.openxml.drawingml.defaultImpl.DrawingMLMSOColor;
import com.tf.show.doc.Layout;
import com.tf.show.doc.Slide;
import com.tf.show.doc.drawingmodel.ShowAutoShape;
import com.tf.show.doc.text.AbstractDocument;
import com.tf.show.doc.text.DefaultStyledDocument;
import com.tf.show.doc.text.FieldData;
import com.tf.show.doc.text.ShowTextUtils;
import com.tf.show.doc.text.TextAttributes;
import com.tf.show.util.BoundsUtil;
import com.tf.show.util.PlaceholderUtils;
import com.tf.show.util.UnitConverter;
import com.tf.thinkdroid.common.app.DisplayMetricsConfig;
import com.tf.thinkdroid.common.util.PaintPool;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;
import com.tf.thinkdroid.drawing.view.PaintFactory;
import com.tf.thinkdroid.drawing.view.ShapePathBuilder;
import com.tf.thinkdroid.drawing.view.ShapeDrawer2;
import com.tf.thinkdroid.show.ShapeUtils;
import com.tf.thinkdroid.show.ShowActivity;
import com.tf.thinkdroid.show.ShowClipboardUtil;
import com.tf.thinkdroid.show.ShowPreferences;
import com.tf.thinkdroid.show.ShowUtils;
import com.tf.thinkdroid.show.SlideBitmapStorage;
import com.tf.thinkdroid.show.action.ShapeTextUtils;
import com.tf.thinkdroid.show.text.RootView;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * An implementation of {@link CancelableRenderer} for rendering shapes.
 */
public class SlideImageRenderer implements CancelableRenderer {

    /**
     * Slide caching needs this to be a ShowActivity; with any other context canCacheSlide returns
     * false and every draw goes the direct way.
     */
    protected Context context;
    
    /**
     * Builds a ShapeDrawer2 for each shape; assigned in initRenderer, which the constructor calls
     * after setting context.
     */
    protected ShowShapeViewFactoryBase renderer;
    
    /**
     * Read before each shape in drawShapes; drawSlide resets it to false after catching the
     * resulting exception.
     */
    private boolean cancelled = false;

    /**
     * Passed to the view factory for every shape; the constructor sets it to false.
     */
    protected boolean fullRender = false;
    
    /**
     * Maps a shape id, cast to int, to whether the shape's text has no field of type 4056. It is
     * filled lazily by canCacheSlide, so each shape's text is scanned only once for the life of
     * this renderer.
     */
    private SparseBooleanArray shapeHasFieldCache = new SparseBooleanArray();
    
    /**
     * draws the slide with shapes.
     */
    public final boolean drawSlide(Canvas canvas, Slide slide, boolean drawMaster) {
        // Becomes true only when every step finishes; after a cancellation or an OutOfMemoryError
        // the method returns false.
        boolean result = false;
        
        try { 
            if(canCacheSlide(slide)) {
                Dimension size = slide.getPaperSize();
                ShowActivity activity = (ShowActivity)context;
                Dimension thumbSize = SlideBitmapStorage.getInstance().bitmapSize;
                // scaleX and scaleY map thumbnail pixels to slide pixels. For example, a slide
                // scaled to 1024x768 with a 256x192 thumbnail gives 4 on both axes. The bitmap
                // canvas is then scaled by 1/4 so full-size drawing fits the thumbnail.
                int w = Math.round(ShowUtils.scaleDimension(size.width));
                int h = Math.round(ShowUtils.scaleDimension(size.height));
                float scaleX = (float) w / thumbSize.width;
                float scaleY = (float) h / thumbSize.height;
               
                LruCache slideBitmapCache = getBitmapCache();                
                long bitmapID;
                // A master draw is keyed by the master's own id; a slide draw is keyed by its
                // layout, or by the master when there is no layout.
                if (drawMaster) {
                    bitmapID = slide.linkInfo.masterId;
                } else {
                    Layout layout = slide.doc.getLayoutOf(slide);
                    // A slide that hides master objects but whose layout follows the master
                    // background shares the master's bitmap, so those slides reuse one cache
                    // entry; a slide of a .ppt, which has no layout, shares its master's.
                    bitmapID = layout == null ? slide.linkInfo.masterId
                            : !slide.linkInfo.isFollowMasterObjects() && layout.followsMasterBackground()
                            ? layout.linkInfo.masterId : layout.getSlideId();
                }
                // Including the follow-master flag keeps a background-only bitmap and a
                // background-plus-master-shapes bitmap for the same id in separate entries.
                SlideCacheKey key = new SlideCacheKey(bitmapID, slide.linkInfo.isFollowMasterObjects());
                Bitmap baseImage = (Bitmap) slideBitmapCache.get(key);
                
                // On a miss, the bitmap is rendered at thumbnail resolution and stored.
                // Master-linked shapes go into it only when the slide follows master objects.
                if(baseImage == null) {
                    baseImage = Bitmap.createBitmap(thumbSize.width, thumbSize.height, Bitmap.Config.ARGB_8888);
                    Canvas bitmapCanvas = new Canvas(baseImage);
                    bitmapCanvas.scale(1f / scaleX, 1f / scaleY);
                    drawSlideBackground(bitmapCanvas, slide);
                    if(slide.linkInfo.isFollowMasterObjects()) {
                        ShapeCollection linkedShapes = ShowClipboardUtil.getLinkedShapes(slide);
                        int byAddedOrder = linkedShapes.size();
                        List<IShape> shapes = new ArrayList<IShape>(byAddedOrder);
                        for (int i = 0; i < byAddedOrder; i++) {
                            shapes.add(linkedShapes.getShape(i));
                        }
                        drawShapes(bitmapCanvas, slide, shapes, fullRender, drawMaster);
                    }
                    slideBitmapCache.put(key, baseImage);
                }
                
                // Scaling by scaleX and scaleY stretches the thumbnail-sized bitmap back over the
                // whole slide; in the example above, 256x192 becomes 1024x768.
                Matrix bitmapMatrix = new Matrix();
                bitmapMatrix.setScale(scaleX, scaleY);
                // The pooled Paint is handed back right after use.
                Paint paint = PaintPool.obtain();
                canvas.drawBitmap(baseImage, bitmapMatrix, paint);
                PaintPool.release(paint);
            } else {
                // An uncacheable slide gets its background drawn directly at full resolution.
                drawSlideBackground(canvas, slide);
            }
            
            // The slide's shapes are drawn over the background on both paths; drawAllShapes
            // repeats the cache check to pick the shape list.
            drawAllShapes(canvas, slide, fullRender, drawMaster);
            
            result = true;
        } catch(DrawingRenderingCanceledException e) {
            TFLog.d(TFLog.Category.SHOW, "DrawingRenderingCanceledException");
            // Clearing the flag lets the next drawSlide call run normally; the method then returns
            // false.
            setCancelled(false);
        } catch(OutOfMemoryError e) {
            TFLog.d(TFLog.Category.SHOW, "OutofMemory Error");
            // Out of memory, the shared SlideBitmapStorage frees its bitmaps and calls
            // preloadFarthestView, but only when the context is a ShowActivity. Either way the
            // error is swallowed and false is returned.
            if(context instanceof ShowActivity) {
                ShowActivity activity = (ShowActivity)context;
                SlideBitmapStorage bitmapStorage = SlideBitmapStorage.getInstance();
                bitmapStorage.releaseMemory();
                bitmapStorage.preloadFarthestView();
            }
        }
        
        return result;
    }

    /**
     * A slide is cacheable only when all of these hold: the context is a ShowActivity; the slide
     * follows the master background, is not shade-to-title and has no theme key; no linked shape
     * has text with a field of type 4056; and the background fill type is nonzero or at least one
     * linked shape exists.
     */
    private boolean canCacheSlide(Slide slide) {
        boolean result = false;
        if(context instanceof ShowActivity) {
            ShowAutoShape fakeBgShape = (ShowAutoShape) slide.getBackground();
            if (slide.followsMasterBackground() && !fakeBgShape.isShadeToTitle() && slide.getThemeKey() == null) {
                
                // check whether text shape has field
                ShapeCollection shapes = ShowClipboardUtil.getLinkedShapes(slide);
                for (int i = 0; i < shapes.size(); i++) {
                    IShape shape = shapes.getShape(i);
                    // A null here means this shape's text has not been scanned yet.
                    Boolean isCacheable = shapeHasFieldCache.indexOfKey((int) shape.getShapeID()) >= 0
                            ? Boolean.valueOf(shapeHasFieldCache.get((int) shape.getShapeID())) : null;
                    if(isCacheable == null) {
                        isCacheable = true;
                        DefaultStyledDocument doc = ShowTextUtils.getTextDocument(shape);
                        if(doc != null) {
                            // Walks the character elements by jumping j to each element's end
                            // offset. The scan stops at the first field of type 4056.
                            for(int j=0; j<doc.getLength(); ) {
                                AbstractDocument.AbstractElement rootElement = doc.getCharacterElement(j);
                                FieldData fieldData = TextAttributes.getFieldData(rootElement);
                                if(fieldData != null) {
                                    if(fieldData.type == 4056) {
                                        isCacheable = false;
                                        break;
                                    }
                                    // Get the next index.
                                    j = rootElement.getEndOffset();
                                } else {
                                    j = rootElement.getEndOffset();
                                }
                            }
                        }
                        // The result is stored even when it is true, so later calls skip the scan
                        // for this shape.
                        shapeHasFieldCache.put((int) shape.getShapeID(), isCacheable);
                    }                   
                    
                    // A single shape with a blocking field makes the whole slide uncacheable.
                    if(!isCacheable) {
                        return result;
                    }
                }
                
                boolean useDefaultFill = fakeBgShape.getFillFormat().getIntProperty(FillFormat.TYPE) == 0;
                boolean hasGroupedShape = shapes.size() > 0;
                // A default fill (type 0) with no linked shapes is not cached and is drawn
                // directly instead.
                if(!useDefaultFill || hasGroupedShape) {
                    result = true;
                }
            }
        }
        
        return result;
    }

    /**
     * draws the slide background.
     */
    private void drawSlideBackground(Canvas canvas, Slide slide) {
        // The clip covers the whole slide in scaled pixels from the origin, for example 0,0 to
        // 1024,768.
        Dimension size = slide.getPaperSize();
        int w = Math.round(ShowUtils.scaleDimension(size.width));
        int h = Math.round(ShowUtils.scaleDimension(size.height));
        Rect clipRect = new Rect(0, 0, w, h);        
        // The saved state is restored after the white fill when the slide has no background.
        int saveCount = canvas.save(Canvas.CLIP_SAVE_FLAG);

        IShape fakeBgShape = slide.getBackground();
        if (fakeBgShape != null) {
            FillFormat fillFmt = fakeBgShape.getFillFormat();

            // Shade to title bounds.
            if (fillFmt.getGradientFill() != null && fillFmt.getGradientFill().getColorList() != null
                    && ((ShowAutoShape) fakeBgShape).isShadeToTitle()) {
                // Find the title shape.
                boolean hasFillTitleShape = false;
                Rectangle titleBounds = null;
                ShapeCollection shapes = slide.getShapes();
                if (shapes != null) {
                    int count = shapes.size();
                    IShape shape;

                    for (int i = 0; i < count; i++) {
                        shape = shapes.getShape(i);
                        if (PlaceholderUtils.isTitleShape(shape)) {

                            // Fill the filling information on the title shape. In the point of that background image is back image of the title shape. 
                            FillFormat filling = shape.getFillFormat();

                            // A constant format is replaced by a new FillFormat before it is
                            // changed.
                            filling = filling.isConstant() ? new FillFormat() : filling;

                            // A title without its own color is given the first gradient stop's
                            // color, resolved against the background shape. It is marked filled
                            // and the format is stored on the shape, so the document's title shape
                            // is changed.
                            if (!filling.isDefined(FillFormat.COLOR)) {
                                filling.setColor(new DrawingMLMSOColor(((GradientColorElement)fillFmt.getGradientFill().colorList.get(0)).color.getColor(fakeBgShape)));
                                filling.setFilled(true);
                                shape.setFillFormat(filling);
                            }

                            hasFillTitleShape = true;
                            // The title rect is taken at scale 1.0 and truncated to ints.
                            RectF titleRectF = ShapeUtils.getShapeRect(shape, new RectF(), 1.0f);
                            titleBounds =
                                    new Rectangle((int) titleRectF.left, (int) titleRectF.top, (int) titleRectF.width(), (int) titleRectF.height());
                            break;
                        }
                    }
                }

                // The full slide rectangle is passed; titleBounds stays null and hasFillTitleShape
                // false when no title placeholder exists.
                PaintFactory.drawShadeToTitle(canvas, new Rectangle(clipRect.left, clipRect.top, clipRect.right - clipRect.left, clipRect.bottom
                        - clipRect.top), fakeBgShape, hasFillTitleShape, titleBounds);
            } else {
                // White goes down first, and the background shape is then drawn over the whole
                // slide rect like an ordinary shape, neither full-render nor master.
                canvas.drawColor(Color.WHITE);
                drawShape(canvas, slide, fakeBgShape, clipRect, new RectF(clipRect), false, false);
            }
        } else {
            canvas.clipRect(clipRect);
            canvas.drawColor(Color.WHITE);
            canvas.restoreToCount(saveCount);
        }
    }
    
    /**
     * Returns bounds in unscaled document units covering the outline, stroke, visible outer
     * shadow, text area and rotation. It returns null when the shape's bounds are not
     * ShapeRectBounds or give no rectangle, and an empty Rectangle when no path can be built.
     */
    public static Rectangle computeShapeBounds(Context context, IShape shape) {        
        Rectangle resultBounds = null;
        Rectangle unscaledBounds = null;
        ShapeBounds bounds = shape.getBounds();
        if (bounds instanceof ShapeRectBounds) {
            ShapeRectBounds rectBounds = (ShapeRectBounds) bounds;
            unscaledBounds = rectBounds.getRectangle(shape);
        }

        LineFormat lineFormat = shape.getLineFormat();
        // A visible line widens the box by half the converted stroke width on each side. For
        // example, a width of 2 moves x and y back by 1 and adds 2 to width and height.
        if (unscaledBounds != null && lineFormat != null && lineFormat.getBooleanProperty(LineFormat.VISIBLE)) {
            float lineWidth = (float) lineFormat.getDoubleProperty(LineFormat.WIDTH);
            lineWidth = UnitConverter.convertUnitsFloat(lineWidth, 4, 2);
            unscaledBounds.x -= lineWidth / 2;
            unscaledBounds.y -= lineWidth / 2;
            unscaledBounds.width += lineWidth;
            unscaledBounds.height += lineWidth;
        }

        if (unscaledBounds != null) {
            Rectangle2D.Float scaledShapeBounds = new Rectangle2D.Float(
                    ShowUtils.scaleDimension(unscaledBounds.x),
                    ShowUtils.scaleDimension(unscaledBounds.y), 
                    ShowUtils.scaleDimension(unscaledBounds.width),
                    ShowUtils.scaleDimension(unscaledBounds.height));
            
            // The path is built in a box at the origin with the scaled size, then offset to the
            // scaled position.
            Path shapePath = ShapePathBuilder.createPath(shape, 1, unscaledBounds,
                    new Rectangle2D.Float(0, 0, scaledShapeBounds.width, scaledShapeBounds.height));
            
            resultBounds = new Rectangle();
            if (shapePath != null) {
                shapePath.offset(scaledShapeBounds.x, scaledShapeBounds.y);
                // The rotation pivot is the center of the scaled shape box, taken before the
                // shadow and text rect are added to the path.
                float centerX = (float) (scaledShapeBounds.x + scaledShapeBounds.width / 2.0);
                float centerY = (float) (scaledShapeBounds.y + scaledShapeBounds.height / 2.0);
                OuterShadowFormat shadowFormat = shape.getOuterShadowFormat();
                if (shadowFormat != null && shadowFormat.getBooleanProperty(OuterShadowFormat.VISIBLE)) {
                    int type = shadowFormat.getIntProperty(OuterShadowFormat.TYPE);
                    boolean keepPreviousShape = type == 1 || type == 5;
                    float x = scaledShapeBounds.x;
                    float y = scaledShapeBounds.y;
                    float w = scaledShapeBounds.width;
                    float h = scaledShapeBounds.height;
                    Matrix m = new Matrix();
                    // The pivot is x + w*(0.5 + ORIGIN_X), and likewise for y. For example, x=100,
                    // w=200 and ORIGIN_X=-0.5 give px=100, the left edge.
                    float px = (float) (shadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_X) * w
                            + (x + 0.5f * w));
                    float py = (float) (y + 0.5f * h
                            + shadowFormat.getDoubleProperty(OuterShadowFormat.ORIGIN_Y) * h);

                    float m00 = (float) shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_X_TO_X); // X coordinate scaling
                    float m01 = (float) shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_Y_TO_X); // X coordinate horizontal skewing
                    float m10 = (float) shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_X_TO_Y); // Y coordinate vertical skewing
                    float m11 = (float) shadowFormat.getDoubleProperty(OuterShadowFormat.SCALE_Y_TO_Y); // Y coordinate scaling
                    float m20 = (float) shadowFormat.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_X); // X perspective
                    float m21 = (float) shadowFormat.getDoubleProperty(OuterShadowFormat.PERSPECTIVE_Y); // Y perspective
                    // A negative Y perspective is clamped to one of two values: below -0.0002 it
                    // becomes -0.0045, otherwise -0.002. Zero and positive values are kept.
                    if (m21 < -0.0002f) {
                        m21 = -0.0045f;
                    } else if (m21 < 0)
                    {
                        m21 = -0.002f;
                    }

                    int tx = (int) (shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_X) * 1.0f);
                    int ty = (int) (shadowFormat.getIntProperty(OuterShadowFormat.OFFSET_Y) * 1.0f);

                    // Type 1 uses the second offset pair instead of the first; type 5 mirrors the
                    // offset through the pivot.
                    if (keepPreviousShape) {
                        switch (shadowFormat.getIntProperty(OuterShadowFormat.TYPE)) {
                            case 1:
                                tx = shadowFormat.getIntProperty(OuterShadowFormat.SECOND_OFFSET_X);
                                ty = shadowFormat.getIntProperty(OuterShadowFormat.SECOND_OFFSET_Y);
                                break;
                            case 5:
                                ty *= -1;
                                tx *= -1;
                                break;
                        }
                    }

                    //adjust the shadow's units 
                    float averageDensityDpi = DisplayMetricsConfig.averageDpi;

                    // Offsets are divided by 914400 and multiplied by the average dpi. For
                    // example, 457200 at 160 dpi moves the shadow 80 pixels.
                    float[] matrixValues = new float[] { m00, m01, tx * averageDensityDpi / 914400.0f, m10, m11,
                            ty * averageDensityDpi / 914400.0f, m20, m21, 1.0F };
                    m.setValues(matrixValues);
                    // Pre- and post-translating makes the matrix act about the pivot point rather
                    // than the canvas origin.
                    m.preTranslate(-px, -py);
                    m.postTranslate(px, py);

                    Path shadowPath = new Path();
                    shapePath.transform(m, shadowPath);
                    // The transformed copy is added to the shape path, so the bounds cover the
                    // shape and its shadow together.
                    shapePath.addPath(shadowPath);
                }

                // Add the text area bounds if the shape needs.
                DefaultStyledDocument textDoc = ShowTextUtils.getTextDocument(shape);
                // The text is laid out in a RootView sized to the text box minus its insets. It is
                // placed by anchor and direction, and its content rect plus insets is added to the
                // path, so overflowing text widens the bounds.
                if (textDoc != null) {
                    TextFormat textFormat;
                    Rectangle rect;
                    Insets insets;
                    float horizontalInsets;
                    float verticalInsets;
                    float resultWidth;
                    float resultHeight;

                    textFormat = shape.getTextFormat();
                    rect = shape.getTextboxRect().computeRect(shape, unscaledBounds, false);
                    RootView textView = new RootView(context);
                    horizontalInsets = textFormat.getIntProperty(TextFormat.INSET_LEFT) + textFormat.getIntProperty(TextFormat.INSET_RIGHT);
                    verticalInsets = textFormat.getIntProperty(TextFormat.INSET_TOP) + textFormat.getIntProperty(TextFormat.INSET_BOTTOM);                   
                    resultWidth = ShowUtils.scaleDimension(rect.width - horizontalInsets);
                    resultHeight = ShowUtils.scaleDimension(rect.height - verticalInsets);
                    textView.setDocument(textDoc, resultWidth, resultHeight, 1f);
                    textView.updateBounds();
                    insets = new Insets(textFormat.getIntProperty(TextFormat.INSET_TOP), textFormat.getIntProperty(TextFormat.INSET_LEFT),
                            textFormat.getIntProperty(TextFormat.INSET_BOTTOM), textFormat.getIntProperty(TextFormat.INSET_RIGHT));
                    
                    float[] textPosition = ShapeTextUtils.computeTextPosition(textView, insets, textFormat.getIntProperty(TextFormat.ANCHOR), resultWidth, resultHeight, textFormat.getIntProperty(TextFormat.TEXT_DIRECTION));
                    
                    // computeTextPosition gives an offset inside the text box; adding the scaled
                    // box origin makes it absolute.
                    float textX = ShowUtils.scaleDimension(rect.x) + textPosition[0];
                    float textY = textPosition[1] + ShowUtils.scaleDimension(rect.y);
                    shapePath.addRect(textX, textY, textView.getContentWidth() + ShowUtils.scaleDimension(horizontalInsets) + textX,
                            textY + (textView.getContentHeight() + ShowUtils.scaleDimension(verticalInsets)), Path.Direction.CW);
                }

                float angle = (float) shape.getRotation();
                // Rotation is applied to the whole combined path, so the final bounds enclose the
                // rotated outline, shadow and text.
                if (angle != 0) {
                    Matrix matrix = new Matrix();

                    matrix.setRotate(angle, centerX, centerY);
                    
                    shapePath.transform(matrix);
                }

                Rectangle tempShapeBounds = new Rectangle();
                RectF floatTempShapeRect = new RectF();
                // Exact bounds follow the curves instead of control points.
                shapePath.computeBounds(floatTempShapeRect, true);

                tempShapeBounds.setRect(floatTempShapeRect.left, floatTempShapeRect.top, floatTempShapeRect.width(),
                        floatTempShapeRect.height());

                // Scaled pixels are converted back to document units and truncated.
                resultBounds.x = (int) ShowUtils.unscaleDimension((float) tempShapeBounds.getX());
                resultBounds.y = (int) ShowUtils.unscaleDimension((float) tempShapeBounds.getY());
                resultBounds.width = (int) ShowUtils.unscaleDimension((float) tempShapeBounds.width);
                resultBounds.height = (int) ShowUtils.unscaleDimension((float) tempShapeBounds.height);
                // The result is never smaller than the stroke-widened shape box, even if the path
                // is.
                if (unscaledBounds.width > resultBounds.width) {
                    resultBounds.width = unscaledBounds.width;
                }

                if (unscaledBounds.height > resultBounds.height) {
                    resultBounds.height = unscaledBounds.height;
                }
            }
        }

        return resultBounds;
    }
    
    
    /**
     * Creates a new instance of SlideImageRenderer.
     */
    public SlideImageRenderer(Context context) {
        // initRenderer runs last so an override already sees context set.
        super();
        this.context = context;
        this.fullRender = false;
        initRenderer();
    }
    
    private void drawShape(Canvas canvas, Slide slide, IShape shape, Rect clipRect, RectF shapeRect, boolean fullRender, boolean drawMaster) {        
        // The factory may return null, in which case the shape is skipped.
        ShapeDrawer2 shapeView = renderer.createView(shape, fullRender, drawMaster);
        if (shapeView != null) {
            // Passing this lets the view poll isCanceled while it draws.
            shapeView.setCancelInfo(this);
            
            // Shapes owned by another container, such as master shapes, or by none yet, are attached
            // to this slide while drawing and restored afterwards.
            if(slide.equals(shape.getContainer())) {
                shapeView.draw(canvas, clipRect, shapeRect);
            } else {
                IShapeContainer container = shape.getContainer();
                // The finally block restores the original container even when drawing throws,
                // including on cancellation.
                shape.setContainer(slide);
                
                try {
                    shapeView.draw(canvas, clipRect, shapeRect);
                } finally {
                    shape.setContainer(container);
                }
            }
        }
    }
    
    private void drawShapes(Canvas canvas,Slide slide, List<IShape> shapeList, boolean fullRender, boolean drawMaster) {
        RectF shapeRect = new RectF();
        Rect clipRect = new Rect();
        Rectangle shapeBounds;
        boolean showInk = ShowPreferences.getShowInkAnnotations(context);
         
        for (IShape shape : shapeList) {            
            // Cancellation is checked between shapes; the exception unwinds through drawSlide's
            // catch.
            if(isCanceled()) {
                throw new DrawingRenderingCanceledException();
            }
            
            // && binds tighter than ||. Footer placeholders are skipped only when drawing a
            // master, ink only when the ink preference is off, and hidden shapes always.
            if (drawMaster && PlaceholderUtils.isFooterShape(shape) || !showInk && shape.isInkType() || shape.isHidden()) {
                continue;
            }

            // shapeRect is filled in place at scale 1.0 and reused for each shape.
            ShapeUtils.getShapeRect(shape, shapeRect, 1.0f);
            shapeBounds = BoundsUtil.getBounds(shape);
            if (shapeBounds == null) {
                // a shape without bounds (the group record of a .ppt drawing) draws nothing
                continue;
            }
            // The Rectangle's x, y, width and height become left, top, right and bottom.
            clipRect.set(shapeBounds.x, shapeBounds.y, shapeBounds.x + shapeBounds.width, shapeBounds.y + shapeBounds.height);
            drawShape(canvas, slide, shape, clipRect, shapeRect, fullRender, drawMaster);
        }
    }

    private void drawAllShapes(Canvas canvas, Slide slide, boolean fullRender, boolean drawMaster) {
        List<IShape> shapes;
        // When the slide is cached, its linked shapes are handled by drawSlide's bitmap path, so
        // only the slide's own getShapes list is drawn here. The repeated check is cheap because
        // shapeHasFieldCache already holds the scan results.
        if(canCacheSlide(slide)) {
            ShapeCollection allShapes = slide.getShapes();
            int byLayerOrder = allShapes.size();
            shapes = new ArrayList<IShape>(byLayerOrder);
            for (int i = 0; i < byLayerOrder; i++) {
                shapes.add(allShapes.getShape(i));
            }
        } else {
            shapes = ShowClipboardUtil.getSlideShapes(slide, false);
        }
        drawShapes(canvas, slide, shapes, fullRender, drawMaster);
    }
        
    /**
     * Shared by all renderers in the process; volatile so a cache set by one thread is seen by
     * others.
     */
    private static volatile LruCache bitmapCache = null;
    
    private static LruCache getBitmapCache() {
        if(bitmapCache == null) {
            synchronized (DrawingImageManager.class) {
                // The capacity is a sixteenth of the heap, counted in bitmap bytes. A 256 MB heap
                // gives 16 MB; at 256x192 ARGB_8888 (196608 bytes each), that holds about 85
                // thumbnails.
                bitmapCache = new LruCache((int)(Runtime.getRuntime().maxMemory() >> 4)) {

                    @Override
                    protected void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {
                    }

                    @Override
                    protected int sizeOf(Object key, Object value) {
                        return ((Bitmap)value).getByteCount();
                    }
                };
            }
        }
        
        return bitmapCache;
    }
    
    /**
     * Setting true makes the next shape check in drawShapes throw; drawSlide sets it back to false
     * after catching that exception.
     */
    public final void setCancelled(boolean cancelled) {
        if(this.cancelled != cancelled) {
            this.cancelled = cancelled;
        }
    }

    @Override
    public final boolean isCanceled() {
        return (cancelled == true); 
    }
    
    /**
     * Called from the constructor; subclasses may override it to supply a different factory.
     */
    protected void initRenderer() {
        renderer = new ShowShapeViewFactoryBase(context);
    }
}
