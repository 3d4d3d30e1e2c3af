/*
 * Builds a plain menu row: an optional icon followed by a single-line scrolling label that takes
 * the remaining width. Touching the row shows mBackground while the finger is down and clears it
 * on release or cancel; moving leaves it as it is. setEnabled dims the icon and switches the label
 * to the disabled text color, and restores both when the item is re-enabled.
 */
package com.tf.thinkdroid.spopup.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.spopup.SPopupUIStateUtils;

public class SPopupTextItem extends SPopupItem {
    /**
     * Pressed background. It is a gradient of the item-selected colors when the item has a title,
     * and null otherwise until setSelectedBackgroundDrawable provides one.
     */
    private Drawable mBackground;
        
    protected ImageView mIconView;
    protected TextView mTextView;
    
    /**
     * Normal label color, kept so that setEnabled(true) can restore it after the disabled color.
     */
    protected int mTextColor;
    
    public SPopupTextItem(Context context, Integer id, String txt, Integer iconId) {
        super(context, id, txt);

        init(iconId);
    }
    
    public void setText(String text){
        // Items built without a title have no label, so this does nothing for them.
        if(mTextView != null){
            mTextView.setText(text);
        } 
    }

    @Override
    public void setEnabled(boolean isEnabled) {
        if (isEnabled) {
            if (mIconView != null) {
                mIconView.clearColorFilter();
                mIconView.setAlpha(255);
            }

            if (mTextView != null) {
                mTextView.setTextColor(mTextColor);
            }
        } else {
            if (mIconView != null) {
                // Same dimming as other items: the shared dimFilter and alpha 128 of 255.
                mIconView.setColorFilter(dimFilter);
                mIconView.setAlpha(128);
            }

            if (mTextView != null) {
                mTextView.setTextColor(SPopupUIStateUtils.getSPopupTextItemTextDisableColor(activity));
            }
        }
        
        super.setEnabled(isEnabled);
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
    public void setSelected(boolean selected) {
        super.setSelected(selected);
    }

    /**
     * Replaces the pressed background, including the one init builds from the title.
     */
    protected void setSelectedBackgroundDrawable(Drawable background) {
        mBackground = background;
    }

    @Override
    protected Drawable getSelectedBackgroundDrawable() {
        return mBackground;
    }

    @Override
    protected Drawable getUnSelectedBackgroundDrawable() {
        return null;
    }

    @Override
    protected void doDownAction() {
        // The pressed look lasts from touch down until up or cancel.
        setBackgroundDrawable(getSelectedBackgroundDrawable());
    }

    @Override
    protected void doMoveAction() {
        // do nothing
    }

    @Override
    protected void doUpAction() {
        setBackgroundDrawable(getUnSelectedBackgroundDrawable());
    }

    @Override
    protected void doCancelAction() {
        setBackgroundDrawable(getUnSelectedBackgroundDrawable());
    }

    private void init(Integer iconId) {
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER_VERTICAL);
        
        mTextColor = SPopupUIStateUtils.getSPopupTextItemTextColor(activity);
        
        if (iconId != null) {
            Drawable imageDrawable = activity.getResources().getDrawable(iconId);
            if (imageDrawable != null) {
                mIconView = new ImageView(activity);
                mIconView.setImageDrawable(imageDrawable);
                mIconView.setPadding((int)SPopupUIStateUtils.getSPopupIconViewPadding(activity), 0, 0, 0);
                
                // If either size is zero, the icon keeps the default layout parameters that
                // addView gives it.
                int iconWidth = (int)SPopupUIStateUtils.getOutlineViewIconWidth(activity);
                int iconHeight = (int)SPopupUIStateUtils.getOutlineViewIconHeight(activity);
                if (iconWidth != 0 && iconHeight != 0) {
                    LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(iconWidth, iconHeight);
                    mIconView.setLayoutParams(iconLayoutParams);
                }

                addView(mIconView);
            }
        }

        if (title != null) {
            mTextView = new TextView(activity);
            mTextView.setGravity(Gravity.LEFT);
			// Marquee scrolling runs only on a single-line view that is selected, which the
			// setSingleLine and setSelected(true) calls below provide.
			mTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            mTextView.setFocusable(true);
            mTextView.setSingleLine();
            mTextView.setText(title);
            mTextView.setSelected(true);
            mTextView.setTextSize(SPopupUIStateUtils.getSPopupTextItemTextSize(activity));
            mTextView.setTextColor(mTextColor);
            // Weight 1 lets the label take the width left over after the icon.
            mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

            addView(mTextView);
            
            int[] selectedColors = SPopupUIStateUtils.getItemSelectedColors(activity);            
            // All selected colors are passed here, whereas the spinner's list entries use only the
            // first two.
            mBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, selectedColors);
        }
    }
}
