/*
 * Lets the user crop a selected picture by dragging two CropTracker objects: type 0 follows the
 * whole uncropped picture and carries the handler bitmap and a translucent preview of the shape,
 * while type 1 follows the visible shape frame. prepare reads the target ShapeInfo into
 * import_info and builds both trackers. onDown picks which tracker and edge a touch hits, onScroll
 * moves that tracker and, for the picture tracker, sends new crop fractions to the WriteInterface
 * as the finger moves, and onUp commits a frame change as new shape bounds in twips. prepare must
 * run before draw or onDown, which read the trackers from the list by index.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;

import com.tf.common.util.UnitConverter;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.widget.track.GestureTracker;
import com.tf.thinkdroid.drawing.view.crop.CropTracker;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;

import java.util.ArrayList;
import java.util.Iterator;

public class WriteCropTracker extends GestureTracker {

    private static final String TAG = "WriteCropTracker";
    
    private static final boolean DEBUG = false;

    /**
     * Rotation of the engine's selected shape, read when the overlay bitmap is made; the overlay
     * is drawn rotated by it.
     */
    private float mCropRotation;
    private Bitmap mCropOverlayImage;
    /**
     * Holds the picture tracker (type 0) at index 0 and the frame tracker (type 1) at index 1, in
     * the order buildCropTracker adds them; onDown relies on that order.
     */
    private ArrayList mTrackerList;
    /**
     * Set once from the first target's width and height in prepare and kept for later targets,
     * since prepare only builds it while null.
     */
    private Rect mViewBounds;
    /**
     * Bounds of the frame tracker when it was built; the overlay rotates around their center.
     */
    private Rect mForegroundBounds;
    private CropTracker mActiveTracker;
    private int mMotionEdge;
    private boolean mShapeOctangularResize;
    /**
     * Shape rotation copied from the target in prepare and passed to both trackers' setup.
     */
    private float mAngle;
    /**
     * import_info turns the target into tracker rectangles; export_info turns tracker rectangles
     * back into bounds and crop fractions on the target.
     */
    private WriteImageInfo import_info;
    private WriteImageInfo export_info;

    /**
     * Copy of the target taken on each accepted onDown, so onUp knows the bounds from before the
     * drag.
     */
    private ShapeInfo mDownShapeInfo;
    private Bitmap mHandlerImage;
    private float mLastX;
    private float mLastY;
    private WriteEditorView mWriteView;
    /**
     * False until the first successful image-source change of a drag and true after it; reset in
     * onDown and passed to changeImageSourceRectangle.
     */
    private boolean mUndoExcepted;
    private WriteInterface mNi;

    public WriteCropTracker(Context context, WriteEditorView view) {
        super(context);
        mViewBounds = null;
        mTrackerList = new ArrayList();
        mActiveTracker = null;
        mAngle = 0.0F;
        mShapeOctangularResize = false;
        mCropOverlayImage = null;
        mWriteView = view;
        mNi = mWriteView.getWriteInterface();
        import_info = new WriteImageInfo();
        export_info = new WriteImageInfo();
        mDownShapeInfo = new ShapeInfo();
    }
    
    /**
     * The overlay is made only after updateBackground has set up the picture tracker, because its
     * size comes from that tracker's frame; the frame tracker gets no handler bitmap.
     */
    private void buildCropTracker() {
        CropTracker ct = new CropTracker(null, 0, mHandlerImage);
        updateBackground(ct);
        createCropOverlayImage(ct);
        mTrackerList.add(ct);
        ct = new CropTracker(null, 1, null);
        updateForeground(ct);
        mForegroundBounds = ct.getBounds();
        mTrackerList.add(ct);
    }

    /**
     * Empties the list and frees the overlay bitmap so the next build makes a fresh one; nothing
     * happens if the list is null.
     */
    private void clear() {
        if (mTrackerList != null) {
            mTrackerList.clear();
            if (mCropOverlayImage != null) {
                mCropOverlayImage.recycle();
            }
            mCropOverlayImage = null;
        }
    }

    private void createCropOverlayImage(CropTracker ct) {
        // Runs at most once per build: an existing bitmap or a tracker without overlay support
        // skips it.
        if (mCropOverlayImage != null || !ct.supportsOverlay()) {
            return;
        }
        
        ShapeInfo info = new ShapeInfo();
        mNi.getSelectedShapeInfo(mWriteView.getDocument().getDocId(), info);
        mCropRotation = info.mDeg;
        
        Rect bound_rect = ct.frameRect;
        float w = bound_rect.right - bound_rect.left;
        float h = bound_rect.bottom - bound_rect.top;
        
        // The bitmap takes the frame size truncated to whole pixels, e.g. a 120.7 by 80.2 frame
        // gives 120 by 80.
        mCropOverlayImage = Bitmap.createBitmap((int)w, (int)h, Bitmap.Config.ARGB_8888);
        // If the engine cannot draw the shape, the bitmap is freed and left null so draw shows no
        // overlay.
        if (!mNi.drawOverlayShape(mWriteView.getDocument().getDocId(), mCropOverlayImage, info.mId, w, h)) {
            mCropOverlayImage.recycle();
            mCropOverlayImage = null;
        }
    }

    private void drawCropOverlayImage(CropTracker tracker, Canvas canvas) {
        if (mCropOverlayImage != null && tracker.supportsOverlay()) {
            Paint paint = new Paint();
            Rect bounds = tracker.getBounds();
            canvas.save();
            
            // Rotation is around the frame center so the preview lines up with the rotated shape;
            // save and restore keep it off the tracker drawn next.
            if (mCropRotation != 0) {
                float x = mForegroundBounds.centerX();
                float y = mForegroundBounds.centerY();
                canvas.rotate(mCropRotation, x, y);
            }
            // Alpha 0x90 is 144 of 255, so the preview is partly see-through.
            paint.setAlpha(0x90);
            canvas.drawBitmap(mCropOverlayImage, null, bounds, paint);
            canvas.restore();
        }
    }

    private void exportShapeFormat() {
        // Writes the trackers' current rectangles into the target ShapeInfo through export_info;
        // with no target nothing changes.
        ShapeInfo shapeInfo = (ShapeInfo)getTarget();
        if(shapeInfo != null) {
            export_info.SetShapeInfo(shapeInfo);
            if(export_info.exportFormat(getTrackerType(1), getTrackerType(0))) {
                export_info.equals(import_info);
            }
        }
    }

    /**
     * Linear search by trackerType, returning the first match or null when no tracker of that kind
     * exists, for example before prepare has built any.
     */
    private CropTracker getTrackerType(int kind) {
        for(Iterator iterator = mTrackerList.iterator(); iterator.hasNext();) {
            CropTracker crop = (CropTracker)iterator.next();
            if (crop.trackerType == kind) {
                return crop;
            }
        }
        return null;
    }

    private void importShapeFormat() {
        ShapeInfo shapeInfo = (ShapeInfo)getTarget();
        if(shapeInfo != null) {
            import_info.SetShapeInfo(shapeInfo);
            import_info.importFormat();
        }
    }

    private boolean isEmpty() {
        return mTrackerList == null || mTrackerList.size() == 0;
    }

    private void setLastPosition(float x, float y) {
        mLastX = x;
        mLastY = y;
    }

    private void updateBackground(CropTracker ct) {
        // The picture tracker takes the whole picture rectangle and true, then is centered on the
        // frame's center.
        ct.setup(mViewBounds, new RectF(import_info.shape_bg_rect), true, mAngle);
        ct.setCenter(import_info.shape_rect.centerX(), import_info.shape_rect.centerY());
    }

    private void updateCropTracker() {
        updateBackground(getTrackerType(0));
        updateForeground(getTrackerType(1));
    }

    private void updateForeground(CropTracker ct) {
        ct.octangularResize = mShapeOctangularResize;
        // The frame tracker takes the visible shape rectangle and false, plus the current
        // octangular-resize setting.
        ct.setup(mViewBounds, new RectF(import_info.shape_rect), false, mAngle);
    }

    public void draw(Canvas canvas) {
        // Each tracker paints its overlay, if any, before itself, picture tracker first.
        if (!isVisible()) {
            return;
        }

        for(Iterator iterator = mTrackerList.iterator(); iterator.hasNext();) {
            CropTracker ct = (CropTracker)iterator.next();
            drawCropOverlayImage(ct, canvas);
            ct.draw(canvas);
        }
    }

    public float getDegree() {
        return mAngle;
    }

    public int getOpacity() {
        return 0;
    }

    public boolean isActive() {
        return mActiveTracker != null;
    }

    public boolean onDown(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        CropTracker ct1 = (CropTracker)mTrackerList.get(0);
        CropTracker ct2 = (CropTracker)mTrackerList.get(1);
        
        // A result of 0 is a miss and 9 selects Move mode below; any other nonzero code is an edge
        // to grow.
        int motionEdge = ct2.hitTest(x, y);
        
        if (motionEdge != 0) {
            // A frame hit other than 9 grows the frame; a 9 hands the drag to the picture tracker,
            // taking its edge if it hits one and otherwise moving the picture.
            if (motionEdge != 9) {
                mActiveTracker = ct2;
            } else {
                mActiveTracker = ct1;
                motionEdge = ct1.hitTest(x, y);
                if (motionEdge == 0) {
                    motionEdge = 9;
                }
            }
        } else {
            // A frame miss falls back to the picture tracker; if that misses too, the touch is not
            // consumed.
            motionEdge = ct1.hitTest(x, y);
            if (motionEdge != 0) {
                mActiveTracker = ct1;
            }
        }
        
        if (motionEdge != 0) {
            mMotionEdge = motionEdge;
            setLastPosition(x, y);
            mActiveTracker.setMode(motionEdge != 9 ? CropTracker.ModifyMode.Grow : CropTracker.ModifyMode.Move);
            mUndoExcepted = false;
            // Syncs the target with the trackers before copying it, so mDownShapeInfo holds the
            // bounds from before the drag.
            exportShapeFormat();
            mDownShapeInfo.set((ShapeInfo)getTarget());
            return true;
        }
        return false;
    }
    
    public boolean onScroll(MotionEvent event, MotionEvent event2, float e2x, float e2y)
    {
        float x = event2.getX();
        float y = event2.getY();
        boolean changed = false;
        // moving the shape frame tracker is left to onUp
        if (mActiveTracker != null && (mMotionEdge != 9 || mActiveTracker.trackerType != 1)) {
            // The drag applies unless the frame tracker holds code 9; handleMotion gets the
            // previous and current points, and the last point then moves forward so each scroll
            // applies only its own step.
            mActiveTracker.handleMotion(mMotionEdge, mLastX, mLastY, x, y);
            setLastPosition(x, y);
            exportShapeFormat();
            ShapeInfo shapeInfo = (ShapeInfo)getTarget();
            // Only picture-tracker drags change the crop live, sending the fractions that
            // exportShapeFormat just wrote.
            if (shapeInfo != null && mActiveTracker.trackerType == 0)
            {
                changed = mNi.changeImageSourceRectangle(mWriteView.getDocument().getDocType(), mWriteView.getDocument().getDocId(),
                        shapeInfo.mCropTop,
                        shapeInfo.mCropLeft,
                        shapeInfo.mCropBottom,
                        shapeInfo.mCropRight,
                        mUndoExcepted );
            }
        }
        if (changed)
            mUndoExcepted = true;
        // The view is redrawn on every scroll, even when nothing changed.
        mWriteView.invalidate();
        return changed;
    }

    public void prepare() {
        
        // Earlier trackers and overlay are dropped first; with no target, prepare stops there,
        // leaving the list empty.
        if (false == isEmpty()) {
            clear();
        }
        
        ShapeInfo shapeInfo = (ShapeInfo) getTarget();
        if (shapeInfo == null) {
            return;
        }
        
        mAngle = shapeInfo.mDeg;
        if (mViewBounds == null) {
            mViewBounds = new Rect(0, 0, (int) shapeInfo.mW, (int) shapeInfo.mH);
        }
        // Import must come first, as buildCropTracker reads the rectangles it fills.
        importShapeFormat();
        buildCropTracker();
    }

    public void setAlpha(int alpha)
    {
    }

    public void setColorFilter(ColorFilter colorFilter)
    {
    }

    public void setHandler(Bitmap bitmap)
    {
        mHandlerImage = bitmap;
    }

    public void setShapeOctangularResize(boolean octangularResize)
    {
        mShapeOctangularResize = octangularResize;
    }

    public void setVisible(boolean visible)
    {
        setVisible(visible, true);
    }

    public void updateTracker(ShapeInfo shapeInfo)
    {
        // Replaces the target and rebuilds both trackers from it.
        setTarget(shapeInfo);
        prepare();
    }
    
    public boolean onUp(MotionEvent event2) {
        
        boolean result = false;
        ShapeInfo shapeInfo = (ShapeInfo) getTarget();
        // With no active drag or no target, the release is ignored and false is returned.
        if (mActiveTracker == null || shapeInfo == null) {
            return result;
        }
        
        result = true;        

        exportShapeFormat();
        // only for the shape frame tracker
        if (mActiveTracker.trackerType == 1) {
            
            // Convert the view coordinates to document units at the current zoom.
            Position pos = mNi.getPosition(mWriteView.getDocument());
            
            // Position and shape values are pixels at the current zoom: each is divided by zoom
            // and turned into twips, and the shape's x and y get the converted position added, so
            // old and new bounds are both in document twips.
            float zoom = mNi.getZoom(mWriteView.getDocument());
            pos.x = UnitConverter.pixelsToTwips(pos.x)/zoom;
            pos.y = UnitConverter.pixelsToTwips(pos.y)/zoom;
            
            ShapeInfo oldInfo = new ShapeInfo(mDownShapeInfo);
            oldInfo.mX =  UnitConverter.pixelsToTwips(oldInfo.mX/zoom) + pos.x;
            oldInfo.mY =  UnitConverter.pixelsToTwips(oldInfo.mY/zoom) + pos.y; 
            oldInfo.mW =  UnitConverter.pixelsToTwips(oldInfo.mW/zoom);
            oldInfo.mH =  UnitConverter.pixelsToTwips(oldInfo.mH/zoom);

            ShapeInfo info = new ShapeInfo(shapeInfo);
            info.mX =  UnitConverter.pixelsToTwips(info.mX/zoom) + pos.x;
            info.mY =  UnitConverter.pixelsToTwips(info.mY/zoom) + pos.y;
            info.mW =  UnitConverter.pixelsToTwips(info.mW/zoom);
            info.mH =  UnitConverter.pixelsToTwips(info.mH/zoom);

            // Commits the frame move or resize as a change from the onDown bounds to the current
            // ones; picture-tracker drags were already sent during onScroll.
            mNi.changeShapeBounds(mWriteView.getDocument().getDocId(), 2, oldInfo, info, false, true, true);
            Log.d(TAG, "onUp - changeShapeBounds");
        }
        
        // Clearing the mode and active tracker ends the drag, so later scrolls do nothing until
        // the next onDown hit.
        mActiveTracker.setMode(CropTracker.ModifyMode.None);
        mActiveTracker = null;
        return result;
        
    }

}
