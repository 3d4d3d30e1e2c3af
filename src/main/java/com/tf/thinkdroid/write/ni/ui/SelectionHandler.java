/*
 * Draws the text-selection handle images at the ends of the current selection, using the native
 * interface's modelToScreen to find where each end lands on screen. draw chooses dual mode (both
 * ends) or single mode (one end, picked from the last state passed to updateSelectionState), and
 * that choice is fixed at construction from the activity. The handle drawables come from the
 * theme's platform selection-handle attributes, and their size together with a density-scaled
 * margin gives the touch size reported by getWidth and getHeight. One Bounds object is reused as
 * scratch by every position query.
 */
package com.tf.thinkdroid.write.ni.ui;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.tf.ni.Bounds;
import com.tf.thinkdroid.write.ni.WriteDocument;
import com.tf.thinkdroid.write.ni.WriteEventHandler.SelectionState;
import com.tf.thinkdroid.write.ni.WriteInterface;
import com.tf.thinkdroid.write.ni.util.WriteUtils;
import com.tf.thinkdroid.write.ni.view.WriteView;
import com.tf.thinkdroid.write.ni.viewer.AbstractWriteActivity;

public class SelectionHandler {
    protected AbstractWriteActivity mWriteActivity;
    protected WriteDocument mWriteDocument;
    
    protected Drawable mLeftImg;
    protected Drawable mRightImg;
    protected WriteView mWriteView;
    protected WriteInterface mNi;
    
    /**
     * Scratch bounds filled by every modelToScreen call in this class, so its contents are only
     * meaningful right after the call that filled them.
     */
    protected Bounds mNativeBounds;
    /**
     * Horizontal overlap, in pixels, between a handle image and the caret line: 12.5 dp, which is
     * 25 px at density 2.
     */
    protected float mBlankAreaSize;
    protected int mWidth;
    protected int mHeight;
    
    /** the line between text field and Handler image */
    protected Paint mSelectionBoundLineP;
    
    /**
     * The end that single mode draws; it stays null until updateSelectionState is first called,
     * and draw treats null like ON_RIGHT.
     */
    private SelectionState mLastSelectionState;
    private boolean mIsUseSingleHandler;
    
    public SelectionHandler(AbstractWriteActivity writeActivity, WriteView wview) {
        mWriteActivity = writeActivity;
        // The activity itself serves as the document that supplies the doc id for every native
        // call.
        mWriteDocument = mWriteActivity;
        mWriteView = wview;
        mNi = wview.getWriteInterface();
        mNativeBounds = new Bounds();
        
        // Must run before the size fields below, which read mLeftImg's intrinsic size; both width
        // and height come from the left image only.
        initSelectionHandlerImage();
        
        Resources res = mWriteActivity.getResources();
        float dp = res.getDisplayMetrics().density;
        mBlankAreaSize = 12.5f * dp;
        
        mWidth = mLeftImg.getIntrinsicWidth();
        mHeight = mLeftImg.getIntrinsicHeight();
        
        mSelectionBoundLineP = new Paint();
        mSelectionBoundLineP.setColor(res.getColor(2131427695));
        mSelectionBoundLineP.setStrokeWidth(3f);
        
        mIsUseSingleHandler = mWriteActivity.isUseSingleHandler();
    }
    
    public SelectionState getLastSelectionState() {
        return mLastSelectionState;
    }
    
    /**
     * start picks the selection start (true) or end (false). The result is false when
     * modelToScreen fails; otherwise the bounds are shifted by the view's visible-rectangle origin
     * and the result says whether they overlap that rectangle.
     */
    protected boolean isVisible(boolean start) {
        boolean ret = false;
        Bounds bounds = mNativeBounds;
        
        if (mNi.modelToScreen(mWriteDocument.getDocId(), start, bounds)) {
            Rect visibleBounds = WriteUtils.getVisibleBounds(mWriteView);
            bounds.moveBy(visibleBounds.left, visibleBounds.top);
            if (visibleBounds.intersects(bounds.left, bounds.top, bounds.right, bounds.bottom)) {
                ret = true;
            }
        }
        
        return ret;
    }
    
    public boolean isVisibleLeft() {
        return isVisible(true);
    }
    
    public boolean isVisibleRight() {
        return isVisible(false);
    }
    
    protected void initSelectionHandlerImage() {
        TypedArray styledAttributes = mWriteActivity.getTheme().obtainStyledAttributes(
                new int[] {
                        android.R.attr.textSelectHandleLeft,
                        android.R.attr.textSelectHandleRight
                });
        
        mLeftImg = styledAttributes.getDrawable(0);
        // Bounds sit at the origin so the draw code can place the image with a canvas translate
        // alone.
        mLeftImg.setBounds(0, 0, mLeftImg.getIntrinsicWidth(), mLeftImg.getIntrinsicHeight());
        
        mRightImg = styledAttributes.getDrawable(1);
        mRightImg.setBounds(0, 0, mRightImg.getIntrinsicWidth(), mRightImg.getIntrinsicHeight());
    }
    
    public void draw(Canvas canvas) {
        if (mIsUseSingleHandler) {
            drawSingleHandler(canvas);
        } else {
            drawDualHandler(canvas);
        }
    }
    
    private void drawDualHandler(Canvas canvas) {
        // Handles are drawn only when the native selection type is 6 and a selection exists;
        // otherwise nothing is drawn.
        if (mNi.getSelectionType(mWriteDocument.getDocId()) == 6) {
            if (mNi.hasSelection(mWriteDocument.getDocId())) {
                Bounds bounds = mNativeBounds;
                
                // draw the right side handler
                if (mNi.modelToScreen(mWriteDocument.getDocId(), false, bounds)) {
                    int x = bounds.getLeft();
                    int y = bounds.getTop();
                    int h = bounds.getBottom();
                    
                    canvas.drawLine(x, y, x, h, mSelectionBoundLineP);
                    // save and restore keep the translate from shifting later drawing on the same
                    // canvas.
                    canvas.save();
                    // The right image starts mBlankAreaSize to the left of the caret x and hangs
                    // below the caret bottom; for x=100 and a 12.5 px margin it begins at 87.5.
                    canvas.translate(x - mBlankAreaSize, h);
                    mRightImg.draw(canvas);
                    canvas.restore();
                }
                
                // draw the left side handler
                if (mNi.modelToScreen(mWriteDocument.getDocId(), true, bounds)) {
                    int x = bounds.getLeft();
                    int y = bounds.getTop();
                    int h = bounds.getBottom();
                    
                    canvas.drawLine(x, y, x, h, mSelectionBoundLineP);
                    canvas.save();
                    // The left image ends mBlankAreaSize to the right of the caret: with x=100,
                    // width 44 and margin 12.5 it spans 68.5 to 112.5.
                    canvas.translate(x - mWidth + mBlankAreaSize, h);
                    mLeftImg.draw(canvas);
                    canvas.restore();
                }
            }
        }
    }
    
    private void drawSingleHandler(Canvas canvas) {
        if (mNi.getSelectionType(mWriteDocument.getDocId()) == 6) {
            if (mNi.hasSelection(mWriteDocument.getDocId())) {
                SelectionState lastState = mLastSelectionState;
                Bounds bounds = mNativeBounds;
                
                // A null state falls into this branch, so the selection end is shown until ON_LEFT
                // is recorded.
                if (lastState == null || lastState == SelectionState.ON_RIGHT) {
                    if (mNi.modelToScreen(mWriteDocument.getDocId(), false, bounds)) {
                        int x = bounds.getLeft();
                        int y = bounds.getTop();
                        int h = bounds.getBottom();
                        
                        canvas.drawLine(x, y, x, h, mSelectionBoundLineP);
                        canvas.save();
                        canvas.translate(x - mBlankAreaSize, h);
                        mRightImg.draw(canvas);
                        canvas.restore();
                    }
                } else {
                    if (mNi.modelToScreen(mWriteDocument.getDocId(), true, bounds)) {
                        int x = bounds.getLeft();
                        int y = bounds.getTop();
                        int h = bounds.getBottom();
                        
                        canvas.drawLine(x, y, x, h, mSelectionBoundLineP);
                        canvas.save();
                        canvas.translate(x - mWidth + mBlankAreaSize, h);
                        mLeftImg.draw(canvas);
                        canvas.restore();
                    }
                }
            }
        }
    }
    
    public int getWidth() {
        // The cast applies to mBlankAreaSize before the doubling: width 44 and margin 12.5 give 44
        // - 12*2 = 20.
        return mWidth - (int) mBlankAreaSize * 2;
    }
    
    public int getHeight() {
        // Here the cast applies after scaling: height 44 and margin 12.5 give 44 - (int)18.75 =
        // 26.
        return mHeight - (int) (mBlankAreaSize * 1.5);
    }
    
    public void updateSelectionState(SelectionState state) {
        // Any other state, null included, is stored as ON_RIGHT.
        if (state == SelectionState.ON_LEFT || state == SelectionState.ON_RIGHT) {
            mLastSelectionState = state;
        } else {
            mLastSelectionState = SelectionState.ON_RIGHT;
        }
    }
}
