/*
 * Builds a fixed-size popup button: a centered text label inside a container whose background is a
 * rounded, stroked outline. The outline drawable paints with the outer item's shared border paint,
 * so when setEnabled changes that paint's color between the normal and disabled outline colors,
 * the outline is painted in the new color the next time it is drawn. The text color is switched
 * the same way.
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
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

/**
 * This is the base class for the button view. 
 * It is created by code.
 */
public class SpopupButtonItem extends SPopupItem {
    protected LinearLayout mOutline;
    protected TextView mTextView;
    private Drawable mBackground;

    /**
     * Shared with OutlineDrawable, which paints with it; its color is set by the drawable's init
     * and later switched by setEnabled.
     */
    protected Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Both colors are filled in by OutlineDrawable.init, which runs when the outer init builds the
     * outline.
     */
    protected int mBorderColor;
    protected int mDisableColor;

    /**
     * The draw object to draw the outline of this item. The outline is a part of this item.
     */
    protected class OutlineDrawable extends Drawable {
        private Context mContext;
        private int mBorderWidth;
        private int mCornerSize;
        private Path mRoundRectPath = new Path();

        public OutlineDrawable(Context context) {
            super();
            mContext = context;
            init();
        }

        @Override
        public void draw(Canvas canvas) {
            Paint border = mBorderPaint;
            // Only the stroke of the rounded-rectangle path is drawn; the inside stays
            // transparent, which is why getOpacity reports translucent.
            canvas.drawPath(mRoundRectPath, border);
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            super.setBounds(left, top, right, bottom);

            // Rebuilds the path on each bounds change so the outline follows the view's size.
            setOutlineBounds(left, top, right, bottom);
        }

        private void init() {
            mBorderWidth = (int) SPopupUIStateUtils.getSPopupOutlineWidth(mContext);
            mBorderColor = SPopupUIStateUtils.getSPopupOutlineColor(mContext);
            mDisableColor = SPopupUIStateUtils.getSPopupOutlineDisableColor(mContext);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mCornerSize = (int) SPopupUIStateUtils.getSPopupOutlineCorner(mContext);
        }

        private void setOutlineBounds(int left, int top, int right, int bottom) {
            Path path = mRoundRectPath;
            path.reset();
            // copyBounds returns the bounds just stored by super.setBounds, so the parameters
            // passed in are not read directly.
            path.addRoundRect(
                    new RectF(copyBounds()),
                    mCornerSize,
                    mCornerSize,
                    Path.Direction.CCW);
        }
    }

    /**
     * Creates the class.
     *
     * @param context The context.
     *
     * @param id The id.
     *
     * @param name The name.
     */
    public SpopupButtonItem(Context context, Integer id, String name) {
        super(context, id, name);
        
        this.init();
    }
    
    private void init() {
        this.setGravity(Gravity.CENTER_VERTICAL);

        // The button is 5/6 as tall as an image item; for example a 48px image height gives 48*5/6
        // = 40px.
        int height = (int) SPopupUIStateUtils.getImageViewImageHeight(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                SPopupUIStateUtils.getButtonWidth(activity),
                (height * 5) / 6);
        
        this.setLayoutParams(layoutParams);
        // Margins are set after setLayoutParams but on the same params object the view holds.
        layoutParams.topMargin = SPopupUIStateUtils.dipToPixel(activity, 8);
        layoutParams.bottomMargin = SPopupUIStateUtils.dipToPixel(activity, 10);
        
        // Created even without a title so it can always be added to the outline; only with a title
        // does it get text and styling.
        mTextView = new TextView(activity);
        
        // set background
        mBackground = activity.getResources().getDrawable(SPopupUIStateUtils.getImageViewSelectedBackgroundId(activity));

        if (title != null) {
            mTextView.setGravity(Gravity.CENTER);
            mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTextView.setFocusable(true);
            mTextView.setSingleLine();
            mTextView.setText(title);
            mTextView.setSelected(true);
            mTextView.setTextSize(SPopupUIStateUtils.getSPopupTextItemTextSize(activity));
            mTextView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
            mTextView.setLayoutParams(
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.FILL_PARENT,
                            LinearLayout.LayoutParams.FILL_PARENT));
        }
        
        mOutline = new LinearLayout(activity);
        mOutline.setOrientation(LinearLayout.VERTICAL);
        mOutline.setBackgroundDrawable(new OutlineDrawable(activity));
        mOutline.setLayoutParams(new LinearLayout.LayoutParams(SPopupUIStateUtils.getButtonWidth(activity), LinearLayout.LayoutParams.FILL_PARENT));
        mOutline.addView(mTextView);
        
        this.addView(mOutline);
    }
    
    /**
     * @see  com.tf.thinkdroid.spopup.item.SPopupItem#getSelected()
     */
    public Object getSelected() {
        return null;
    }

    /**
     * @see  com.tf.thinkdroid.spopup.item.SPopupItem#setEnabled(boolean)
     */
    public void setEnabled(boolean enabled) {
        if(enabled) {
            // mTextView is assigned only in init, so a call made before init would find it null.
            if(mTextView != null) {
                mTextView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextColor(activity));
            }
            mBorderPaint.setColor(mBorderColor);
        }else {
            if(mTextView != null) {
                mTextView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextDisableColor(activity));
            }
            mBorderPaint.setColor(mDisableColor);
        }
        // The paint color only changes here; the outline shows the new color when it is next
        // drawn.
        super.setEnabled(enabled);
    }
    /**
     * Makes this method do nothing for this kind of item.
     * @see  com.tf.thinkdroid.spopup.item.SPopupItem#setSelected(java.lang.Object)
     */
    public void setSelected(Object obj) {
    }
    
    /**
     * @see  com.tf.thinkdroid.spopup.item.SPopupItem#getUnSelectedBackgroundDrawable()
     */
    protected Drawable getUnSelectedBackgroundDrawable() {
        return null;
    }
    
    /**
     * @see  com.tf.thinkdroid.spopup.item.SPopupItem#getSelectedBackgroundDrawable()
     */
    protected Drawable getSelectedBackgroundDrawable() {
        // Loaded once in init from the image view's selected-background resource.
        return mBackground;
    }
}
