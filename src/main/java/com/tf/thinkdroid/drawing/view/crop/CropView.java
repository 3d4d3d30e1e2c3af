/*
 * An ImageView that lets the user adjust the crop of a picture shape with two CropTrackers: aim 0
 * for the whole picture and aim 1 for the selection. After a size change, a posted task turns the
 * target's ratio bounds and shape bounds into on-screen rectangles, scaled and shifted by the
 * scroll offsets, and creates both trackers. Touches go to the tracker hit first, searching from
 * the last one added, and drag it. applyCrop runs the same mapping backwards and writes new bounds
 * and ratio bounds onto the shape. drawPreview and drawCrop paint the faint full picture and the
 * cropped part from a bitmap loaded from the target.
 */
package com.tf.thinkdroid.drawing.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.tf.common.imageutil.TFPicture;
import com.tf.drawing.BlipFormat;
import com.tf.drawing.IBlipStore;
import com.tf.drawing.IShape;
import com.tf.drawing.RatioBounds;
import com.tf.drawing.RectangularBounds;
import com.tf.drawing.openxml.drawingml.defaultImpl.FloatRectangularBounds;
import com.tf.thinkdroid.drawing.image.DrawingImageManager;

import java.util.ArrayList;

public class CropView extends ImageView {
    /**
     * The picture shape being cropped; setTarget reads its rotation and bitmap, and applyCrop
     * unhides and returns it.
     */
    IShape target;
    /**
     * Full view area in pixels, handed to both trackers; it is null from each size change until
     * the posted layout task rebuilds it, so computeScale must not run in between while a parent
     * size is set.
     */
    Rect viewRect;
    /**
     * Built by the layout task from the target's stored crop; discarded and rebuilt on every size
     * change.
     */
    private CropModel layoutModel;
    /**
     * Created on the first applyCrop call and reused by later calls, so its scale and scroll
     * values are those in effect at that first call.
     */
    private CropModel cropModel;
    private DismissListener dismissListener;
    /**
     * Picture tracker (aim 0) and selection tracker (aim 1), in the order added; later entries are
     * drawn on top and hit-tested first.
     */
    ArrayList<CropTracker> trackers = new ArrayList<CropTracker>();
    /**
     * Tracker being dragged, set on touch-down and cleared on touch-up.
     */
    protected CropTracker activeTracker = null;
    Bitmap source;
    /**
     * Target's bitmap, loaded in setTarget and reloaded only when it is found recycled while
     * drawing.
     */
    private Bitmap cachedBitmap = null;
    /**
     * Area code returned by hitTest on touch-down, passed to handleMotion on each move.
     */
    protected int handle;
    /**
     * Fallback scale used by computeScale when the parent size is unknown.
     */
    private float scale = 1.0f;
    /**
     * Target rotation in degrees; a nonzero value makes the drawing rotate the canvas.
     */
    float rotation = 0.0f;
    /**
     * Runs the layout after a size change, once the view reports its new width and height.
     */
    private final Handler handler = new Handler();
    protected static final Runtime runtime = Runtime.getRuntime();
    /**
     * Previous touch position, so each move event passes both the old and the new point.
     */
    private float lastX;
    private float lastY;
    /**
     * Scroll offsets, subtracted when rectangles are laid out and added back in applyCrop.
     */
    int scrollX = 0;
    int scrollY = 0;
    /**
     * Copied onto the selection tracker when it is created.
     */
    boolean octangularResize = false;
    /**
     * Zero means unknown; computeScale then falls back to scale.
     */
    private float parentWidth = 0;
    private float parentHeight = 0;

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setLayerType(1, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(1, null);
    }

    public CropView(Context context) {
        super(context);
        setLayerType(1, null);
    }

    public void setOnDissmissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Scale from document pixels to view pixels: the larger of the two view-to-parent ratios. For
     * an 800x600 view in a 400x400 parent it is max(2, 1.5) = 2.
     */
    final float computeScale() {
        float scale = this.scale;
        if (parentWidth != 0 && parentHeight != 0) {
            scale = Math.max(viewRect.width() / this.parentWidth, viewRect.height() / this.parentHeight);
        }
        return scale;
    }

    public void setParentsSize(float parentWidth, float parentHeight) {
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    /**
     * target must not be null, since its rotation is read unconditionally. The bitmap is only
     * loaded while no cached bitmap exists, so a later target keeps the bitmap loaded for the
     * first.
     */
    public void setTarget(IShape target) {
        this.target = target;
        if (cachedBitmap == null && this.target != null) {
            cachedBitmap = loadBitmap(this.target);
        }
        rotation = (float) this.target.getRotation();
        // Sets the paint up as a 6-pixel, anti-aliased red outline.
        if (strokePaint != null) {
            strokePaint.setStrokeWidth(6);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setAntiAlias(true);
            strokePaint.setColor(Color.RED);
        }
    }

    public void setScroll(int scrollX, int scrollY) {
        this.scrollX = scrollX;
        this.scrollY = scrollY;
    }

    /**
     * Stores the bitmap that the layout task hands to the picture tracker.
     */
    public void setHandler(Bitmap source) {
        this.source = source;
    }

    public void setShapeOctangularResize(boolean b) {
        this.octangularResize = b;
    }

    /**
     * Looks up the image through the blip index stored under RESOLVE_PARENT_KEY in the shape's
     * BlipFormat.
     */
    private static Bitmap loadBitmap(IShape shape) {
        Bitmap t_bmp = null;
        BlipFormat blip = shape.getBlipFormat();
        int resolved = blip.getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
        t_bmp = DrawingImageManager.getBitmap(resolved, shape, null);
        return t_bmp;
    }

    /**
     * Returns null when the shape has no blip store or the store has no image at the resolved
     * index.
     */
    private static TFPicture findPicture(IShape shape) {
        TFPicture focusPic = null;
        IBlipStore blipStore = DrawingImageManager.getBlipStore(shape);
        BlipFormat blip = shape.getBlipFormat();
        int resolved = blip.getIntProperty(BlipFormat.RESOLVE_PARENT_KEY);
        if (blipStore != null) {
            focusPic = blipStore.getImage(resolved);
        }
        return focusPic;
    }

    /**
     * Pixel width of the target's image, or 0 when findPicture finds none.
     */
    final int getBlipWidth() {
        int width = 0;
        TFPicture focusPic = findPicture(this.target);
        if (focusPic != null) {
            width = focusPic.getWidth();
        }
        return width;
    }

    final int getBlipHeight() {
        int height = 0;
        TFPicture focusPic = findPicture(this.target);
        if (focusPic != null) {
            height = focusPic.getHeight();
        }
        return height;
    }

    /**
     * Turns the trackers' on-screen rectangles back into document values: the selection becomes
     * the shape bounds, and the picture, measured against it, becomes ratio bounds on the shape's
     * blip. Both trackers are needed, so nothing changes before the layout task has run. The
     * target is always returned, unhidden.
     */
    public final IShape applyCrop() {
        this.target.setHidden(false);
        boolean isLayout = false;
        if (this.cropModel == null) {
            float scale = computeScale();
            getBlipWidth();
            getBlipHeight();
            this.cropModel = new CropModel(this.target, null, scale, this.scrollX, this.scrollY);
        }
        CropModel c = this.cropModel;
        CropTracker selected = findTracker(1);
        CropTracker picture = findTracker(0);
        if (c.shape != null && selected != null && picture != null) {
            if (c.shapeRect == null) {
                c.shapeRect = new RectF();
            }
            RectF src = selected.getRectF();
            // Adding the scroll offsets undoes the subtraction made during layout, giving
            // positions in the scrolled content.
            c.shapeRect.set(src.left + c.scrollX, src.top + c.scrollY, src.right + c.scrollX, src.bottom + c.scrollY);
            if (c.blipRect == null) {
                c.blipRect = new RectF();
            }
            src = picture.getRectF();
            c.blipRect.set(src.left + c.scrollX, src.top + c.scrollY, src.right + c.scrollX, src.bottom + c.scrollY);
            // Dividing by scale removes the view zoom before unit 3 is converted to unit 0, the
            // inverse of the layout task's conversion.
            c.shapeX = UnitConverter.convert(3, c.shapeRect.left / c.scale, 0);
            c.shapeY = UnitConverter.convert(3, c.shapeRect.top / c.scale, 0);
            c.shapeWidth = UnitConverter.convert(3, c.shapeRect.width() / c.scale, 0);
            c.shapeHeight = UnitConverter.convert(3, c.shapeRect.height() / c.scale, 0);
            FloatRectangularBounds rect = new FloatRectangularBounds();
            rect.setX(c.shapeX);
            rect.setY(c.shapeY);
            rect.setWidth(c.shapeWidth);
            rect.setHeight(c.shapeHeight);
            c.shape.setBounds(rect);

            c.shapeBounds = ((RectangularBounds) c.shape.getBounds()).getRectangle(c.shape);
            RectF r = c.blipRect;
            // For a rotated shape, the picture rectangle is moved into the selection's unrotated
            // frame before its position and size are measured.
            if (c.rotation != 0) {
                float x = picture.rotationCenterX;
                float y = picture.rotationCenterY;
                r = CropGeometry.computeRectF(selected, c.blipRect, x, y, c.rotation);
            }
            float orgLeftF = r.left;
            float orgTopF = r.top;
            float blipWidthF = r.width();
            float blipHeightF = r.height();
            c.blipX = UnitConverter.convert(3, orgLeftF / c.scale, 0);
            c.blipY = UnitConverter.convert(3, orgTopF / c.scale, 0);
            c.blipWidth = UnitConverter.convert(3, blipWidthF / c.scale, 0);
            c.blipHeight = UnitConverter.convert(3, blipHeightF / c.scale, 0);
            // Ratio bounds give the selection as fractions of the picture. A picture at x 100,
            // width 400, with the selection at x 200, width 100, gives left 0.25 and right 0.25 +
            // 100 / 400 = 0.5. Values outside 0 to 1 mean the selection reaches beyond the
            // picture.
            double orgLeft = (c.shapeX - c.blipX) / c.blipWidth;
            double orgTop = (c.shapeY - c.blipY) / c.blipHeight;
            c.ratioBounds = new RatioBounds(orgLeft, orgTop, c.shapeWidth / c.blipWidth + orgLeft, c.shapeHeight / c.blipHeight + orgTop);
            
            // The shape's own BlipFormat gets the new ratio bounds, so its other blip properties
            // are kept.
            BlipFormat blip = c.shape.getBlipFormat();
            blip.setRatioBounds(c.ratioBounds);
            c.shape.setBlipFormat(blip);

            isLayout = true;
        }
        if (isLayout) {
            if (!this.cropModel.equals(this.layoutModel)) {
            }
        }
        return this.target;
    }

    /** The target with the crop applied. */
    public IShape getResultShape() {
        // Each call reruns applyCrop, rewriting the shape from the trackers' current rectangles.
        return applyCrop();
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public static void init() {
    }

    /**
     * The list order decides both the drawing order and touch priority.
     */
    private void addTracker(CropTracker tracker) {
        trackers.add(tracker);
        invalidate();
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Every event is consumed. A touch-down picks the last-added tracker whose hitTest returns
     * nonzero, moves drag that tracker by the step from the previous point, and touch-up ends the
     * drag.
     */
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int action = event.getAction();
        boolean processed = true;
        switch (action) {
        case MotionEvent.ACTION_DOWN: {
            // Searching from the end gives the selection tracker, added last, priority over the
            // picture where the two overlap.
            int trackerIndex = trackers.size() - 1;
            while (trackerIndex >= 0) {
                CropTracker tracker = trackers.get(trackerIndex);
                int areaType = tracker.hitTest(x, y);
                if (areaType != 0) {
                    this.activeTracker = tracker;
                    this.handle = areaType;
                    setLastTouch(x, y);
                    // area 9 moves the whole tracker, any other area resizes it
                    activeTracker.setMode(areaType == 9 ? CropTracker.ModifyMode.Move : CropTracker.ModifyMode.Grow);
                    break;
                }
                trackerIndex--;
            }
            break;
        }
        case MotionEvent.ACTION_MOVE:
            if (this.activeTracker != null) {
                activeTracker.handleMotion(this.handle, lastX, lastY, x, y);
                setLastTouch(x, y);
            }
            break;
        case MotionEvent.ACTION_UP: {
            // An up event exactly at (0, 0), or one that ends no drag because the down hit
            // nothing, dismisses the view.
            boolean root = x == 0f && y == 0f;
            if (root || this.activeTracker == null) {
                if (this.dismissListener != null) {
                    this.dismissListener.onDismiss();
                }
            } else {
                activeTracker.setMode(CropTracker.ModifyMode.None);
                this.activeTracker = null;
            }
            break;
        }
        }
        return processed;
    }

    private void setLastTouch(float x, float y) {
        lastX = x;
        lastY = y;
    }

    /**
     * The layout is posted rather than run here so that it sees the new size through getWidth and
     * getHeight. Each size change throws away the current tracker rectangles and rebuilds both
     * trackers from the target's stored crop.
     */
    protected void onSizeChanged(int w, int h, int oldWidth, int oldHeight) {
        viewRect = null;
        super.onSizeChanged(w, h, oldWidth, oldHeight);
        handler.post(new Runnable() {
            public final void run() {
                boolean init = false;
                if (layoutModel != null) {
                    layoutModel = null;
                }
                // Clearing is skipped on the first layout, when the list is still empty.
                if ((trackers == null || trackers.size() == 0)) {
                    init = true;
                }
                if (init == false) {
                    if (trackers != null) {
                        trackers.clear();
                    }
                }
                if (viewRect == null) {
                    int width = getWidth();
                    int height = getHeight();
                    viewRect = new Rect(0, 0, width, height);
                }
                // A new model is built every time, with the scale and scroll values current at
                // that moment.
                if (layoutModel == null) {
                    float scale = computeScale();
                    getBlipWidth();
                    getBlipHeight();
                    layoutModel = new CropModel(target, null, scale, scrollX, scrollY);
                }
                boolean layouted = false;
                CropModel c = layoutModel;
                if (c.shape == null) {
                    layouted = false;
                } else {
                    double left = c.ratioBounds.left;
                    double top = c.ratioBounds.top;
                    double right = c.ratioBounds.right;
                    double bottom = c.ratioBounds.bottom;
                    c.shapeX = (float) c.shapeBounds.x;
                    c.shapeY = (float) c.shapeBounds.y;
                    c.shapeWidth = (float) c.shapeBounds.width;
                    c.shapeHeight = (float) c.shapeBounds.height;
                    // This inverts the ratio bounds: with shape width 100 and ratio left 0.25,
                    // right 0.5, the picture is 100 / 0.25 = 400 wide and starts 0.25 * 400 = 100
                    // to the left of the shape.
                    c.blipWidth = (float) (1.0 / (right - left)) * c.shapeWidth;
                    c.blipHeight = c.shapeHeight * (float) (1.0 / (bottom - top));
                    c.blipX = c.shapeX - (float) left * c.blipWidth;
                    c.blipY = c.shapeY - c.blipHeight * (float) top;
                    if (c.shapeRect == null) {
                        c.shapeRect = new RectF();
                    }
                    // Unit 0 is converted to unit 3, multiplied by scale and shifted by the scroll
                    // offsets; right and bottom add the scaled size to left and top.
                    c.shapeRect.left = UnitConverter.convert(0, c.shapeX, 3) * c.scale
                            - c.scrollX;
                    c.shapeRect.top = UnitConverter.convert(0, c.shapeY, 3) * c.scale - c.scrollY;
                    c.shapeRect.right = c.shapeRect.left
                            + UnitConverter.convert(0, c.shapeWidth, 3) * c.scale;
                    c.shapeRect.bottom = c.shapeRect.top
                            + UnitConverter.convert(0, c.shapeHeight, 3) * c.scale;

                    if (c.blipRect == null) {
                        c.blipRect = new RectF();
                    }

                    c.blipRect.left = UnitConverter.convert(0, c.blipX, 3) * c.scale
                            - c.scrollX;
                    c.blipRect.top = UnitConverter.convert(0, c.blipY, 3) * c.scale - c.scrollY;
                    c.blipRect.right = c.blipRect.left
                            + UnitConverter.convert(0, c.blipWidth, 3) * c.scale;
                    c.blipRect.bottom = c.blipRect.top
                            + UnitConverter.convert(0, c.blipHeight, 3) * c.scale;

                    layouted = true;
                }
                if (layouted) {
                    // The picture tracker is added first and the selection second, so the
                    // selection draws on top and wins hit tests; the picture rotates around the
                    // selection's centre.
                    RectF region = layoutModel.blipRect;
                    float aimCenterX = layoutModel.shapeRect.centerX();
                    float aimCenterY = layoutModel.shapeRect.centerY();
                    CropTracker picture = new CropTracker(CropView.this,
                            0, source);
                    picture.setup(viewRect, new RectF(region), true, rotation);
                    picture.setRotationCenter(aimCenterX, aimCenterY);
                    addTracker(picture);
                    region = layoutModel.shapeRect;
                    CropTracker item = new CropTracker(CropView.this,
                            1, null);
                    item.octangularResize = octangularResize;
                    item.setup(viewRect, new RectF(region), false, rotation);
                    addTracker(item);
                }
            }
        });
    }

    /**
     * The base image is drawn first, then each tracker over it in list order.
     */
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (CropTracker tracker : trackers) {
            tracker.draw(canvas);
        }
    }

    private Rect sourceRect = null;
    private Rect cropRect = null;
    private Paint strokePaint = new Paint();
    private Paint bitmapPaint = new Paint();

    /**
     * Cuts the visible part of the picture out of source: to is the on-screen rectangle of the
     * whole picture and from is the visible part. from is made relative to to, divided by the
     * screen-to-bitmap ratio and floored. For to = (100, 100, 500, 300), an 800x400 bitmap and
     * from = (200, 150, 300, 250), the ratio is 0.5 and the crop is (200, 100, 400, 300). Returns
     * a mutable ARGB_8888 copy, or null on failure; the caller recycles it.
     */
    private Bitmap cropBitmap(Bitmap source, Rect to, Rect from) {
        // sourceRect and cropRect are reused across calls instead of being allocated on every
        // draw.
        if (sourceRect == null) {
            sourceRect = new Rect();
        }
        sourceRect.set(from.left - to.left, from.top - to.top, from.right
                - to.left, from.bottom - to.top);
        Rect sourceRect = this.sourceRect;
        float widthScale = (float) to.width() / (float) source.getWidth();
        float heightScale = (float) to.height() / (float) source.getHeight();
        if (cropRect == null) {
            cropRect = new Rect();
        }
        cropRect.left = (int) Math.floor(sourceRect.left / widthScale);
        cropRect.right = (int) Math.floor(sourceRect.right / widthScale);
        cropRect.top = (int) Math.floor(sourceRect.top / heightScale);
        cropRect.bottom = (int) Math.floor(sourceRect.bottom / heightScale);
        float cropWidth = cropRect.width();
        float cropHeight = cropRect.height();
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(source, cropRect.left, cropRect.top, (int) cropWidth, (int) cropHeight).copy(Bitmap.Config.ARGB_8888, true);
        } catch (OutOfMemoryError ex) {
            ex.printStackTrace();
            // After running out of memory, one retry follows a garbage-collection request; any
            // other failure, such as a crop reaching outside the bitmap, leaves the result null.
            System.gc();
            try {
                bitmap = Bitmap.createBitmap(source, cropRect.left, cropRect.top, (int) cropWidth, (int) cropHeight).copy(Bitmap.Config.ARGB_8888, true);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns the first tracker with the given aim, or null if there is none yet.
     */
    private CropTracker findTracker(int aim) {
        CropTracker matched = null;
        for (CropTracker tracker : trackers) {
            if (tracker.aim == aim) {
                matched = tracker;
                break;
            }
        }
        return matched;
    }

    private Rect getTrackerRect(int aim) {
        Rect r = null;
        CropTracker t = findTracker(aim);
        if (t != null) {
            r = t.getRect();
        }
        return r;
    }

    /**
     * Draws the selected part of the picture at full opacity and needs the picture tracker to
     * exist. The picture rectangle is moved into the selection's unrotated frame, or used as is
     * when there is no rotation. Its overlap with the selection is cut from the cached bitmap and
     * drawn in place, rotated about the selection's centre. Nothing is drawn when the two
     * rectangles do not intersect.
     */
    void drawCrop(Canvas canvas) {
        float ds_angle = this.rotation;
        Rect pictureRect = getTrackerRect(0);
        Rect selectionRect = getTrackerRect(1);
        CropTracker picture = findTracker(0);
        float pico_x = picture.rotationCenterX;
        float pico_y = picture.rotationCenterY;
        CropTracker selection = findTracker(1);
        CropTracker from = findTracker(0);

        Rect croppingRect = CropGeometry.computeRect(selection,
                from != null ? from.getRectF() : null, pico_x, pico_y, this.rotation);

        if (!isRotated()) {
            croppingRect = pictureRect;
        }
        boolean fullCrop = Rect.intersects(croppingRect, selectionRect);
        Rect draggingRect = new Rect(croppingRect);
        // intersect changes draggingRect in place, so it becomes the overlap, which is both the
        // crop area and where the crop is drawn.
        draggingRect.intersect(selectionRect);
        Bitmap croppedBitmap = null;
        if (fullCrop) {
            croppedBitmap = cropBitmap(this.cachedBitmap, croppingRect, draggingRect);
        }
        if (croppedBitmap != null) {
            // Alpha is reset because drawPreview leaves this shared paint at 0x55.
            bitmapPaint.setAlpha(255);
            Rect sco = new Rect();
            sco.set(0, 0, croppedBitmap.getWidth(), croppedBitmap.getHeight());
            if (isRotated()) {
                canvas.save();
                canvas.rotate(ds_angle, selectionRect.centerX(),
                        selectionRect.centerY());
            }
            try {
                canvas.drawBitmap(croppedBitmap, sco, draggingRect,
                        this.bitmapPaint);
            } catch (Exception e) {
                e.printStackTrace();
                // If the draw failed because a bitmap was recycled, the recycled one is reloaded
                // or cut again and the draw is tried once more.
                try {
                    boolean refresh = croppedBitmap.isRecycled()
                            || this.cachedBitmap.isRecycled();
                    if (refresh) {
                        if (this.cachedBitmap.isRecycled()) {
                            this.cachedBitmap = null;
                            this.cachedBitmap = loadBitmap(this.target);
                        }
                        if (croppedBitmap.isRecycled()) {
                            croppedBitmap = null;
                            croppedBitmap = cropBitmap(this.cachedBitmap,
                                    croppingRect, draggingRect);
                        }
                        canvas.drawBitmap(croppedBitmap, sco, draggingRect,
                                this.bitmapPaint);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (isRotated()) {
                canvas.restore();
            }
        }
        // The cropped bitmap is created on every call and recycled here, so none of it is kept
        // between draws.
        if (croppedBitmap != null && !croppedBitmap.isRecycled() ) {
            croppedBitmap.recycle();
        }
    }

    private boolean isRotated() {
        return this.rotation != 0;
    }

    /**
     * Draws the whole cached bitmap into imageRect at alpha 0x55, rotated about the picture
     * tracker's rotation centre, as a faint backdrop for the cropped part. Needs the picture
     * tracker to exist and does nothing without a cached bitmap.
     */
    void drawPreview(Canvas canvas, Rect imageRect) {
        Bitmap src = this.cachedBitmap;
        float ds_angle = this.rotation;
        CropTracker picture = findTracker(0);
        float pico_x = picture.rotationCenterX;
        float pico_y = picture.rotationCenterY;
        this.bitmapPaint.setAlpha(0x55);
        Rect baseRect = new Rect();
        if (src != null) {
            baseRect.set(0, 0, src.getWidth(), src.getHeight());
            if (isRotated()) {
                canvas.save();
                canvas.rotate(ds_angle, pico_x, pico_y);
            }
            try {
                canvas.drawBitmap(src, baseRect, imageRect, this.bitmapPaint);
            } catch (Exception e) {
                e.printStackTrace();
                // If the draw failed because the bitmap was recycled, it is reloaded from the
                // target and drawn once more.
                try {
                    if (src.isRecycled()) {
                        this.cachedBitmap.recycle();
                        this.cachedBitmap = null;
                        this.cachedBitmap = loadBitmap(this.target);
                        canvas.drawBitmap(this.cachedBitmap, baseRect,
                                imageRect, this.bitmapPaint);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            if (isRotated()) {
                canvas.restore();
            }
        }
    }
}
