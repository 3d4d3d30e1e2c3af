/*
 * An abstract, vertically stacked, full-size color picker panel that concrete choosers extend by
 * implementing updateColor. The constructor stores the action id, reads the control gap and item
 * border sizes in pixels, and takes the popup manager from the host activity when that activity
 * provides one. Subclasses build their rows from the helpers here: blank spacer views, colored
 * item containers, styled mode buttons, and a rounded outline drawable whose path is rebuilt
 * whenever its bounds change.
 */
package com.tf.thinkdroid.spopup.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.spopup.ISPopupActivity;
import com.tf.thinkdroid.common.spopup.ISPopupManager;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

public abstract class ColorChooser extends LinearLayout {

    /** Color Table Chooser style type */

    public static final int COLOR_CHOOSER_STANDARD = 1;

    public static final int COLOR_CHOOSER_NATURAL = 2;

    /**
     * Stays null unless the host activity implements ISPopupActivity and returns a non-null
     * manager, so subclasses must check it before use.
     */
    protected ISPopupManager mSPopupManager;

    /** This holds the mActionId */
    protected int mActionId;

    /** This holds the width of the gap between controls */
    protected int mGap;

    /**
     * Pixel value truncated from a float, so 2.7 becomes 2.
     */
    protected int mColorItemBorder;

    /**
     * Each subclass decides how the given color is reflected in its own item views.
     */
    public abstract void updateColor(int color);

    public ColorChooser(Context context, int actionId) {
        super(context);
        mActionId = actionId;
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT));

        // The int casts drop the fractional part of the density-scaled sizes, so 7.8 px becomes 7.
        mGap = (int) SPopupUIStateUtils.getControlHeightGap(context);
        mColorItemBorder = (int) SPopupUIStateUtils.getColorItemBorder(context);
        // Runs last, once the layout and size fields are set.
        setSPopupManager(context);
    }

    /**
     * Gets the space control at the end of a line
     * 
     * @param gap : the size of the space control.
     * @return the TextView worked as a gap
     */
    protected TextView getGapView(int gap) {
        // A single-space TextView whose minimum width provides the gap, so it takes horizontal
        // room without any visible content.
        TextView text = new TextView(getContext());
        text.setMinWidth(gap);
        text.setText(" ");

        return text;
    }

    /**
     * The context parameter is ignored in favor of getContext(), and the cast requires the view's
     * context to be an Activity.
     */
    private void setSPopupManager(Context context) {
        Activity currentActivity = (Activity) getContext();
        if (currentActivity != null) {
            if (currentActivity instanceof ISPopupActivity) {

                ISPopupManager sppupManager = ((ISPopupActivity) currentActivity).getSPopupManager();
                if (sppupManager != null) {
                    mSPopupManager = sppupManager;
                }
            }
        }

    }

    /**
     * Color Container
     */
    protected class ItemContainer extends LinearLayout {
        /**
         * The item shows the given ARGB color as its own background, and child views are stacked
         * on top of it.
         */
        public ItemContainer(Context context, int color) {
            super(context);
            setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            setOrientation(LinearLayout.VERTICAL);
            setBackgroundColor(color);
        }

        @Override
        public void addView(View child) {
            super.addView(child);
        }
    }

    /**
     * Table Color Chooser Mode Button
     */
    protected class ColorModeButton extends TextView {
        /**
         * The button height is fixed to the popup button height, while its width wraps the text.
         */
        public ColorModeButton(Context context, String name) {
            super(context);
            setText(name);
            setGravity(Gravity.CENTER);

            Resources res = context.getResources();
            Drawable d = res.getDrawable(SPopupUIStateUtils.getTableInputButtonImageId(context));
            setBackgroundDrawable(d);

            setTextSize(SPopupUIStateUtils.getButtonFontSize(context));
            setTextColor(SPopupUIStateUtils.getButtonFontColor());

            // Single line plus marquee makes a long name scroll or truncate instead of wrapping
            // and growing past the fixed height.
            setEllipsize(TextUtils.TruncateAt.MARQUEE);
            setSingleLine();
            setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SPopupUIStateUtils
                    .getButtonHeight(context)));
            // Only horizontal padding is applied, because vertical placement comes from the fixed
            // height and centered gravity.
            setPadding(SPopupUIStateUtils.getButtonPadding(context), 0,
                    SPopupUIStateUtils.getButtonPadding(context), 0);
        }
    }

    /**
     * Outline
     */
    protected class OutlineDrawable extends Drawable {

        private Path mRoundRectPath;
        private Paint mBorderPaint;
        private int mBorderWidth;
        private int mColor;
        private int mCornerSize;

        /**
         * The path stays empty, so nothing is drawn, until the first setBounds call fills it.
         */
        protected OutlineDrawable(Context context, int cornerSize, Paint.Style style, int color) {
            mRoundRectPath = new Path();
            init(context, cornerSize, style, color);
        }

        private void init(Context context, int cornerSize, Paint.Style style, int color) {
            mColor = color;
            mCornerSize = cornerSize;

            // The stroke width only takes effect when the style is STROKE or FILL_AND_STROKE.
            mBorderWidth = (int) SPopupUIStateUtils.getSPopupOutlineWidth(context);
            mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mBorderPaint.setColor(mColor);
            mBorderPaint.setStyle(style);
            mBorderPaint.setStrokeWidth(mBorderWidth);
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(mRoundRectPath, mBorderPaint);
        }

        @Override
        public int getOpacity() {
            // Reported as translucent because the anti-aliased rounded corners leave partly
            // transparent pixels.
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setColorFilter(ColorFilter cf) {
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setBounds(int left, int top, int right, int bottom) {
            // The superclass call must come first, because setOutlineBounds reads the bounds back
            // through copyBounds rather than using its own arguments.
            super.setBounds(left, top, right, bottom);

            setOutlineBounds(left, top, right, bottom);
        }

        public void setColor(int color) {
            mColor = color;
        }

        /**
         * Rebuilds the rounded outline path from the current bounds.
         */
        private void setOutlineBounds(int dst_l, int dst_t, int dst_r, int dst_b) {
            // Reset so that repeated bound changes replace the rectangle instead of adding another
            // one to the path.
            mRoundRectPath.reset();

            // Example: bounds of (0,0,100,40) with a cornerSize of 6 give a 100×40 rounded
            // rectangle with 6 px radii, drawn counter-clockwise.
            RectF rect = new RectF(copyBounds());
            mRoundRectPath.addRoundRect(rect, mCornerSize, mCornerSize, Path.Direction.CCW);
        }
    }
}
