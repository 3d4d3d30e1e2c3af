/*
 * Builds a popup item made of an optional leading icon and a bordered box whose content views are
 * laid out in rows, and paints the box's frame, divider lines and an optional corner arrow itself.
 * Content goes in through addItemContent or addHeadItemContent, which grow the rows inside
 * mOutline and record every content view in mViewList. The inner OutlineDrawable is set as
 * mOutline's background. Whenever its bounds change, it reads mViewList, mLineCols and the row
 * views to rebuild its paths. It draws with the outer class's two Paint fields, so setEnabled
 * recolors the frame just by changing those paints.
 */
package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

import java.util.ArrayList;

public class SPopupOutlineItem extends SPopupItem {
    private ImageView mIconView;
    protected LinearLayout mOutline;
    
    /**
     * Row that receives the next content view; addItemContent and addHeadItemContent keep it as
     * the last child of mOutline.
     */
    private LinearLayout mCurrentLayout;
    /**
     * Maximum content views per row; null means a single row of any length. It also caps how many
     * vertical dividers the drawable draws.
     */
    private Integer mLineCols;
    /**
     * Orientation of every row: LinearLayout.HORIZONTAL unless the six-argument constructor passes
     * another value.
     */
    private int mOrientation;
    /**
     * Every content view in insertion order, with head views at the front; the drawable places
     * vertical dividers after the widths of the first entries.
     */
    protected ArrayList<View> mViewList;
    
    /**
     * When true, the drawable fills a small triangle in the bottom-right corner; nothing in this
     * class sets it, so it stays false unless a subclass does.
     */
    protected boolean mIsDrawArrowIcon;
    
    /**
     * These three colors are filled in by OutlineDrawable.init, which runs when init builds
     * mOutline's background.
     */
    protected int mDisableColor;
    protected int mBorderColor;
    protected int mSeperateColor;
    /**
     * Shared with OutlineDrawable, which strokes the frame and fills the arrow with it; setEnabled
     * only swaps its color.
     */
    protected Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSeperatePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    public SPopupOutlineItem(Context context, Integer id, String text, Integer iconId) {
        this(context, id, text, iconId, null);
    }
    
    /**
     * A null lineCols puts every content view into one horizontal row.
     */
    public SPopupOutlineItem(Context context, Integer id, String text, Integer iconId, Integer lineCols) {
        super(context, id, text);
        
        mLineCols = lineCols;
        mOrientation = LinearLayout.HORIZONTAL;
        
        init(iconId, mOrientation);
    }
        
    public SPopupOutlineItem(Context context, Integer id, String text, Integer iconId, Integer lineCols, Integer alignType) {
        super(context, id, text);
        
        mLineCols = lineCols;
        // alignType is unboxed, so it must be non-null; it sets each row's orientation, and only
        // HORIZONTAL also centers the icon and box vertically.
        mOrientation = alignType.intValue();
        
        init(iconId, mOrientation);
    }
    
    public void addItemContent(View contentView) {
        // Once the current row holds mLineCols views, a fresh row is appended to mOutline and
        // becomes current. Example: with mLineCols 2, the third view starts row two and the fifth
        // starts row three.
        if ((mLineCols != null) && (mCurrentLayout.getChildCount() >= mLineCols)) {
            mCurrentLayout = new LinearLayout(activity);
            mCurrentLayout.setOrientation(mOrientation);
            
            mOutline.addView(mCurrentLayout);
        }        
        
        mCurrentLayout.addView(contentView);
        mViewList.add(contentView);
    }
    
    public void addHeadItemContent(View contentView) {
        // Detaches the current row and appends a new row that begins with contentView in its
        // place. With several rows, the head view therefore lands at the start of the last row.
        // The row size limit is not checked here.
        mOutline.removeView(mCurrentLayout);
        
        LinearLayout currentLayout = new LinearLayout(activity);
        currentLayout.setOrientation(mOrientation);
        currentLayout.addView(contentView);
        
        // move every existing child behind the new head view
        int childCVount = mCurrentLayout.getChildCount();
        for (int i = 0; i < childCVount; ++i) {
            // Always takes index 0, since removing a child shifts the rest down; this keeps the
            // moved views in their old order.
            View childView = mCurrentLayout.getChildAt(0);
            mCurrentLayout.removeView(childView);
            
            currentLayout.addView(childView);
        }
        
        mCurrentLayout = currentLayout;
        mOutline.addView(mCurrentLayout);
        
        // Rebuilds the list with contentView first, so the drawable's divider positions follow the
        // new order.
        ArrayList<View> viewList = new ArrayList<View>();
        viewList.add(contentView);
        for (int i = 0, size = mViewList.size(); i < size; ++i) {
            View childView = mViewList.get(i);
            
            viewList.add(childView);
        }
        mViewList = viewList;
    }
    
    @Override
    public void setSelected(Object object) {
        // do nothing
    }

    @Override
    public Object getSelected() {
        // do nothing
        return null;
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        // Only the paints are recolored here; the frame shows the new color the next time the
        // drawable draws.
        if (isEnabled) {
            if (mIconView != null) {
                mIconView.clearColorFilter();
                mIconView.setAlpha(255);
            }

            mBorderPaint.setColor(mBorderColor);
            mSeperatePaint.setColor(mSeperateColor);
        } else {
            if (mIconView != null) {
                // Disabled icons get the shared dimFilter and half alpha (128 of 255).
                mIconView.setColorFilter(dimFilter);
                mIconView.setAlpha(128);
            }

            mBorderPaint.setColor(mDisableColor);
            mSeperatePaint.setColor(mDisableColor);
        }
        
        super.setEnabled(isEnabled);
    }
    
    private void init(Integer iconId, int alignType) {
        setLayoutParams(new LinearLayout.LayoutParams(   
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        if (alignType == LinearLayout.HORIZONTAL) {
            setGravity(Gravity.CENTER_VERTICAL);
        }
        
        mViewList = new ArrayList<View>();
        
        if (iconId != null) {
            // A null drawable simply leaves the icon out.
            Drawable imageDrawable = activity.getResources().getDrawable(iconId);
            if (imageDrawable != null) {
                mIconView = new ImageView(activity);
                mIconView.setImageDrawable(imageDrawable);
                mIconView.setPadding((int)SPopupUIStateUtils.getSPopupIconViewPadding(activity), 0, 0, 0);
                
                int iconWidth = (int)SPopupUIStateUtils.getOutlineViewIconWidth(activity);
                int iconHeight = (int)SPopupUIStateUtils.getOutlineViewIconHeight(activity);
                // If either size from SPopupUIStateUtils is zero, the icon keeps the default
                // layout parameters that addView gives it.
                if (iconWidth != 0 && iconHeight != 0) {
                    LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                    mIconView.setLayoutParams(iconLayoutParams);
                }

                addView(mIconView);
            }
        }
        
        mOutline = new LinearLayout(activity);
        mOutline.setOrientation(LinearLayout.VERTICAL);
        // Creating the drawable also loads the border, separator and disabled colors and the paint
        // settings into this item's fields.
        mOutline.setBackgroundDrawable(new OutlineDrawable(activity));
        
        // First row of the box.
        mCurrentLayout = new LinearLayout(activity);
        mCurrentLayout.setOrientation(alignType);
        
        mOutline.addView(mCurrentLayout);
        
        addView(mOutline);
    }
    
    /**
     * Paints a rounded frame, divider lines and the optional arrow. setBounds rebuilds every path
     * from the content views' measured sizes, which are zero if layout has not measured them yet.
     */
    protected class OutlineDrawable extends Drawable {
        private Context mContext;
        
        private int mBorderWidth;
        private int mCornerSize;
        
        private Path mRoundRectPath = new Path();
        private Path mArrowIconPath = new Path();
        private Path mSeparatePath = new Path();
        
        public OutlineDrawable(Context context) {
            mContext = context;
            
            init();
        }
        
        @Override
        public void draw(Canvas canvas) {
            Paint paint = mBorderPaint;
            canvas.drawPath(mRoundRectPath, paint);
            
            canvas.drawPath(mSeparatePath, mSeperatePaint);
            
            if (mIsDrawArrowIcon) {
                // The border paint is switched to FILL for the arrow and back to STROKE, because
                // the same paint strokes the frame on the next draw.
                paint.setStyle(Paint.Style.FILL);
                canvas.drawPath(mArrowIconPath, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }

        @Override
        public void setAlpha(int alpha) {
            // do nothing
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
            // do nothing
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);
        
            // The paths depend on the bounds, so they are rebuilt each time the bounds change.
            setOutlineBounds(left, top, right, bottom);
        }

        private void init() {
            mBorderWidth = (int) SPopupUIStateUtils.getSPopupOutlineWidth(mContext);
            
            SPopupOutlineItem.this.mBorderColor = SPopupUIStateUtils.getSPopupOutlineColor(mContext);
            SPopupOutlineItem.this.mSeperateColor = SPopupUIStateUtils.getSPopupOutlineSeperateColor(mContext);
            SPopupOutlineItem.this.mDisableColor = SPopupUIStateUtils.getSPopupOutlineDisableColor(mContext);
        
            SPopupOutlineItem.this.mBorderPaint.setColor(mBorderColor);
            SPopupOutlineItem.this.mBorderPaint.setStrokeWidth(mBorderWidth);
            SPopupOutlineItem.this.mBorderPaint.setStyle(Paint.Style.STROKE);
            
            SPopupOutlineItem.this.mSeperatePaint.setColor(mSeperateColor);
            // Divider lines are one pixel thinner than the frame.
            mSeperatePaint.setStrokeWidth(mBorderWidth - 1);
            SPopupOutlineItem.this.mSeperatePaint.setStyle(Paint.Style.STROKE);
                    
            mCornerSize = (int) SPopupUIStateUtils.getSPopupOutlineCorner(mContext);
        }
        
        private void setOutlineBounds(int left, int top, int right, int bottom) {
            Path roundRectPath = mRoundRectPath;
            roundRectPath.reset();
            // copyBounds returns the bounds that super.setBounds has just stored.
            roundRectPath.addRoundRect(new RectF(copyBounds()),
                                       mCornerSize,
                                       mCornerSize,
                                       Path.Direction.CCW);
            
            int viewListSize = mViewList.size();
            if (viewListSize > 1) {
                int cols;
                // Vertical dividers are counted across one row: cols is the list size, capped at
                // mLineCols. Example: 5 views with mLineCols 3 give cols 3 and two dividers.
                if ((mLineCols == null) || (viewListSize <= mLineCols)) {
                    cols = viewListSize;
                } else {
                    cols = mLineCols;
                }
                
                int currentWidth = left;
                
                Path separatePath = mSeparatePath;
                separatePath.reset();
                // Each divider sits at the running sum of measured widths, starting from left.
                // Example: widths 40 and 50 with left 0 put lines at x 40 and x 90.
                for (int i = 0; i < (cols - 1); ++i) {
                    View childView = mViewList.get(i);
                    currentWidth += childView.getMeasuredWidth();
                    
                    separatePath.moveTo(currentWidth, top);
                    separatePath.lineTo(currentWidth, bottom);
                }
                
                // Horizontal dividers go below every row except the last, at the running sum of
                // the rows' measured heights.
                int childCount = mOutline.getChildCount();
                if (childCount > 1) {
                    int currentHeight = top;
                    
                    for (int i = 0; i < (childCount - 1); ++i) {
                        View childView = mOutline.getChildAt(i);
                        currentHeight += childView.getMeasuredHeight();
                        
                        separatePath.moveTo(left, currentHeight);
                        separatePath.lineTo(right, currentHeight);
                    }
                }
            }

            Path arrowPath = mArrowIconPath;
            arrowPath.reset();

            // The arrow is a right triangle with 8dp legs whose corner sits 6dp in from the
            // bottom-right. Example at density 1 with right 200 and bottom 100: the points are
            // (194,86), (194,94) and (186,94).
            float arrowWidth = SPopupUIStateUtils.dipToPixelAccurate(activity, 8);
            float arrowMargin = SPopupUIStateUtils.dipToPixelAccurate(activity, 6);
            arrowPath.moveTo(right - arrowMargin, bottom - arrowMargin - arrowWidth);
            arrowPath.lineTo(right - arrowMargin, bottom - arrowMargin);
            arrowPath.lineTo(right - arrowMargin - arrowWidth, bottom - arrowMargin);
            arrowPath.lineTo(right - arrowMargin, bottom - arrowMargin - arrowWidth);         
        }
    }

    /**
     * Both background getters return null, so this item supplies no pressed or normal background
     * of its own.
     */
    @Override
    protected Drawable getSelectedBackgroundDrawable() {
        return null;
    }

    @Override
    protected Drawable getUnSelectedBackgroundDrawable() {
        return null;
    }
}
