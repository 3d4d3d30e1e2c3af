package com.tf.thinkdroid.spopup.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.common.util.AndroidUtils;
import com.tf.thinkdroid.spopup.SPopupUIStateUtils;
import com.tf.thinkdroid.spopup.item.SPopupSeperate;
import com.tf.thinkdroid.spopup.item.SPopupTextItem;

/**
 * SPopupContentView
 */

public class ContentView extends LinearLayout {

    protected float mTopPadding;
    protected LinearLayout mCurrentLine;
    protected float mItemPadding;
    /**
     * Null means the standard left padding from SPopupUIStateUtils is used. Once set, it applies
     * to the current line and to every later line.
     */
    protected Integer mLeftPadding;
    /**
     * Null means new lines keep the default LinearLayout gravity.
     */
    protected Integer mGravity;

    public ContentView(Context context) {
        super(context);

        init();
    }

    /**
     * Create new line
     * 
     * @param isNeedDivider if true, create new line after separate line
     */
    public void createNewLine(boolean isNeedDivider) {

        if (isNeedDivider) {
            // Calls super.addView so the separator becomes its own row, not an item inside the
            // current line.
            SPopupSeperate separate = new SPopupSeperate(getContext(), null);
            super.addView(separate);
        }

        float[] padding = SPopupUIStateUtils.getSPopupContentViewPadding(getContext());
        mCurrentLine = new LinearLayout(getContext());
        // Only the first line gets the special top padding from init(). Later lines use
        // padding[1].
        int left = mLeftPadding == null ? (int) padding[0] : mLeftPadding;
        mCurrentLine.setPadding(left, (int) padding[1], (int) padding[2], (int) padding[3]);
        if (mGravity != null)
            mCurrentLine.setGravity(mGravity);
        super.addView(mCurrentLine);
    }

    /**
     * Set left start padding for line
     * 
     * @param padding text start space by left padding
     */
    public void setLeftPadding(int padding) {
        mLeftPadding = padding;
        float[] currPadding = SPopupUIStateUtils.getSPopupContentViewPadding(getContext());

        // mCurrentLine is never null after init(), so this always changes the line that is
        // currently open.
        mCurrentLine.setPadding(mLeftPadding, (int) currPadding[1], (int) currPadding[2], (int) currPadding[3]);
    }

    /**
     * Set gravity value for line
     * 
     * @param gravity gravity value of linear layout
     */
    @Override
    public void setGravity(int gravity) {
        mGravity = gravity;
        mCurrentLine.setGravity(gravity);
    }

    /**
     * Override add view method
     * 
     * @param view see parent view's add view (auto padding)
     */
    @Override
    public void addView(View view) {
        // Spacing goes only between items. A line with one item has no spacer.
        if (mCurrentLine.getChildCount() != 0) {
            PaddingItem padding = new PaddingItem(getContext());
            mCurrentLine.addView(padding);
        }
        mCurrentLine.addView(view);

        setSuitableTopBottomPadding();
    }

    /**
     * Set desired pixel value(padding pixel) for line's item
     * 
     * @param space insert custom padding insert to item
     */
    public void setSpace(float space) {
        // Only PaddingItems created after this call use the new width. Spacers that already exist
        // keep the old one.
        mItemPadding = space;
    }

    /**
     * Set gravity value for current line
     * 
     * @param gravity gravity value of linear layout
     */
    public void setGravityCurrentLine(int gravity) {
        if (mCurrentLine != null) {
            mCurrentLine.setGravity(gravity);
        }
    }

    /**
     * Inits the object which contains a linear layout.
     */
    private void init() {
        Context context = getContext();
        mItemPadding = SPopupUIStateUtils.getContentViewItemPadding(context);
        float[] padding = SPopupUIStateUtils.getSPopupContentViewPadding(context);

        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

        // The top padding of the first line is 5dp, or 6dp on large screens.
        int top = SPopupUIStateUtils.dipToPixel(context, 5);
        if (AndroidUtils.isLargeScreen(context)) {
            top = SPopupUIStateUtils.dipToPixel(context, 6);
        }
        mCurrentLine = new LinearLayout(context);
        mCurrentLine.setPadding((int) padding[0], top, (int) padding[2], (int) padding[3]);
        super.addView(mCurrentLine);
    }

    private void setSuitableTopBottomPadding() {
        // With more than three lines, lines starting with a text item lose
        // their top and bottom padding.
        Context context = getContext();
        if (AndroidUtils.isLargeScreen(context)) {
        }

        // Each child of this view is a line or a separator.
        int count = getChildCount();
        if (count <= 3) {
            return;
        }

        for (int idx = 0; idx < count; idx++) {
            // This cast assumes every child is a LinearLayout, including the SPopupSeperate rows
            // that createNewLine adds.
            LinearLayout line = (LinearLayout) getChildAt(idx);
            View view = line.getChildAt(0);
            if (view instanceof SPopupTextItem) {
                int top = AndroidUtils.dipToPixel(context, 0);
                line.setPadding(line.getPaddingLeft(), top, line.getPaddingRight(), top);
            }
        }

    }

    /**
     * PaddingItem object.
     * 
     */
    protected class PaddingItem extends TextView {
        public PaddingItem(Context context) {
            super(context);
            setText(" ");
            // The width is read from the enclosing ContentView when the item is created.
            setMinWidth((int) mItemPadding);
        }
    }
}
