/*
 * Keeps one bounds tracker per selected shape for the editor view and routes touch gestures
 * through them, so that one or several shapes move, resize or rotate together. onDown makes the
 * first tracker that accepts the touch the active one and tells the others to start following it.
 * onScroll drives the active tracker and has the others operate alongside it, and onUp ends the
 * gesture for all of them. The bounds and rotation callbacks convert pixel geometry into twips at
 * zoom 1, add the document scroll offset, and pass from/to snapshots to the WriteInterface. State
 * shared across these calls includes the event state, the active index, the start snapshot
 * (cleared in onUp) and the undo and cache flags.
 */
package com.tf.thinkdroid.write.ni.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.tf.common.awt.AwtToolkit;
import com.tf.common.util.UnitConverter;
import com.tf.drawing.util.ShapeUtil;
import com.tf.ni.Position;
import com.tf.thinkdroid.common.widget.track.TargetChangeListener;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.edit.IWriteMultiShapeBoundsAdapter;
import com.tf.thinkdroid.write.ni.ui.ShapeInfo;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteEditorView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class WriteMultiShapeBoundsHandler implements IWriteMultiShapeBoundsAdapter {
    private static final boolean DEBUG = false;
    private static final String TAG = "WriteMultiShapeBoundsHandler";
    
    /**
     * Index into trackers of the tracker that took the touch-down, or -1 when none did; the active
     * getters turn -1 into 0 and store it.
     */
    private int activeIndex;
    protected Context mContext;
    
    /**
     * Shape found by findShapeAt under the last touch-down that hit no tracker; it is not cleared
     * until the next such touch or setCandidate.
     */
    private ShapeInfo candidate;
    /**
     * When set and the shape is inline, a bounds change goes to changeShapeInlinePosition instead
     * of changeShapeBounds.
     */
    private boolean inlinePositionMoved;
    
    /**
     * Set on the first scroll of a gesture when several shapes are selected or any target is
     * inline; the document offset is then read once at the start and again at up, instead of on
     * every move.
     */
    private boolean mBatchMode;
    /**
     * True only while onUp is ending the non-active trackers of a multi selection.
     */
    private boolean mInProgress;
    
    /**
     * Starts at 2, so a rotation callback outside a gesture always reaches the interface. The
     * value is passed unchanged to the change calls.
     */
    private int mEventState; // 0: down, 1: moving, 2: finished
    
    
    /**
     * Snapshot of the shape before the change; it is created on the first callback for a shape id
     * and reused while the id matches. onUp sets it to null, so each gesture takes a new snapshot.
     */
    private ShapeInfo mFromSpInfo;
    /**
     * Reused destination snapshot, overwritten from the shape on every bounds or rotation
     * callback.
     */
    private ShapeInfo mToSpInfo;
    
    protected TargetChangeListener onTargetChangeListener;
    
    protected WriteInterface mNi;
    /**
     * Mode reported by the hit tracker's getTargetMode, or 0 when no tracker took the touch-down;
     * onDown returns it.
     */
    private int mMode;
    private Paint mGuidePaint= new Paint();;
    private boolean mVisible;
    /**
     * Set by a long press inside a target and cleared in onUp; while it is set, draw shows the
     * guide box unless drag and drop is enabled.
     */
    private boolean mShowMultiSelectionGuideMessage = false;
    private boolean mOnMultiSelection;
    /**
     * Long-press point that anchors the guide box; X is its horizontal centre and Y lies below its
     * bottom edge.
     */
    private float mMessageX;
    private float mMessageY;
    
    
    protected WriteEditorView mWriteView;
    /**
     * Document scroll position in twips divided by zoom, added to the from position; onDown zeroes
     * it and the first scroll fills it.
     */
    private Position mBeforeDocOffset;
    /**
     * Scroll position added to the to position; it equals the before offset except in batch mode,
     * where onUp reads it again after the move.
     */
    private Position mAfterDocOffset;
    private boolean showTooltip;
    private boolean undoExcepted;
    private boolean updateCache;
    
    /**
     * True only while the active tracker scrolls and while onUp ends the trackers; it is passed to
     * changeShapeBounds and changeShapeRotation.
     */
    private boolean undoSignificant;

    /**
     * One WriteShapeBoundsTracker per selected shape; setTargets keeps it in the same order as the
     * given shape list.
     */
    private ArrayList trackers;
    
    public WriteMultiShapeBoundsHandler(AbstractWriteActivity activity) {
        // No gesture is in progress yet; mFromSpInfo stays null until the first callback.
        mEventState = 2;
        
        mContext = activity;
        mWriteView = (WriteEditorView)activity.getWriteView();
        mNi = activity.getWriteInterface();
        
        trackers = new ArrayList();
        mToSpInfo = new ShapeInfo();
        
        mVisible = true;
        mBeforeDocOffset = new Position();
        mAfterDocOffset = new Position();
    }
    
    /**
     * Draws a box with a blurred shadow, a fill, a border and the text. The box is centred
     * horizontally on mMessageX, and its bottom sits 80 dp above mMessageY. Words are wrapped when
     * the box would pass 95% of the visible width.
     */
    private void drawGuideText(Canvas g, String text) {
        Resources r = mContext.getResources();
        float scale = r.getDisplayMetrics().density;
        
        // text size in sp, larger from API 11
        float textSize = 13.0f;
        if (11 <= Build.VERSION.SDK_INT) {
            textSize = 15.0f;
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, r.getDisplayMetrics());
            
        } else {
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, r.getDisplayMetrics());
        }
        
        mGuidePaint.reset();
        mGuidePaint.setTextSize(textSize);
        mGuidePaint.setAntiAlias(true);
        
        // properties
        float yOffset = -80.0f * scale;
        // Total horizontal padding of 12 dp; the text is drawn at x + pw/2, so half of it falls on
        // each side.
        float pw = 6.0f * 2.0f * scale;
        float w = mGuidePaint.measureText(text) + pw;
        // Height of one text line is 20 dp, and ph is its vertical middle. The box height is h
        // times the line count.
        float h = 20.0f * scale;
        float ph = h / 2.0f;
        // Centres the box on the touch point and clamps it at the left edge; for example, with
        // scale 2, mMessageX 100 and text width 160, w is 184 and x = max(0, 100 - 92) = 8.
        float x = Math.max(0.0f, mMessageX - w / 2.0f);
        float y = 0.0f;
        
        // check the screen size
        Rect visibleRect = WriteUtils.getVisibleBounds(mWriteView);
        float maxWidth = visibleRect.width() * 0.95f;
        
        // the line wrapping
        ArrayList parseById = new ArrayList();
        // Wrapping only happens when the centred box overflows; otherwise the whole text is a
        // single line.
        if (x + w > maxWidth) {
            // Returning the delimiters keeps the spaces as tokens, so each measured line width
            // includes its spaces.
            StringTokenizer parser = new StringTokenizer(text, " ", true);
            
            // first padding
            float width = pw;
            StringBuilder stringBilder = new StringBuilder();
            while (parser.hasMoreTokens()) {
                String word = parser.nextToken();
                
                width += mGuidePaint.measureText(word);
                
                // When a token overflows, the current line is flushed without its trailing space. A
                // single over-long word therefore stays on its own line and is not split.
                if (width > maxWidth) {
                    // remove trailing space
                    if (stringBilder.length() > 0 && stringBilder.charAt(stringBilder.length() - 1) == ' ') {
                        stringBilder.deleteCharAt(stringBilder.length() - 1);
                    }
                    if (stringBilder.length() > 0) {
                        parseById.add(stringBilder.toString());
                    }
                    
                    // The new line starts with the padding plus the token that overflowed, and
                    // that token opens the line.
                    width = pw + mGuidePaint.measureText(word);
                    stringBilder = new StringBuilder();
                    stringBilder.append(word);
                    
                } else {
                    stringBilder.append(word);
                }
                
                // After the last token, the remaining partial line is flushed the same way, with
                // its trailing space removed.
                if (!parser.hasMoreTokens() && stringBilder.length() > 0) {
                    // remove trailing space
                    if (stringBilder.charAt(stringBilder.length() - 1) == ' ') {
                        stringBilder.deleteCharAt(stringBilder.length() - 1);
                    }
                    if (stringBilder.length() > 0) {
                        parseById.add(stringBilder.toString());
                    }
                }
            }
            
            // compute the new width
            w = 0.0f;
            for (int i = 0; i < parseById.size(); ++i) {
                String lineText = (String) parseById.get(i);
                w = Math.max(mGuidePaint.measureText(lineText) + pw, w);
            }
            
            x = Math.max(0.0f, mMessageX - w / 2.0f);
            // If the re-centred box still passes 95% of the width, it is aligned to the right edge
            // of the visible area and then clamped at 0.
            if (x + w > maxWidth) {
                x = visibleRect.width() - w;
            }
            x = Math.max(0.0f, x);
        } else {
            parseById.add(text);
        }
        
        // Places the box so that its bottom is 80 dp above the touch point, then clamps it at the
        // top and bottom. For example, with scale 2, mMessageY 400 and two lines: y = 400 - 160 -
        // 2*20*2 = 160, and the bottom is at 240.
        y = Math.max(0.0f, mMessageY + yOffset - h * parseById.size());
        if (y + h > visibleRect.height()) {
            y = visibleRect.height() - h;
        }
        // From here h is the full box height; the line loop below divides it back by the line
        // count to step one line at a time.
        h *= parseById.size();
        
        // draw rectangle with shadow
        mGuidePaint.reset();
        mGuidePaint.setColor(0x26000000);
        mGuidePaint.setStyle(Paint.Style.FILL);
        // The shadow is offset 2 dp down and right, and the mask filter blurs its edge.
        mGuidePaint.setMaskFilter(new BlurMaskFilter(15.0f, BlurMaskFilter.Blur.NORMAL));
        float offset = 2.0f * scale;
        g.drawRect(x + offset, y + offset, x + w + offset, y + h + offset, mGuidePaint);
        
        // draw background
        mGuidePaint.reset();
        mGuidePaint.setColor(0xfff2efe4);
        mGuidePaint.setStyle(Paint.Style.FILL);
        g.drawRect(x, y, x + w, y + h, mGuidePaint);
        
        mGuidePaint.reset();
        mGuidePaint.setColor(0xffb3ad9b);
        mGuidePaint.setStyle(Paint.Style.STROKE);
        mGuidePaint.setStrokeWidth(1.0f * scale);
        g.drawRect(x, y, x + w, y + h, mGuidePaint);
        
        mGuidePaint.reset();
        mGuidePaint.setColor(Color.BLACK);
        mGuidePaint.setTextSize(textSize);
        mGuidePaint.setAntiAlias(true);
        
        for (int i = 0; i < parseById.size(); ++i) {
            String lineText = (String) parseById.get(i);
            // Centres the baseline vertically in each line row; ascent is negative, so subtracting
            // half of (ascent + descent) moves the baseline below the row centre.
            float textY = y + ph - (mGuidePaint.ascent() + mGuidePaint.descent()) / 2;
            g.drawText(lineText, x + pw / 2, textY, mGuidePaint);
            y += h / parseById.size();
        }
    }

    /**
     * True only for a non-null list with exactly one shape whose mId equals id; a null, empty or
     * multi-element list gives false.
     */
    public static boolean equals(List list, int id) {
        if(list != null && list.size() == 1) {
            final ShapeInfo shapeInfo = (ShapeInfo)list.get(0);
            return shapeInfo.mId == id;
        }
        return false;
    }
    
    /**
     * Like the id-only check, but the single shape's mContainerId must also equal parentId.
     */
    public static boolean equals(List list, int id, int parentId) {
        if(list != null && list.size() == 1) {
            final ShapeInfo shapeInfo = (ShapeInfo)list.get(0);
            return shapeInfo.mId == id 
                        && shapeInfo.mContainerId == parentId;
        }
        return false;
    }
    /**
     * Two null lists are equal and one null list is not. Otherwise the lists must match pairwise
     * by mId and mContainerId in the same order, so [1,2] and [2,1] are not equal.
     */
    public static boolean equals(List a, List b) {
        if(a == null && b == null) {
            return true;
        }
        
        if(a != null && b == null) {
            return false;
        }
        if(a == null && b != null) {
            return false;
        }
        if(a.size() == b.size()) {
            int size = a.size();
            for(int i=0; i < size; ++i) {
                final ShapeInfo c = (ShapeInfo)a.get(i);
                final ShapeInfo d = (ShapeInfo)b.get(i);
                if(c.mId != d.mId
                        || c.mContainerId != d.mContainerId) {
                    return false;
                }
            }
        } else {
            return false;
        }
        return true;
    }
    
    /**
     * Converts both snapshots in place from view pixels to twips divided by zoom. Only X and Y get
     * the document offsets; width and height are pure sizes. For example, a width that
     * pixelsToTwips turns into 1440 becomes 720 at zoom 2.
     */
    private void onBoundsChangedInternal(final ShapeInfo shapeInfo) {
        float zoom = mNi.getZoom(mWriteView.getDocument());
        
        mFromSpInfo.mX = UnitConverter.pixelsToTwips(mFromSpInfo.mX) / zoom + mBeforeDocOffset.x;
        mFromSpInfo.mY = UnitConverter.pixelsToTwips(mFromSpInfo.mY) / zoom + mBeforeDocOffset.y;
        mFromSpInfo.mW = UnitConverter.pixelsToTwips(mFromSpInfo.mW) / zoom;
        mFromSpInfo.mH = UnitConverter.pixelsToTwips(mFromSpInfo.mH) / zoom;
        
        mToSpInfo.mX = UnitConverter.pixelsToTwips(mToSpInfo.mX) / zoom + mAfterDocOffset.x;
        mToSpInfo.mY = UnitConverter.pixelsToTwips(mToSpInfo.mY) / zoom + mAfterDocOffset.y;
        mToSpInfo.mW = UnitConverter.pixelsToTwips(mToSpInfo.mW) / zoom;
        mToSpInfo.mH = UnitConverter.pixelsToTwips(mToSpInfo.mH) / zoom;

        int docId = mWriteView.getDocument().getDocId();
        // An inline shape whose position was marked as moved is relocated in the text flow; every
        // other change is sent as a bounds change.
        if(shapeInfo.isInline() && inlinePositionMoved) {
            mNi.changeShapeInlinePosition(docId, mEventState, mFromSpInfo, mToSpInfo);
        } else {
            boolean change = mNi.changeShapeBounds(docId, mEventState, mFromSpInfo, mToSpInfo, undoExcepted, updateCache, undoSignificant);
            if(change) {
                // Called only when the interface reports that the bounds really changed.
                mNi.moveToDotOrMark(docId, true);
            }
        }
        
        // Refreshes mFromSpInfo from the interface whichever path was taken.
        mNi.updateSelectedShapeInfo(docId, mFromSpInfo);
    }
    
    public void addShapeBoundsTracker(WriteShapeBoundsTracker shapeBoundsTracker) {
        trackers.add(shapeBoundsTracker);
    }

    /**
     * Appends a new tracker for the shape without changing activeIndex.
     */
    public WriteShapeBoundsTracker addTarget(ShapeInfo shapeInfo) {
        WriteShapeBoundsTracker shapeBoundsTracker = createShapeBoundsTracker();
        addShapeBoundsTracker(shapeBoundsTracker);
        shapeBoundsTracker.setTarget(shapeInfo);
        return shapeBoundsTracker;
    }
    
    /**
     * Matches on mId only and ignores container ids; trackers without a target are skipped.
     */
    public boolean contains(int shapeId) {
        if (trackers.size() > 0) {
            Iterator iterator = trackers.iterator();
            while (iterator.hasNext()) {
                WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)iterator.next();
                if(shapeBoundsTracker.getTarget() != null 
                            && ((ShapeInfo)shapeBoundsTracker.getTarget()).mId == shapeId) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public int countTargets() {
        return trackers.size();
    }
    
    protected WriteShapeBoundsTracker createShapeBoundsTracker() {
        AwtToolkit.currentValue();
        // tracker handle size dimension resource
        int drawable = (int)mContext.getResources().getDimension(2131296314);
        WriteShapeBoundsTracker tracker = new WriteShapeBoundsTracker(mContext, mWriteView, this, drawable);
        // A tracker keeps the listener that is current when it is created; a later
        // setOnTargetChangeListener does not reach trackers that already exist.
        tracker.mOnTargetChangeListener = onTargetChangeListener;
        return tracker;
    }
    
    public void draw(Canvas g) {
        // When hidden, neither the trackers nor the guide box are drawn.
        if (!mVisible) {
            return;
        }
        // Trackers are drawn in list order, and the guide box is drawn last so it lies on top of
        // them.
        Iterator iterator = trackers.iterator();
        while (iterator.hasNext()) {
            WriteShapeBoundsTracker trackerBounds = (WriteShapeBoundsTracker) iterator.next();
            trackerBounds.draw(g);
        }
        
        if(mShowMultiSelectionGuideMessage && !((AbstractWriteActivity)mContext).isDragNDropEnabled()) {
            // multi-selection guide message resource
            String guideString = mContext.getString(2131165552);
            drawGuideText(g, guideString);
        }
    }
    
    public void endMultiSelection() {
        mOnMultiSelection = false;
    }

    /**
     * True if any tracker has a target; an empty list gives false.
     */
    public boolean exists() {
        Iterator iterator = trackers.iterator();
        while (iterator.hasNext()) {
            WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)iterator.next();
            if(shapeBoundsTracker.getTarget() != null) {
                return true;
            }
        }
        return false;
    }
    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.write.ni.edit.IWriteMultiShapeBoundsAdapter#findShapeAt(float, float)
     */
    public ShapeInfo findShapeAt(float x, float y) {
        // Tracked shapes are checked first, in list order. A line shape is hit within a 40-by-40
        // square centred on the point, because a thin line's bounds are hard to touch.
        Iterator iterator = trackers.iterator();
        while (iterator.hasNext()) {
            WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)iterator.next();
            if(shapeBoundsTracker.getTarget() == null) {
                continue;
            }
            if(shapeBoundsTracker.isLineShape()) {
                float ctx = 20.0f;
                if(shapeBoundsTracker.getTrackerBounds().intersects(x - ctx, y - ctx, x + ctx, y + ctx)) {
                    return (ShapeInfo)shapeBoundsTracker.getTarget();
                }
            } else {
                if(shapeBoundsTracker.contains(x, y)) {
                    return (ShapeInfo)shapeBoundsTracker.getTarget();
                }
            }
        }
            
        // If no tracker matches, the interface is asked. An mId of -1 means nothing is there; an
        // unrotated shape with a text box has its details refreshed before it is returned.
        int docId = mWriteView.getDocument().getDocId();
        ShapeInfo shapeInfo = new ShapeInfo();
        mNi.checkShape(docId, x, y, shapeInfo);
        
        if (shapeInfo.mId != -1) {
            if(shapeInfo.mHasTextbox && shapeInfo.mDeg == 0) {
                mNi.getSelectedShapeInfo(docId, shapeInfo);
            }
            return shapeInfo;
        } else {
            return null;
        }
    }
    
    public ShapeInfo findTarget(float x, float y) {
        // Tests each tracker's bounds against a zero-size rectangle at the point and returns the
        // first match.
        if(exists()) {
            Iterator iterator = trackers.iterator();
            while(iterator.hasNext()) {
                WriteShapeBoundsTracker trackerBounds = (WriteShapeBoundsTracker)iterator.next();
                if(trackerBounds.getTrackerBounds().intersects(x, y, x, y)) {
                    return (ShapeInfo)trackerBounds.getTarget();
                }
            }
        }
        
        return null;
    }
    
    /**
     * Requires activeIndex to be below trackers.size(); exists only proves that some tracker has a
     * target.
     */
    public WriteShapeBoundsTracker getActiveShapeBoundsTracker() {
        if(!exists()) {
            return null;
        }
        if(activeIndex < 0) {
            activeIndex = 0;
        }
        return (WriteShapeBoundsTracker)trackers.get(activeIndex);
    }
    
    /**
     * Same index handling as getActiveShapeBoundsTracker; returns that tracker's target, which can
     * be null.
     */
    public ShapeInfo getActiveTarget() {
        if(!exists()) {
            return null;
        }
        if(activeIndex < 0) {
            activeIndex = 0;
        }
        return (ShapeInfo)((WriteShapeBoundsTracker)trackers.get(activeIndex)).getTarget();
    }
    
    /**
     * Returns the shape found under the last touch-down when no tracker was hit
     * @return the candidate shape
     */
    public ShapeInfo getCandidate() {
        return candidate;
    }
    
    /**
     * Returns target change listener 
     * @return target change listener
     */
    public TargetChangeListener getOnTargetChangeListener() {
        return onTargetChangeListener;
    }
    
    public RectF getShapeBounds(ShapeInfo input) {
        // Converts a position and size into edges; for example, mX 10 and mW 30 give left 10 and
        // right 40.
        return new RectF(input.mX, input.mY, input.mX + input.mW, input.mY + input.mH);
    }
    
    public RectF getShapeBounds(Object shapeInfo) {
        return getShapeBounds((ShapeInfo)shapeInfo);
    }
    
    /**
     * @param input the selected shape
     * @return rotate degree
     */
    public float getShapeRotation(ShapeInfo input) {
        // Lines and connectors report mDeg as stored. For other shapes, both flips add 180 and a
        // vertical-only flip subtracts 180 before normalizing; for example, 30 degrees with mFlipV
        // gives -150 before normalizeAngle. A horizontal-only flip leaves the angle unchanged.
        float shapeDegree = Float.MAX_VALUE;
        
        if (ShapeUtil.isLineOrConnectorType(input.mType)) {
            shapeDegree = input.mDeg;
        } else {
            shapeDegree = input.mDeg;
            if(input.mFlipH && input.mFlipV) {
                shapeDegree += 180.0f;
            } else if(input.mFlipV) {
                shapeDegree -= 180.0f;
            }
            shapeDegree = (float)WriteUtils.normalizeAngle(shapeDegree);
        }
        
        return shapeDegree;
    }
    
    public float getShapeRotation(Object shapeInfo) {
        return getShapeRotation((ShapeInfo)shapeInfo);
    }
    
    /**
     * Returns null rather than an empty list when no tracker has a target, so callers must check
     * for null.
     */
    public List getTargets() {
        List result = null;
        if (trackers.size() > 0) {
            Iterator iterator = trackers.iterator();
            while (iterator.hasNext()) {
                final WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)iterator.next();
                final ShapeInfo target = (ShapeInfo)shapeBoundsTracker.getTarget();
                if (target != null) {
                    if(result == null) {
                        result = new ArrayList();
                    }
                    result.add(target);
                }
            }
        }
        return result;
    }
    
    public int getTopZorder() {
        // Every tracker must have a target here, because each target is dereferenced; the result
        // is never below 0.
        int top = 0;
        for(int i=0, size=trackers.size(); i<size; ++i) {
            final ShapeInfo shapeInfo = (ShapeInfo)((WriteShapeBoundsTracker)trackers.get(i)).getTarget();
            top = Math.max(top, shapeInfo.mZOrder);
        }
        return top;
    }
    
    public boolean inProgress() {
        return mInProgress;
    }
    
    /**
     * Checks if the interface and bounds tracker have the same status.
     */
    public boolean isConsistent() {
        // True only when at least one target exists and the interface reports each tracker's shape
        // as selected, by mId and mParentId.
        if(exists()) {
            int docId = mWriteView.getDocument().getDocId();
            Iterator iterator = trackers.iterator();
            while (iterator.hasNext()) {
                WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)iterator.next();
                if(mNi.isShapeSelected(docId, ((ShapeInfo)shapeBoundsTracker.getTarget()).mId, ((ShapeInfo)shapeBoundsTracker.getTarget()).mParentId) == false) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    public boolean isInlineShape() {
        if (trackers.size() > 0) {
            Iterator iterator = trackers.iterator();
            while (iterator.hasNext()) {
                WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)iterator.next();
                // True if any tracked target is inline; this puts onScroll into batch mode.
                if(shapeBoundsTracker.getTarget() != null && ((ShapeInfo)shapeBoundsTracker.getTarget()).isInline()) {
                    return true;
                }
            }
        }
        return false;
    }
    
    public boolean isMoving() {
        // Becomes true only after the first scroll of a gesture and false again in onUp.
        return mEventState == 1;
    }
    
    /* (non-Javadoc)
     * @see com.tf.thinkdroid.write.ni.edit.IWriteMultiShapeBoundsAdapter#isMultSelected()
     */
    public boolean isMultSelected() {
        // Counts trackers, including any without a target.
        return trackers.size() > 1;
    }
    
    public boolean isOnMultiSelection() {
        return mOnMultiSelection;
    }
    
    public boolean isRotatationChangeable(ShapeInfo input) {
        // Embedded objects never rotate; other shapes rotate only when mRotateOK is set.
        return !(input.mIsEmbeddedObject == true) && input.mRotateOK;
    }
    
    public boolean isRotatationChangeable(Object shapeInfo) {
        return isRotatationChangeable((ShapeInfo)shapeInfo);
    }
    
    public boolean isShowTooltip() {
        return showTooltip;
    }
    
    /**
     * Returns true if bounds tracker's visibility is true 
     * @return boolean
     */
    public boolean isVisible() {
        return mVisible;
    }
    
    public void onBoundsChanged(ShapeInfo shapeInfo, RectF fromRect, RectF toRect) {
        if (shapeInfo != null) {
            // A change without flip information is reported as unflipped on both sides.
            onBoundsChanged(shapeInfo, fromRect, toRect, false, false, false, false);
        }
    }
    
    /**
     * Called when a shape's bounds changed
     */
    public void onBoundsChanged(ShapeInfo shapeInfo, RectF fromRect, RectF toRect, boolean fromFlipH, boolean fromFlipV, boolean toFlipH, boolean toFlipV) {
        if (shapeInfo != null) {
            // Only the first callback for a shape in a gesture records the from-bounds; later
            // callbacks in the same gesture keep that original snapshot.
            if( mFromSpInfo == null 
                    || mFromSpInfo.mId != shapeInfo.mId ) {
                mFromSpInfo = new ShapeInfo(shapeInfo);
                mFromSpInfo.mFlipH = fromFlipH;
                mFromSpInfo.mFlipV = fromFlipV;
                mFromSpInfo.mX = fromRect.left;
                mFromSpInfo.mY = fromRect.top;
                mFromSpInfo.mW = fromRect.width();
                mFromSpInfo.mH = fromRect.height();
            }
            // The to-snapshot is rebuilt from the shape each time, then given the new pixel bounds
            // and flips before conversion.
            mToSpInfo.set(shapeInfo);
            mToSpInfo.mX = toRect.left;
            mToSpInfo.mY = toRect.top;
            mToSpInfo.mW = toRect.width();
            mToSpInfo.mH = toRect.height();
            mToSpInfo.mFlipH = toFlipH;
            mToSpInfo.mFlipV = toFlipV;
            onBoundsChangedInternal(shapeInfo);
        }
    }
    
    public void onBoundsChanged(Object shapeInfo, RectF fromRect, RectF toRect) {
        onBoundsChanged((ShapeInfo)shapeInfo, fromRect, toRect);
    }
    
    public int onDown(MotionEvent event) {
        // Offsets are zeroed so that a change without a scroll adds no document offset.
        mBeforeDocOffset.x = 0.0f;
        mBeforeDocOffset.y = 0.0f;
        mAfterDocOffset.x = 0.0f;
        mAfterDocOffset.y = 0.0f;
        mEventState = MotionEvent.ACTION_DOWN;
        
        mMode = 0;
        
        WriteShapeBoundsTracker shapeBoundsTracker = null;
        int index = 0;
        Iterator<WriteShapeBoundsTracker> iterator = trackers.iterator();
        while (iterator.hasNext()) {
            WriteShapeBoundsTracker boundsTracker = iterator.next();
            // The first tracker whose onDown accepts the touch wins; trackers after it are not
            // asked.
            if (boundsTracker.onDown(event)) {
                shapeBoundsTracker = boundsTracker;
                mMode = boundsTracker.getTargetMode(event);
                break;
            }
            ++index;
        }
        
        if (shapeBoundsTracker != null) {
            activeIndex = index;
            iterator = trackers.iterator();
            while (iterator.hasNext()) {
                WriteShapeBoundsTracker iterBoundsTracker = iterator.next();
                // Every other tracker starts following the active one, so that later moves can be
                // applied to all of them together.
                if (iterBoundsTracker != shapeBoundsTracker) {
                    iterBoundsTracker.start(shapeBoundsTracker);
                }
            }
        } else {
            // No tracker was hit, so onScroll and onUp do nothing for this gesture; the shape
            // under the finger is kept as the candidate.
            activeIndex = -1;
            candidate = findShapeAt(event.getX(), event.getY());
        }
        
        return mMode;
    }
    
    public boolean onLongPress(MotionEvent e) {
        if(trackers.isEmpty()) {
            return false;
        }
        
        ShapeInfo targetInfo = getActiveTarget();
        // No guide message is shown for an inline active shape.
        if(targetInfo.isInline()) {
            return false;
        }
        
        RectF bound = new RectF();
        Iterator iterator = trackers.iterator();
        while(iterator.hasNext()) {
            WriteShapeBoundsTracker boundsTracker = (WriteShapeBoundsTracker)iterator.next();
            // Trackers receive the long press in order until the first one whose shape contains
            // the point; trackers after it are not notified.
            boundsTracker.onLongPress( e);
            
            ShapeInfo shapeInfo = (ShapeInfo)boundsTracker.getTarget();
            bound.set(shapeInfo.mX, shapeInfo.mY, shapeInfo.mX + shapeInfo.mW, shapeInfo.mY + shapeInfo.mH);
            if(bound.contains(e.getX(), e.getY())) {
                mShowMultiSelectionGuideMessage = true;
                mMessageX = e.getX();
                mMessageY = e.getY();
                mWriteView.invalidate();
                
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Called when the shape's rotation changed.
     */
    public void onRotationChanged(ShapeInfo shapeInfo, float fromDegree, float toDegree) {
        if (isRotatationChangeable(shapeInfo)) {
            // Reverses the flip adjustment of getShapeRotation: both flips subtract 180 and a
            // vertical-only flip adds 180. For example, a displayed 30 degrees with mFlipV is
            // stored as 210 before normalizing.
            float shapeDegree = toDegree;
            if(shapeInfo.mFlipH && shapeInfo.mFlipV) {
                shapeDegree -= 180.0f;
            } else if(shapeInfo.mFlipV) {
                shapeDegree += 180.0f;
            }
            
            shapeDegree = (float)WriteUtils.normalizeAngle(shapeDegree);
            if( mFromSpInfo == null 
                    || mFromSpInfo.mId != shapeInfo.mId ) {
                mFromSpInfo = new ShapeInfo(shapeInfo);
                mFromSpInfo.mDeg = fromDegree;
            }
            
            mToSpInfo.set(shapeInfo);
            mToSpInfo.mDeg = shapeDegree;
            // An unchanged angle is sent only when the gesture has finished, so that the final
            // state is committed.
            if ((mFromSpInfo.mDeg != mToSpInfo.mDeg) || mEventState == 2) {
                boolean changed = mNi.changeShapeRotation(mWriteView.getDocument().getDocId(), mEventState, mFromSpInfo, mToSpInfo, undoExcepted, updateCache, undoSignificant);
                if(changed) {
                    mNi.updateSelectedShapeInfo(mWriteView.getDocument().getDocId(), mFromSpInfo);
                }
            }
        }
    }
    
    /**
     * Called when the shape's rotation is changed
     */
    public void onRotationChanged(Object shapeInfo, float fromDegree, float toDegree) {
        onRotationChanged((ShapeInfo)shapeInfo, fromDegree, toDegree);
    }
    
    /**
     * 
     * @param e1 the down event
     * @param e2 the current move event
     * @param distanceX distance x
     * @param distanceY distance y
     * @return true if scrolled
     */
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if(trackers.isEmpty() || activeIndex < 0) {
            return false;
        }
        
        boolean result = false;
        
        // The first scroll after onDown moves the state to moving, picks batch mode and records
        // the scroll offset in twips at zoom 1.
        if(mEventState == MotionEvent.ACTION_DOWN) {
            mEventState = 1;
            mBatchMode = isMultSelected() || isInlineShape();
            
            float zoom = mNi.getZoom(mWriteView.getDocument());
            mNi.getPosition(mWriteView.getDocument(), mBeforeDocOffset);
            mBeforeDocOffset.x = UnitConverter.pixelsToTwips(mBeforeDocOffset.x) / zoom;
            mBeforeDocOffset.y = UnitConverter.pixelsToTwips(mBeforeDocOffset.y) / zoom;
            mAfterDocOffset.x = mBeforeDocOffset.x;
            mAfterDocOffset.y = mBeforeDocOffset.y;
            
        } else if(!mBatchMode) {
            // refresh the document offset on every move
            float zoom = mNi.getZoom(mWriteView.getDocument());
            mNi.getPosition(mWriteView.getDocument(), mBeforeDocOffset);
            mBeforeDocOffset.x = UnitConverter.pixelsToTwips(mBeforeDocOffset.x) / zoom;
            mBeforeDocOffset.y = UnitConverter.pixelsToTwips(mBeforeDocOffset.y) / zoom;
            mAfterDocOffset.x = mBeforeDocOffset.x;
            mAfterDocOffset.y = mBeforeDocOffset.y;
        }
        
        // The flag is raised only around the active tracker's scroll, so only callbacks made
        // during that call carry it.
        this.undoSignificant = true;
        WriteShapeBoundsTracker activeTracker = (WriteShapeBoundsTracker)trackers.get(activeIndex);
        result = activeTracker.onScroll( e1, e2, distanceX, distanceY);
        activeTracker.setShowTooltip(this.showTooltip);
        this.undoSignificant = false;
        
        // The other trackers follow only when the active tracker reports that it handled the move.
        if(result) {
            Iterator iterator = trackers.iterator();
            while (iterator.hasNext()) {
                WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)iterator.next();
                if (shapeBoundsTracker != activeTracker) {
                    shapeBoundsTracker.operate(activeTracker);
                }
            }
        }
        
        return result;
    }
    
    public boolean onUp(MotionEvent event) {
        boolean changed = false;
        if (countTargets() > 0 && activeIndex >= 0) {
            WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)trackers.get(activeIndex);
            shapeBoundsTracker.setShowTooltip(false);
            
            // if you did shape move
            if (mEventState == 1) {
                if(mBatchMode) {
                    // document offset after the move
                    mNi.getPosition(mWriteView.getDocument(), mAfterDocOffset);
                    float zoom = mNi.getZoom(mWriteView.getDocument());
                    mAfterDocOffset.x = UnitConverter.pixelsToTwips(mAfterDocOffset.x) / zoom;
                    mAfterDocOffset.y = UnitConverter.pixelsToTwips(mAfterDocOffset.y) / zoom;
                }
                
                mEventState = 2;
                mInProgress = true;
                undoSignificant = true;

                // In a multi selection the active tracker ends first. Then each other tracker
                // after the first non-active one ends with null while mInProgress is true, and the
                // first non-active tracker ends last with the active tracker, after mInProgress is
                // cleared.
                if(isMultSelected()) {
                    boolean wasUp = shapeBoundsTracker.onUp(event);
                    changed = wasUp;
                    undoSignificant = false;
                    if (wasUp) {
                        int size = trackers.size();
                        WriteShapeBoundsTracker lastTracker = null;
                        for(int i=0; i<size; ++i) {
                            final WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker)trackers.get(i);
                            if(shapeBoundsTracker != tracker) {
                                if(lastTracker != null) {
                                    tracker.end(null);
                                } else {
                                    lastTracker = tracker;
                                }
                            }
                        }
                        mInProgress = false;
                        // the first other tracker ends with the active one
                        if(lastTracker != null) {
                            lastTracker.end(shapeBoundsTracker);
                        }
                    } else {
                        mInProgress = false;
                    }
                } else {
                    mInProgress = false;
                    changed = shapeBoundsTracker.onUp(event);
                }
            }
        }
        
        // Always cleared, so the next gesture takes a fresh start snapshot and hides the guide
        // box.
        mFromSpInfo = null;
        mShowMultiSelectionGuideMessage = false;
        return changed;
    }
    
    public void onZoomChanged() {
        Iterator iterator = trackers.iterator();
        while (iterator.hasNext()) {
            WriteShapeBoundsTracker shapeBoundsTracker = (WriteShapeBoundsTracker)iterator.next();
            shapeBoundsTracker.onZoomChanged();
        }
    }
    
    public void reset() {
        // Leaves activeIndex unchanged.
        trackers.clear();
    }

    public void setCandidate(final ShapeInfo candidate) {
        this.candidate = candidate;
    }
    
    public void setInlinePositionMoved(boolean inlinePositionMoved) {
        this.inlinePositionMoved = inlinePositionMoved;
    }
    
    /**
     * Sets target change listener for some behavior after the target is changed
     * @param listener the listener handed to new trackers
     */
    public void setOnTargetChangeListener(TargetChangeListener listener) {
        onTargetChangeListener = listener;
    }
    
    public void setShowTooltip(boolean showTooltip) {
        this.showTooltip = showTooltip;
    }
    
    /**
     * Reduces the list to exactly one tracker, creating one when there is none, and lets it pick
     * the shape at the screen point.
     */
    public void setTarget(float screenX, float screenY) {
        int size = trackers.size();
        
        if(size <= 0) {
            addShapeBoundsTracker(createShapeBoundsTracker());
        } else if(size > 1) {
            int endIndex = size - 1;
            // keep only the first tracker
            for(int i=endIndex; i>0; --i) {
                trackers.remove(i);
            }
        }
        
        WriteShapeBoundsTracker firstTracker = (WriteShapeBoundsTracker)trackers.get(0);
        firstTracker.setTarget(screenX, screenY);
    }
    
    public void setTarget(ShapeInfo shapeInfo) {
        // A null shape clears the selection and marks that no tracker is active.
        if(shapeInfo == null) {
            trackers.clear();
            activeIndex = -1;
            return;
        } else if (trackers.size() > 0) {
            trackers.clear();
        }
        
        addTarget(shapeInfo);
        activeIndex = 0;
    }
    
    public void setTargets(List shapeList) {
        // A null or empty list clears the trackers but leaves activeIndex unchanged.
        if(shapeList == null || shapeList.size() <= 0) {
            trackers.clear();
            return;
        } else if(trackers.size() > shapeList.size()) {
            // Surplus trackers are removed from the front, so the last ones are kept; for example,
            // 3 trackers and 1 shape leave only the former third tracker.
            int removeSize = trackers.size() - shapeList.size();
            for(int i=0; i<removeSize; ++i) {
                trackers.remove(0);
            }
        } else if(trackers.size() < shapeList.size()) {
            int addSize = shapeList.size() - trackers.size();
            for(int i=0; i<addSize; ++i) {
                addShapeBoundsTracker(createShapeBoundsTracker());
            }
        }
        
        // The trackers that remain are given new targets by index, matching the list order.
        int size = shapeList.size();
        for(int i=0; i<size; ++i) {
            ((WriteShapeBoundsTracker) trackers.get(i)).setTarget((ShapeInfo) shapeList.get(i));
        }
    }
    
    public void setUndoExcepted(boolean undoExcepted) {
        this.undoExcepted = undoExcepted;
    }
    
    
    public void setUpdateCache(boolean updateCache) {
        this.updateCache = updateCache;
    }
    
    /**
     * Sets the bounds tracker's visibility
     * @param visible the bounds tracker's visibility
     */
    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    public void startMultiSelection() {
        mOnMultiSelection = true;
    }
    
    /**
     * Refreshes each target from the interface. After the refresh, a target with mId -1 no longer
     * exists and its tracker is removed.
     */
    public void updateTracker() {
        if(trackers.isEmpty()) {
            return;
        }
        
        int docId = mWriteView.getDocument().getDocId();
        
        for(int i=0; i < trackers.size(); ++i) {
            final WriteShapeBoundsTracker tracker = (WriteShapeBoundsTracker)trackers.get(i);
            if(tracker.getTarget() == null) {
                continue;
            }
            mNi.updateSelectedShapeInfo(docId, (ShapeInfo)tracker.getTarget());
            if(((ShapeInfo)tracker.getTarget()).mId != -1) {
                // During multi selection the shape info is refreshed, but the tracker geometry is
                // not updated.
                if(mOnMultiSelection == false){
                    tracker.updateTracker(tracker.getTarget());
                }
            } else {
                // Removing at or before the active index moves it down to keep the same tracker
                // active, without going below 0; for example, removing index 1 when the active
                // index is 2 makes it 1.
                if(i <= activeIndex) {
                    activeIndex = Math.max(0, activeIndex - 1);
                }
                // The post-decrement makes the loop check the same index again, which now holds
                // the next tracker.
                trackers.remove(i--);
            }
        }
    }
}
