/*
 * Drives the move, resize and rotate handles for the selected shape of the editor. onDown picks a
 * mode from the touch point through getTargetMode and records the target's flip state. onScroll
 * then rebuilds the tracker bounds or rotation from the base tracker's downBounds and downRotation
 * plus the total drag, using onScrollLineShape for two-ended shapes and onScrollInternal with
 * calculateTrackerBounds for the rest. draw paints the tracker, a line tracker or, for a dragged
 * inline object, a caret, plus an optional tooltip. onUp passes the before and after values to the
 * bounds adapter and clears the per-gesture state. With several shapes selected, start, operate
 * and end let a follower tracker copy a leading tracker's mode and change, then commit through
 * onUp.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.tf.common.util.PathPool;
import com.tf.common.util.UnitConverter;
import com.tf.drawing.util.ShapeTypes;
import com.tf.ni.Bounds;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.util.DisplayUtils;
import com.tf.thinkdroid.common.widget.track.BoundsTracker;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.IWriteMultiShapeBoundsAdapter;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;

import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.GeneralPath;
import java.text.NumberFormat;

/**
 * Tracker that moves, resizes and rotates the selected shapes of the write editor.
 */
public class WriteShapeBoundsTracker extends BoundsTracker {
    // Constant
    private static final String TAG = "WriteShapeBoundsTracker";
    private static final boolean DEBUG = false;
    
    /**
     * Tracker modes. getTargetMode returns one of them, and onScroll, drawTooltip and onUp branch
     * on it. Each resize mode names the corner being dragged, so NW moves the left and top edges.
     */
    public static final int MODE_NONE = 0;
    public static final int MODE_MOVE = 1;
    public static final int MODE_RESIZE_NW = 2;
    public static final int MODE_RESIZE_NE = 3;
    public static final int MODE_RESIZE_SW = 4;
    public static final int MODE_RESIZE_SE = 5;
    public static final int MODE_ROTATE = 6;
    
    /**
     * The num. of pixels that an inline object has to be dragged before it starts to move
     */
    private float mThresholdForInlineObject = UnitConverter.convert(3, (float)0.3, 5);
    
    /**
     * Kept for the resources and dip conversions used when the guide text is drawn.
     */
    protected Context context;

    /** the drawing view */
    protected WriteEditorView mWriteView;
    /**
     * Engine interface, used for zoom, scroll position, page bounds, caret placement and
     * refreshing shape info.
     */
    protected WriteInterface mNi;

    /** the bounds handler for drawing */
    private IWriteMultiShapeBoundsAdapter mBoundsAdapter;
    
    /**
     * A copy of the latest scroll event while an inline object is being moved. When it is
     * non-null, draw paints a caret instead of the tracker. onUp clears it.
     */
    private MotionEvent mInlineMoveEvent;
    /**
     * Reused output holder that getAdjustedCaretLoaction fills in draw, so no Bounds is allocated
     * on each frame.
     */
    private Bounds mInlineCaretLoc;
    /**
     * Reused holder for the document scroll position read in draw.
     */
    private Position mDocOffset;
    /**
     * 2-pixel stroke paint for the vertical caret drawn while an inline object is dragged.
     */
    private Paint mCaretPaint;
    
    /** show guide text while dragging */
    private boolean showTooltip;

    /**
     * Shared paint that each drawing step resets before setting its own colour and style.
     */
    private Paint guidePaint;
    /**
     * Last finger position from onScroll, or -1 outside a drag. onDown and onUp reset it. The
     * guide text is centred on it horizontally and kept above it.
     */
    private float moveX = -1;
    private float moveY = -1;

    /** whether the tracker is in delete mode */
    private boolean isDeleteMode = false;
    
    /**
     * Only stored and returned here.
     */
    private ShapeInfo mCandidate;
    /**
     * Reset to false by onDown and start, and passed to the adapter's setUndoExcepted in onUp.
     */
    private boolean mUndoExcepted;
    /**
     * Scratch rectangle that onScrollInternal fills from downBounds and adjusts before it goes to
     * setTrackerBounds.
     */
    private RectF mChangedTrackerBounds;
    /**
     * Flip flags at the start of the gesture. onScrollLineShape sets mFlipH and mFlipV by toggling
     * these when one line end is dragged past the other.
     */
    private boolean mOldFlipV;
    private boolean mOldFlipH;
    private boolean mFlipH;
    private boolean mFlipV;
    /**
     * Subtracted in operate and reset to 0 in onUp.
     */
    private float mFivotx;      //-- offset from the leading tracker, copied in start()
    private float mFivoty;
    /**
     * Size limit for resizing, multiplied by the zoom in calculateTrackerBounds. The constructor
     * sets both limits to the same value.
     */
    private float mMaximumHeight;
    private float mMaximumWidth;
    /**
     * Set once an inline drag passes mThresholdForInlineObject. Until then onScroll ignores the
     * drag and onUp commits nothing. Cleared in onUp.
     */
    private boolean mStartedToMoveInlineObject;

    /**
     * Constructor
     *
     * @param context - the current context.
     * @param draw - the editor view which the tracker is painted on.
     * @param boundsHandler - the bounds adapter which applies the modification.
     * @param mode - passed to the base tracker.
     */
    public WriteShapeBoundsTracker(Context context, WriteEditorView draw,
            IWriteMultiShapeBoundsAdapter boundsHandler, int mode) {
        // The base tracker keeps the adapter and the starting mode. The fields below set up the
        // paints and scratch objects reused across gestures.
        super(context, boundsHandler, mode);
        this.context = context;
        mBoundsAdapter = boundsHandler;
        mWriteView = draw;
        mNi = mWriteView.getWriteInterface();
        mInlineCaretLoc = new Bounds();
        mDocOffset = new Position();
        mCaretPaint = new Paint();
        mCaretPaint.setAntiAlias(false);
        mCaretPaint.setStyle(Paint.Style.STROKE);
        mCaretPaint.setColor(context.getResources().getColor(2131427693));
        mCaretPaint.setStrokeWidth(2);
        guidePaint = new Paint();
        mChangedTrackerBounds = new RectF();
        // Converted from a length to pixels once. The height limit equals the width limit, so the
        // largest allowed size is square before zoom.
        mMaximumWidth = UnitConverter.lengthToPixels((float)30);
        mMaximumHeight = mMaximumWidth;
    }

    /**
     * Draw the guide text while dragging the object
     *
     * @param canvas - {@link Canvas}
     * @param aTxt - the text to be displayed.
     */
    private void drawGuideText (Canvas canvas, String aTxt) {
        // Draws a rounded box sized to the text and placed above the finger. It is filled, then
        // stroked, then the text is drawn centred in it.
        Resources r = context.getResources();
        float density = r.getDisplayMetrics().density;
        float textSize = DisplayUtils.dipToPixels(context, 13.0f);
        guidePaint.reset();
        guidePaint.setTextSize(textSize);
        guidePaint.setAntiAlias(true);
        float margin = DisplayUtils.dipToPixels(context, 7.0f);
        float tw = guidePaint.measureText(aTxt);
        // The box is the text width plus a margin on each side, but never narrower than 60dp.
        float w = margin + margin + tw;
        float c = DisplayUtils.dipToPixels(context, 60.0f);
        if(w<=c) w = c;
        float h = DisplayUtils.dipToPixels(context, 30.0f);
        float round = DisplayUtils.dipToPixelsInt(context, 3);
        // The box is centred on moveX and then clamped inside the view. The right-edge check runs
        // second, so it decides when the box is wider than the view.
        float x = moveX - w / 2;
        if(x<0) x = 0;
        if(x+w>mWriteView.getWidth()) x = mWriteView.getWidth() - w;
        // The box sits 80 pixels above the finger, plus its own height. For moveY 300 and h 60, y
        // = 300 - 80 - 60 = 160. It is then clamped to the top and bottom of the view.
        float y = moveY + -10*8.0f - h; // -- keep the guide above the finger
        if(y<0) y = 0;
        if(y+h>mWriteView.getHeight()) y = mWriteView.getHeight() - h;
        //  shape
        guidePaint.reset();
        guidePaint.setColor(0xFFF6F4D2);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setAntiAlias(true);
        // The same rectangle is used for the fill and the border, so the stroke lines up with the
        // filled area.
        RectF rect = new RectF(x, y, x + w, y + h);
        canvas.drawRoundRect(rect, round, round, guidePaint);
        //  border
        guidePaint.reset();
        guidePaint.setColor(0xFFAEA96A);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(1 * density);
        guidePaint.setAntiAlias(true);
        canvas.drawRoundRect(rect, round, round, guidePaint);
        //  text
        guidePaint.reset();
        guidePaint.setColor(0xFF5E5808);
        guidePaint.setTextSize(textSize);
        guidePaint.setAntiAlias(true);
        // The text is centred horizontally in the box. The baseline is the box centre minus half
        // of (ascent + descent). Since ascent is negative, this centres the glyphs vertically.
        canvas.drawText(aTxt, (w / 2 - tw / 2) + x,
                h / 2 + y - (guidePaint.ascent() + guidePaint.descent()) / 2, guidePaint);
    }
    
    /**
     * Draw the old guide text while dragging the object
     * 
     * @param canvas - {@link Canvas}
     * @param aTxt - the text guide to be drawn
     */
    private void drawOldGuideText(Canvas canvas, String aTxt) {
        // Square-cornered version of the guide. It draws a blurred shadow offset by two density
        // units, a fill, a border and left-aligned text.
        Resources r = context.getResources();
        float density = r.getDisplayMetrics().density;
        float textSize;
        // Uses 15sp text from Honeycomb onward and 13sp on earlier platforms.
        if (Build.VERSION_CODES.HONEYCOMB <= Build.VERSION.SDK_INT) {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, r.getDisplayMetrics());
        } else {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, r.getDisplayMetrics());
        }
        guidePaint.reset();
        guidePaint.setTextSize(textSize);
        guidePaint.setAntiAlias(true);
        // Locate the object
        float margin = 6 * density;
        float w = guidePaint.measureText(aTxt) + 2 * margin;
        float h = 20 * density;
        float x = moveX - w / 2;
        if (x < 0) {
            x = 0;
        }
        if (x + w > mWriteView.getWidth()) {
            x = mWriteView.getWidth() - w;
        }
        float y = moveY + -10 * 8.0f - h; // -- keep the guide above the finger
        if (y < 0) {
            y = 0;
        }
        if (y + h > mWriteView.getHeight()) {
            y = mWriteView.getHeight() - h;
        }
        // draw drop shadow
        guidePaint.reset();
        guidePaint.setColor(0x26000000);
        guidePaint.setStyle(Paint.Style.FILL);
        guidePaint.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));
        float density2 = density * 2;
        // The shadow is shifted right and down by 2 * density under the box drawn next, with a
        // blur radius of 15.
        canvas.drawRect(x + density2, y + density2, x + w + density2, y + h + density2, guidePaint);
        // shape
        guidePaint.reset();
        guidePaint.setColor(0xFFF2EFE4);
        guidePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + w, y + h, guidePaint);
        // border
        guidePaint.reset();
        guidePaint.setColor(0xFFB3AD9B);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(1 * density);
        canvas.drawRect(x, y, x + w, y + h, guidePaint);
        // text
        guidePaint.reset();
        guidePaint.setColor(0xFF000000);
        guidePaint.setTextSize(textSize);
        guidePaint.setAntiAlias(true);
        // The text starts one margin in from the left edge instead of being centred.
        canvas.drawText(aTxt, x + margin, h / 2 + y - (guidePaint.ascent() + guidePaint.descent()) / 2, guidePaint);
    }

    /**
     * Draw the tooltip texts
     * @param canvas - {@link Canvas}
     */
    private void drawTooltip (Canvas canvas) {
        // Builds a mode-specific message: position for move, size for resize, angle for rotate. It
        // then draws it with drawGuideText. MODE_NONE leaves msg null, and nothing is drawn.
        String msg = null;
        Resources r = context.getResources();
        float axisX, axisY;
        // Formats with the default locale at exactly two fraction digits. The rotate case changes
        // this to one.
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits (2);
        nf.setMaximumFractionDigits (2);
        
        WriteDocument document = mWriteView.getDocument();
        float zoom = mNi.getZoom(document);

        switch (mode) {
            // Move Shape
            case MODE_MOVE: {
                ShapeInfo shapeInfo = mWriteView.getMultiShapeBoundsHandler().getActiveTarget ();
                // The scroll position comes in pixels. It is converted to document units and
                // divided by zoom so it can be added to the shape's unzoomed position.
                Position pos = mNi.getPosition (document);
                
                Bounds bounds = new Bounds();
                int page = mNi.getCurrentPage(document.getDocId());
                mNi.getPageBounds (document.getDocId(), page, bounds);
                
                pos.x = UnitConverter.pixelToDoc((int)pos.x) / zoom;
                pos.y = UnitConverter.pixelToDoc((int)pos.y) / zoom;
                // The largest allowed x is the page width minus the shape width, both in the
                // displayed unit. The shown position is clamped to [0, maxX] and never runs past
                // the page edge.
                final float maxX = UnitConverter.convert(0, bounds.getWidth(), 3) - UnitConverter.convert(5, shapeInfo.mW, 3) / zoom;
                // The shape's x is converted from unit 5 to unit 0 and divided by zoom. The scroll
                // offset is added and the page's left edge subtracted, giving the position
                // relative to the page. It is then converted to unit 3, which the message labels
                // cm.
                axisX = UnitConverter.convert(5, shapeInfo.mX, 0) / zoom + pos.x - bounds.left;
                axisX = UnitConverter.convert(0, axisX, 3);
                if (axisX < 0) {
                    axisX = 0;
                } else if (axisX > maxX) {
                    axisX = maxX;
                }
                // The same clamp as for x, using the page height and the shape height.
                final float maxY = UnitConverter.convert(0, bounds.getHeight(), 3) - UnitConverter.convert(5, shapeInfo.mH, 3) / zoom;
                axisY = UnitConverter.convert(5, shapeInfo.mY, 0) / zoom + pos.y - bounds.top;
                axisY = UnitConverter.convert(0, axisY, 3);
                if (axisY < 0) {
                    axisY = 0;
                } else if (axisY > maxY) {
                    axisY = maxY;
                }
                msg = r.getString (2131165502) + ": " + nf.format (axisX) + "cm, " +
                        r.getString (2131165503) + ": " + nf.format (axisY) + "cm";
                break;
            }                
            
            case MODE_RESIZE_NW:
            case MODE_RESIZE_NE:
            case MODE_RESIZE_SW:
            case MODE_RESIZE_SE: {
                // The size comes from the live tracker bounds, not the shape. The width and height
                // are divided by zoom and converted pixel to document to unit 3, so the size
                // updates during the drag.
                RectF bounds = getTrackerBounds();
                
                float right = bounds.width();
                right = UnitConverter.pixelToDocExact(right / zoom);
                right = UnitConverter.convert(0, right, 3);
                float bottom = bounds.height();
                bottom = UnitConverter.pixelToDocExact(bottom / zoom);
                bottom = UnitConverter.convert(0, bottom, 3);
                msg = r.getString (2131165500) + ": " + nf.format (right) + "cm, " + 
                        r.getString (2131165501) + ": " + nf.format (bottom) + "cm";
                break;
            }
            
            // Rotate Shape    
            case MODE_ROTATE: {
                float deg = getTrackerRotation();
                nf.setMinimumFractionDigits(1);
                nf.setMaximumFractionDigits(1);
                // One fraction digit and a degree sign, so 45 degrees shows as 45.0°.
                msg = nf.format(deg) + "\u00b0";
                break;  
            }
        }
        
        if (msg != null) {
            drawGuideText(canvas, msg);
        }
    }
    
    /**
     * Handles each drag step. A missing target returns false with no redraw. Otherwise the finger
     * position is recorded for the tooltip, and the drag goes to one of three places: the line
     * path for a two-ended shape outside move mode, nothing when rotation is locked, or
     * onScrollInternal. The view is then invalidated.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        boolean result = false;
        ShapeInfo shapeInfo = (ShapeInfo) getTarget();
        if(shapeInfo != null) {
            if(shapeInfo.mHasTextbox) {
                WriteDocument doc = mWriteView.getDocument();
                int docId = doc.getDocId();
                // Only computes and logs whether the document has a caret or a selection. It has
                // no further effect.
                boolean editable = (mNi.hasCaret(docId)||mNi.hasSelection(docId));
                Log.d("Dev", "TextBox Editable : " + editable);
            }
            moveX = e2.getX();
            moveY = e2.getY();
            // An inline object starts moving only after the finger leaves the down point by more
            // than the threshold on either axis. With a threshold of 5, a drag of dx 3 and dy 4 is
            // ignored and returns false. Once passed, the flag stays set until onUp.
            if (shapeInfo.isInline() && getMode() == MODE_MOVE && !mStartedToMoveInlineObject) {
            	if (!(Math.abs(e2.getX() - e1.getX()) > mThresholdForInlineObject) &&
            			!(Math.abs(e2.getY() - e1.getY()) > mThresholdForInlineObject)) {
            		return result;
            	} else {
            		mStartedToMoveInlineObject = true;
            	}
            	
            }
            
            // Targets whose mType is 20 or 32 take the line path for every mode except move.
            boolean isLine = shapeInfo.mType == 20 || shapeInfo.mType == 32 ? true : false;
            if(isLine && getMode() != MODE_MOVE) {
            	float dx = e2.getX() - e1.getX();
            	float dy = e2.getY() - e1.getY();
            	// For a rotated shape, both the down point and the current point are mapped
            	// through the inverse rotation about the down-bounds centre. This puts the drag
            	// delta in the shape's unrotated frame, where the line ends are adjusted. If
            	// inversion fails, the screen-space delta is kept.
            	if(0 != downRotation) {
            		try{ 
            			Point2D.Double s = new Point2D.Double(e1.getX(), e1.getY());
            			Point2D.Double e = new Point2D.Double(e1.getX()+dx, e1.getY()+dy);
            			AffineTransform trs = AffineTransform.getRotateInstance(Math.toRadians(downRotation), downBounds.centerX(), downBounds.centerY()).createInverse();
            			trs.transform(s, s);
            			trs.transform(e, e);
            			dx = (float)e.x - (float)s.x;
            			dy = (float)e.y - (float)s.y;
            		} catch (NoninvertibleTransformException ex) {
            			ex.printStackTrace();
            		}
            	}
            	result = onScrollLineShape(e1, dx, dy);
            } else if (getMode() == MODE_ROTATE && !isTrackerRotationChangeable()) {
            	// rotation is locked
            } else {
            	// Ordinary shapes and every move, including line moves, go through here.
            	result = onScrollInternal(e1, e2, distanceX, distanceY);
            } 
            switch (getMode()) {
                case MODE_NONE: 
                    break;
                    
                case MODE_MOVE:
                case MODE_RESIZE_NW:
                case MODE_RESIZE_NE:
                case MODE_RESIZE_SW:
                case MODE_RESIZE_SE:
                    if (shapeInfo.isInline() && mStartedToMoveInlineObject) {
                    	// Keeps a copy of the event for draw's caret. The copy is made only after
                    	// the inline threshold has been passed.
                    	mInlineMoveEvent = MotionEvent.obtain(e2);
                    }
                    break;
                    
                case MODE_ROTATE:
                    break;
                    
                default:
                    mUndoExcepted = false;
                    break;
                    
            }
            // Redraws so the tracker, caret or tooltip follows the finger.
            mWriteView.invalidate();
        }
        return result;
    }

    /**
     * Rotates, moves or resizes the tracker according to the current mode.
     */
    private boolean onScrollInternal(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Returns false for MODE_NONE or a missing target. Otherwise it sets either the rotation
		// or the bounds from the total movement since the down event. distanceX and distanceY are
		// not read.
		int mode = this.mode;
		boolean result = true;
		if (mode == MODE_NONE) {
			return false;
		}

		ShapeInfo shapeInfo = (ShapeInfo) getTarget();
		if(shapeInfo == null) result = false;

		if (result) {
			//-- Dragging rotation icon means changing rotating
			if (mode == MODE_ROTATE) {
				// The rotation angle comes from atan2 of the finger relative to the down-bounds
				// centre. Adding 450 and taking the remainder by 360 moves 0 to the top and runs
				// clockwise. A finger straight above gives atan2 = -90, and -90 + 450 = 360, which
				// becomes 0. A finger to the right gives 450 % 360 = 90.
				float tx = e2.getX();
				float ty = e2.getY();
				float centerX = downBounds.centerX(); 
				float centerY = downBounds.centerY(); 

				double radian = Math.atan2(ty - centerY,
						tx - centerX);
				float degree = (float) (radian * 180.0 / Math.PI);

				degree += 450.0f;
				degree %= 360f;

				// Snaps only when the angle is just past a multiple of 90, by at most 5 degrees.
				// For example, 93.7 becomes 90, while 87 is left as it is. A snapped value is also
				// truncated to an integer.
				float angle = Math.abs(degree % 90.0f);

				if (angle <= 5.0f && angle > 0.0f) {
					// After the +450 shift the angle here is not negative, so the subtraction
					// branch runs.
					if (degree < 0)
						degree += angle;
					else
						degree -= angle;
					degree = (int) degree;
				}
				setTrackerRotation(degree);
			} else {
				//-- Resizing or Moving while drag the selection.
				float delta_x = e2.getX() - e1.getX();
				// The delta runs from the down event, not the last step. The bounds are rebuilt
				// from downBounds each time, so steps do not add up errors.
				float delta_y = e2.getY() - e1.getY();

				RectF src = this.downBounds;
				mChangedTrackerBounds.set(src);
				
				if (mode == MODE_MOVE) {
					calculateTrackerBounds(shapeInfo, mChangedTrackerBounds, mode, delta_x, delta_y);	                
				} else {
					// A resize on a rotated tracker maps both points into the unrotated frame, so
					// the dragged corner follows the finger along the shape's own axes.
					float r = getTrackerRotation();
					
		            if (0 != r) {
		            	try {
		            		Point2D.Double s = new Point2D.Double(e1.getX(), e1.getY());
		            		Point2D.Double e = new Point2D.Double(e2.getX(), e2.getY());
		            		AffineTransform tr = AffineTransform.getRotateInstance(Math.toRadians(r), src.centerX(), src.centerY()).createInverse();
		            		tr.transform(s, s);
		            		tr.transform(e, e);
		            		float dx = (float)e.x - (float)s.x;
		            		float dy = (float)e.y - (float)s.y ;
		            		calculateTrackerBounds(shapeInfo, mChangedTrackerBounds, mode, dx, dy);
		            		
		            		// The resized rectangle is rotated about the original centre, and the
		            		// centre of its bounding box is taken. It is then unrotated about that
		            		// new centre. The result is an unrotated rectangle that lands on the
		            		// resized shape once it is rotated about its own centre, so the
		            		// opposite corner stays in place on screen.
		            		Rectangle2D.Float rc = new Rectangle2D.Float(mChangedTrackerBounds.left, mChangedTrackerBounds.top, 
		            				mChangedTrackerBounds.right-mChangedTrackerBounds.left, mChangedTrackerBounds.bottom-mChangedTrackerBounds.top);
		            		tr = AffineTransform.getRotateInstance(Math.toRadians(r), src.centerX(), src.centerY());
		            		GeneralPath path = PathPool.createPath(rc);
		            		path.transform(tr);
		            		Rectangle2D bounds = path.getBounds2D();
		            		tr = AffineTransform.getRotateInstance(Math.toRadians(r), bounds.getCenterX(), bounds.getCenterY()).createInverse();
		            		path.transform(tr);
		            		bounds = path.getBounds2D();
		            		PathPool.releasePath(path);
		            		// Only the corner comes from the path bounds. Width and height are
		            		// taken from rc, so the rectangle keeps its resized size exactly even
		            		// with floating-point drift.
		            		mChangedTrackerBounds.left = (float)bounds.getX();
		            		mChangedTrackerBounds.top = (float)bounds.getY();
		            		mChangedTrackerBounds.right = (float)(mChangedTrackerBounds.left+rc.getWidth());
		            		mChangedTrackerBounds.bottom = (float)(mChangedTrackerBounds.top+rc.getHeight());
		            	} catch (NoninvertibleTransformException ex) {
		            		ex.printStackTrace();
		            	}
		            } else {
		            	calculateTrackerBounds(shapeInfo, mChangedTrackerBounds, mode, delta_x, delta_y);	                
		            }
				}
				setTrackerBounds(mChangedTrackerBounds);
			}
		}
		
		return result;
    }
	
	/**
	 * Moves the dragged end of a line by (dx, dy) from downBounds, then rebuilds a normal
	 * rectangle and the flip flags. Any mode other than a resize leaves the down bounds unchanged.
	 * It always returns true.
	 */
	private boolean onScrollLineShape(MotionEvent e1, float dx, float dy) {
	    RectF src = downBounds;
		float left = src.left;
		float top = src.top;
		float right = src.right;
		float bottom = src.bottom;
        
		switch(mode) {
		case MODE_RESIZE_NW: {
			left  += dx;
			top += dy;
			break;
		}
		case MODE_RESIZE_NE: {
			right  += dx;
			top += dy;
			break;
		}
		case MODE_RESIZE_SW: {
			left += dx;
			bottom += dy;
			break;
		}
		case MODE_RESIZE_SE: {
			right  += dx;
			bottom += dy;
			break;
		}
		}
		// Dragging one end past the other flips the line.
        float constLeft;
        // When left passes right, the edges are swapped and mFlipH becomes the opposite of the
        // down-time flip. With left 100 and right 200, an NW drag of dx 150 gives left 250, so the
        // bounds become 200..250 and the line is flipped. Vertical flips work the same way on top
        // and bottom.
        float constRight;
        if (left > right) {
            constLeft = right;
            constRight = left;
            mFlipH = !mOldFlipH;
        } else {
            constLeft = left;
            constRight = right;
            mFlipH = mOldFlipH;
        }
        float constTop;
        float constBottom;
        if (top > bottom) {
            constTop = bottom;
            constBottom = top;
            mFlipV = !mOldFlipV;
        } else {
            constTop = top;
            constBottom = bottom;
            mFlipV = mOldFlipV;
        }

        //-- Rotating
        if (0 != downRotation) {
            // Same centre correction as in onScrollInternal, here about the down-bounds centre
            // with downRotation. The far end of the line keeps its screen position while the
            // rectangle stays unrotated.
            try {
            	Rectangle2D.Float rc = new Rectangle2D.Float(constLeft, constTop, constRight-constLeft, constBottom-constTop);
            	AffineTransform tr = AffineTransform.getRotateInstance(Math.toRadians(downRotation), downBounds.centerX(), downBounds.centerY());
            	GeneralPath path = PathPool.createPath(rc);
            	path.transform(tr);
            	Rectangle2D bounds = path.getBounds2D();
            	tr = AffineTransform.getRotateInstance(Math.toRadians(downRotation), bounds.getCenterX(), bounds.getCenterY()).createInverse();
            	path.transform(tr);
            	bounds = path.getBounds2D();
            	constLeft = (float) bounds.getX();
            	constTop = (float) bounds.getY();
            	constRight = (float)(constLeft + rc.getWidth());
            	constBottom = (float)(constTop + rc.getHeight());
            	PathPool.releasePath(path);
            } catch (NoninvertibleTransformException ex) {
            	ex.printStackTrace();
            }
        }
		setTrackerBounds(constLeft, constTop, constRight, constBottom);
		return true;
	}

    /**
     * A convenient function.
     * 
     * @param mode
     * @param delta_x
     * @param delta_y
     */
    protected void calculateTrackerBounds(ShapeInfo shapeInfo, RectF source, int mode,
            float delta_x, float delta_y) {
        
	    // Changes source in place for the given mode, and the caller passes downBounds copied into
	    // a scratch rectangle. A move shifts all four edges. A resize moves the two edges of the
	    // dragged corner, keeping each at least d from its opposite edge and at most the zoomed
	    // maximum away from it.
	    float zoom = mNi.getZoom(mWriteView.getDocument());
        // The smallest size is two handle radii, so the corner handles cannot overlap.
        float d = handleRadius * 2;
        switch (mode) {
            case MODE_MOVE: {
                source.left   += delta_x;
                source.top    += delta_y;
                source.right  += delta_x;
                source.bottom += delta_y;
                break;
            }
            case MODE_RESIZE_NW: {
                source.left = Math.min(source.left + delta_x, source.right - d);
                source.top = Math.min(source.top + delta_y, source.bottom - d);
                // The maximum is applied after the minimum and wins if the two conflict. For SE
                // with left 0, right 100 and d 20, a delta of -90 gives right = max(10, 20) = 20.
                // With a maximum of 300, a delta of +500 gives 300.
                source.left = Math.max(source.left, source.right - mMaximumWidth * zoom);
                source.top = Math.max(source.top, source.bottom - mMaximumHeight * zoom);
                break;
            }
            case MODE_RESIZE_NE: {
                source.top = Math.min(source.top + delta_y, source.bottom - d);
                source.right = Math.max(source.right + delta_x, source.left + d);
                source.top = Math.max(source.top, source.bottom - mMaximumHeight * zoom);
                source.right = Math.min(source.right, source.left + mMaximumWidth * zoom);
                break;
            }
            case MODE_RESIZE_SW: {
                source.left = Math.min(source.left + delta_x, source.right - d);
                source.bottom = Math.max(source.bottom + delta_y, source.top + d);
                source.left = Math.max(source.left, source.right - mMaximumWidth * zoom);
                source.bottom = Math.min(source.bottom, source.top + mMaximumHeight * zoom);
                break;
            }
            case MODE_RESIZE_SE: {
                source.right = Math.max(source.right + delta_x, source.left + d);
                source.bottom = Math.max(source.bottom + delta_y, source.top + d);
                source.right = Math.min(source.right, source.left + mMaximumWidth * zoom);
                source.bottom = Math.min(source.bottom, source.top + mMaximumHeight * zoom);
                break;
            }
        }
    }

	/**
	 * @param aCandidate
	 */
    public void setCandidate(ShapeInfo aCandidate) {
        // Only stored. It is read back by getCandidate.
        mCandidate = aCandidate;
    }

    /**
     * @return candidate
     */
    public ShapeInfo getCandidate() {
        return mCandidate;
    }
    
    
    
	/**
	 * While an inline object is being moved past the threshold, draws a caret where it would be
	 * dropped instead of the tracker. Otherwise it draws the line tracker or the base tracker,
	 * then the tooltip if enabled.
	 */
	@Override
    public void draw(Canvas canvas) {
        // The target cast runs only after the first two checks pass.
        if(mInlineMoveEvent != null && getMode() == MODE_MOVE && ((ShapeInfo)getTarget()).isInline()) {
            Bounds b = mInlineCaretLoc;
            mNi.getPosition(mWriteView.getDocument(), mDocOffset);

            float zoom = mNi.getZoom(mWriteView.getDocument());
            // The scroll position and the event point are both converted to unzoomed document
            // units and added together. The engine can then find the caret location under the
            // finger.
            mDocOffset.x = UnitConverter.pixelToDocExact(mDocOffset.x) / zoom;
            mDocOffset.y = UnitConverter.pixelToDocExact(mDocOffset.y) / zoom;
            
            float docX = UnitConverter.pixelToDocExact(mInlineMoveEvent.getX()) / zoom + mDocOffset.x;
            float docY = UnitConverter.pixelToDocExact(mInlineMoveEvent.getY()) / zoom + mDocOffset.y;
            
            WriteDocument document = mWriteView.getDocument();
            if(mNi.getAdjustedCaretLoaction(document.getDocId(), docX, docY, canBeInTextbox(), b)) {
                // The caret found is in document coordinates. Subtracting the scroll offset and
                // scaling by zoom gives view pixels. A vertical line is drawn at its left edge
                // from top to bottom.
                b.moveBy(-(int)mDocOffset.x, -(int)mDocOffset.y);
                canvas.drawLine(UnitConverter.docToPixels(b.getLeft())*zoom, UnitConverter.docToPixels(b.getTop())*zoom,
                        UnitConverter.docToPixels(b.getLeft())*zoom, UnitConverter.docToPixels(b.getBottom())*zoom, mCaretPaint);
            }
        } else {
            //Do not draw original tracker when user is manipulating the inline object with graphic caret
            if(isLineShape()) {
                drawLineTracker(canvas, getTrackerBounds());
            } else {
                RectF bounds = getTrackerBounds();
                // An all-zero rectangle is treated as having no tracker, and nothing is drawn.
                if(bounds.bottom != 0 || bounds.top != 0 || bounds.left != 0 || bounds.right != 0 ) {
                    drawInternal(canvas);
                }
            }
            
            if(isShowTooltip()) {
                drawTooltip(canvas);
            }
        }
    }
    
	protected void drawInternal(Canvas canvas) {
		// Draws the base class's rectangular tracker.
		super.draw(canvas);
	}
	
	/**
	 * Draws a line tracker as a diagonal with a resize handle at each end, inside a canvas rotated
	 * about the midpoint by the tracker rotation.
	 */
	protected void drawLineTracker(Canvas canvas, RectF bounds) {
		float tx, ty, bx, by;
		float r = getTrackerRotation();

		//-- Each bound should be set these value according to flipH of flipV.
		tx = mFlipH ? bounds.right : bounds.left;
		// mFlipH swaps which x edge each end uses, and mFlipV swaps the y edges. The drawn line
		// then runs between the corners the shape actually joins.
		bx = mFlipH ? bounds.left : bounds.right;
		ty = mFlipV ? bounds.bottom : bounds.top;
		by = mFlipV ? bounds.top : bounds.bottom;

		int hr = handleRadius;
		Paint paint = trackerPaint;

		// Saved and restored around the drawing so the rotation does not affect what is drawn
		// later. trackerPaint keeps the style and colour set here.
		canvas.save();
		canvas.rotate(r, (tx + bx) * 0.5f, (ty + by) * 0.5f);

		//-- Draw Diagonal line
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(0xFF005247);
		canvas.drawLine(tx, ty, bx, by, paint);

		//-- Draw resize icons
		paint.setFilterBitmap(true);
		// The handle bitmap's top-left corner is offset by the handle radius so it is centred on
		// each end.
		canvas.drawBitmap(HANDLER_RESIZE_IMG, tx - hr, ty - hr, paint);
		canvas.drawBitmap(HANDLER_RESIZE_IMG, bx - hr, by - hr, paint);
		canvas.restore();
	}

    /**
     * Called when the zoom factor is changed.
     */
    public void onZoomChanged() {
        // Asks the engine for the target's current info after the zoom changes, then rebuilds the
        // tracker from it. A null target does nothing.
        assert getTarget() != null;
        ShapeInfo shapeInfo = (ShapeInfo) getTarget();
        if(shapeInfo != null) {
            mNi.updateSelectedShapeInfo(mWriteView.getDocument().getDocId(), shapeInfo);
            assert shapeInfo.mId != -1;
            updateTracker(shapeInfo);
        }
    }
    
    
    
    /**
     * Whether the dragged target may be dropped inside a textbox.
     */
    public boolean canBeInTextbox() {
        // Used by draw when it looks up the caret for a dragged inline object. It is true for
        // types ShapeTypes allows in a textbox, and for mType 201. The target must be set.
        ShapeInfo shapeInfo = (ShapeInfo)getTarget();
        return ShapeTypes.isTextboxPlaceable(shapeInfo.mType) || shapeInfo.mType == 201;
    }

	/**
	 * Starts a gesture by clearing the delete mode, the undo flag and the finger position. The
	 * result is true only when the touch hits a handle or the shape, so only then does the gesture
	 * continue.
	 */
	@Override
    public boolean onDown(MotionEvent e) {
        isDeleteMode = false;
        mUndoExcepted = false;
        moveX = -1;
        moveY = -1;
        
        ShapeInfo target = (ShapeInfo)getTarget();
        // Record the current flip state of the target when the mode changes.
        int targetMode = getTargetMode (e);
        // The flip flags are copied from the target only when the mode changes, and before setMode
        // replaces it. This is the mode onScrollLineShape toggles from.
        if(mode != targetMode) {
            mFlipH = target.mFlipH;
            mFlipV = target.mFlipV;
            mOldFlipH = target.mFlipH;
            mOldFlipV = target.mFlipV;
        }
        setMode (targetMode, e);
        return targetMode != MODE_NONE;
    }

	@Override
    public void onLongPress(MotionEvent e) {
    	
    }

	/**
	 * Commits the gesture to the adapter, then returns to MODE_NONE. A move sends the down and
	 * current bounds. A rotation sends the down and current angles. A resize also sends the old
	 * and new flip flags. It returns true when something was sent.
	 */
	@Override
    public boolean onUp(MotionEvent e) {
        boolean result = false;
        moveX = -1;
        moveY = -1;
        // Clears the offsets that start copied from a leading tracker.
        mFivoty = mFivotx = 0;
        
		ShapeInfo shapeInfo = (ShapeInfo) getTarget();
		if (shapeInfo != null) {
			switch (mode) {
				case MODE_NONE:
					break;
				case MODE_MOVE: {
					RectF src = this.downBounds;
					RectF dst = getTrackerBounds();
					// An inline object is committed only after its threshold was passed. The
					// rectangle's top-left corner is moved to the touch point, and the adapter is
					// told the inline position moved.
					if (shapeInfo.isInline()) {
						if (mStartedToMoveInlineObject) {
							RectF newDst = new RectF(dst);
							newDst.offsetTo(e.getX(), e.getY());
			    			mBoundsAdapter.setInlinePositionMoved(true);
							mBoundsAdapter.onBoundsChanged(shapeInfo, src, newDst);
		                    result = true;
						}
					} else {
						mBoundsAdapter.setUndoExcepted(mUndoExcepted);
						// A floating move commits without refreshing the cache, while rotations
						// and resizes set update-cache to true.
						mBoundsAdapter.setUpdateCache(false);
		    			mBoundsAdapter.setInlinePositionMoved(false);
						mBoundsAdapter.onBoundsChanged(shapeInfo, src, dst);
	                    result = true;
					}
					setMode(MODE_NONE, e);
					break;
				}
				case MODE_ROTATE: {
					float src = this.downRotation;
					float dst = getTrackerRotation();
					mBoundsAdapter.setUndoExcepted(mUndoExcepted);
					mBoundsAdapter.setUpdateCache(true);
					mBoundsAdapter.onRotationChanged(shapeInfo, src, dst);
					setMode(MODE_NONE, e);
					result = true;
					break;
				}
				default: {
					RectF src = this.downBounds;
					RectF dst = getTrackerBounds();
					if (shapeInfo.isInline()) {
						// An inline resize is always committed with undo-excepted false, whatever
						// mUndoExcepted holds.
						mBoundsAdapter.setUndoExcepted(false);
						mBoundsAdapter.setUpdateCache(true);
					} else {
						mBoundsAdapter.setUndoExcepted(mUndoExcepted);
						mBoundsAdapter.setUpdateCache(true);
					}
	    			mBoundsAdapter.setInlinePositionMoved(false);
					mBoundsAdapter.onBoundsChanged(shapeInfo, src, dst, mOldFlipH, mOldFlipV, mFlipH, mFlipV);
					setMode(MODE_NONE, e);
					result = true;
					break;
				}
			}
		}
		// Cleared for every gesture, committed or not, so the next drag starts without a caret and
		// below the threshold.
		mInlineMoveEvent = null;
		mStartedToMoveInlineObject = false;
		return result;
    }
    
    /**
     * This method is usually used to operate the given tracker to copy to this tracker. 
     * 
     * @param tracker used for operating.
     */
    public void operate(WriteShapeBoundsTracker tracker) {
    	// Applies the leading tracker's current change to this follower. In rotate mode, the
    	// leader's rotation change is added to this tracker's own downRotation, unless this
    	// tracker's rotation is locked, in which case it keeps its down angle. The same 5-degree
    	// snap is then applied. For example, -93 gives an angle of 3, so degree becomes -90.
    	if (mode == MODE_ROTATE) {
			float degree = 0;
			if (isTrackerRotationChangeable()) {
				degree = tracker.getTrackerRotation() - tracker.downRotation;
			}
			degree += this.downRotation;
			float angle = Math.abs(degree % 90.0f);
			if (angle <= 5.0f && angle > 0.0f) {
				if (degree < 0)
					degree += angle;
				else
					degree -= angle;
				degree = (int)degree;
			}
			setTrackerRotation(degree);
    	} else {
    		// Otherwise each edge moves by the leader's edge change, minus the offset recorded in
    		// start. A leader left edge going from 50 to 80 with mFivotx 0 moves a follower's left
    		// edge from 200 to 230. The result is written into the RectF returned by
    		// getTrackerBounds, with no size limits applied.
    		RectF bounds = tracker.getTrackerBounds();
    		RectF src = tracker.downBounds;
    		float left = bounds.left - src.left;
    		float top = bounds.top - src.top;
    		float right = bounds.right - src.right;
    		float bottom = bounds.bottom - src.bottom;
    		RectF rect = getTrackerBounds();
    		rect.left = left + downBounds.left - mFivotx;
    		rect.top = top + downBounds.top - mFivoty;
    		rect.right = right + downBounds.right - mFivotx;
    		rect.bottom = bottom + downBounds.bottom - mFivoty;
    	}
	}
    
    /**
     * Called to check if the given point is inside this tracker.
     * 
     * @param x - the x position.
     * @param y - the y position.
     */
    public boolean contains(float x, float y) {
        // Tests the unrotated tracker rectangle, so rotation is not taken into account.
        return getTrackerBounds().contains(x, y);
    }
    
    public boolean isLineShape() {
        // The target must be set, or the cast result is dereferenced as null.
        ShapeInfo shapeInfo = (ShapeInfo) getTarget();
        return ShapeTypes.isLine(shapeInfo.mType);
    }
    
    @Override    
    public int getTargetMode(MotionEvent e) {
        // For lines, finds which end the touch hits, after undoing the shape's rotation about the
        // bounds centre. A touch within two handle radii of an end, on both axes, selects that
        // end's resize mode. Anything else on the shape selects move. Other shapes use the base
        // class's rule.
        int m = MODE_NONE;
        
        if(isLineShape()) {
            ShapeInfo target = (ShapeInfo) getTarget();
            RectF bounds = getTrackerBounds();
            boolean h = target.mFlipH;
            boolean v = target.mFlipV;
            float l, t, r, b;
            l = bounds.left;
            t = bounds.top;
            r = bounds.right;
            b = bounds.bottom;
            int rd = handleRadius * 2;
            
            float cx = (l+r) * 0.5f;
            float cy = (t+b) * 0.5f;
            
            float ex = e.getX();
            float ey = e.getY();
            float rot = target.mDeg;
            if(rot != 0) {
                float pt[] = {ex, ey};
                Matrix matrix = new Matrix();
                matrix.setRotate(-rot, cx, cy);
                matrix.mapPoints(pt);
                ex = pt[0];
                ey = pt[1];
            }
            
            // With exactly one flip set, the line joins bottom-left and top-right, so only SW and
            // NE are tested. Otherwise it joins NW and SE. With bounds (0, 0, 100, 50), no flips
            // and a radius of 20, a touch at (95, 40) gives SE.
            if (h ^ v) {
                if( (Math.abs(ey - b) < rd) && (Math.abs(ex - l) < rd)) {
                    m = MODE_RESIZE_SW;
                } else if( (Math.abs(ey - t) < rd) && (Math.abs(ex - r) < rd)) {
                    m = MODE_RESIZE_NE;
                }
            } else {
                if( (Math.abs(ey - b) < rd) && (Math.abs(ex - r) < rd)) {
                    m = MODE_RESIZE_SE;
                } else if( (Math.abs(ey - t) < rd) && (Math.abs(ex - l) < rd)) {
                    m = MODE_RESIZE_NW;
                }
            }

            if ((m == MODE_NONE) && (Math.abs(ey - cy) < rd) && (Math.abs(ex - cx) < rd)) {
                // the center of a line shape selects no mode
            }
            // The hit test uses the raw touch point and is compared with the current target, so a
            // touch on another shape leaves MODE_NONE.
            if(m == MODE_NONE && target == mBoundsAdapter.findShapeAt(e.getX(), e.getY())) {
                m = MODE_MOVE;
            }
        } else {
            m = super.getTargetMode(e);
        }
        return m;
    }
    
	/**
	 * @return the isDeleteMode
	 */
    public boolean isDeleteMode() {
        // Cleared on every onDown, so it lasts at most until the next touch unless set again.
        return isDeleteMode;
    }

	/**
	 * @param aIsDeleteMode the isDeleteMode to set
	 */
    public void setDeleteMode(boolean aIsDeleteMode) {
        isDeleteMode = aIsDeleteMode;
    }
    
    /**
     * @return the showTooltip
     */
    public boolean isShowTooltip() {
        // Read by draw to decide whether the mode-specific tooltip is painted.
        return showTooltip;
    }

    /**
     * @param aShowTooltip the showTooltip to set
     */
    public void setShowTooltip(boolean aShowTooltip) {
        showTooltip = aShowTooltip;
    }
    
    /**
     * Starts following the given tracker: copies its mode and its offset from its down bounds.
     * @param tracker  is copied.
     */
    public void start(WriteShapeBoundsTracker tracker) {
        // Makes this tracker follow a leader, with the same mode. The offset records how far the
        // leader has already moved from its down bounds. operate subtracts it, so the follower
        // moves only by the leader's later change. If the leader is 40 pixels along at start and
        // later 100, the follower moves 60.
        mUndoExcepted = false;
        setMode(tracker.getMode(), null);
        
        mFivotx = tracker.getTrackerBounds().left - tracker.downBounds.left;
        mFivoty = tracker.getTrackerBounds().top - tracker.downBounds.top;
    }
    
    /**
     * Stops following the given tracker and applies the change as on touch up.
     */
    public void end(WriteShapeBoundsTracker tracker) {
        // Commits through onUp with no event, so the result is the same as this tracker's own
        // touch-up.
        onUp(null);
    }
    
    @Override
    public RectF getTrackerBounds() {
	    // Returns whatever the base tracker holds. draw, operate and the tooltip all read the
	    // bounds through here.
	    return super.getTrackerBounds();
    }
    
    @Override
    public void setTarget(Object object) {
        // Casts the object to ShapeInfo before the typed overload runs.
        setTarget((ShapeInfo)object);
    }
    
    /**
     * Seeds both the current and the down-time flip flags from the target, so the line tracker
     * draws the right diagonal before any gesture. The target must be non-null.
     */
    public void setTarget(ShapeInfo target) {
        mFlipH = target.mFlipH;
        mFlipV = target.mFlipV;
        mOldFlipH = target.mFlipH;
        mOldFlipV = target.mFlipV;
        super.setTarget(target);
    }
}
