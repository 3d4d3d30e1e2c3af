/*
 * Builds one icon button for the bar in GalleryGridLayout. layout() adds to layoutView a
 * RelativeLayout that holds a full-size Button with the icon centered on top of it. A tap calls
 * onSupportClick, which passes the action id to mActionListener, and a long press calls showToast.
 * The view's width comes from a weight computed from owner.buttonCount, so that count must be set
 * before layout() runs, and layout() may change it.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tf.thinkdroid.spopup.v2.item.support.SupportBaseItem;

class IconButtonItem extends SupportBaseItem {

    // ===============================================================================
    // Instance
    // ===============================================================================
    final GalleryItem owner;
    protected LinearLayout iconContainer = null;
    protected Button button = null;

    protected String description = null;
    protected Resources resources3 = null;
    /**
     * Stays -1 only until the constructor stores the drawable id that layout() loads.
     */
    protected int iconResId = -1;

    // ===============================================================================
    // Constructor
    // ===============================================================================

    protected IconButtonItem(GalleryItem owner, Context context, int iconResId, int actionId, String description) {
        super(context, actionId);
        this.owner = owner;
        resources3 = context.getResources();
        this.iconResId = iconResId;
        this.description = description;
    }

    // ===============================================================================
    // Instance's Callback
    // ===============================================================================
    @Override
    protected void onSupportClick() {
        // If mActionListener is null when the button is tapped, this call throws
        // NullPointerException. The third argument is always null.
        mActionListener.onAction(mContext, getActionId(), null);
    }

    @Override
    public void layout() {
        // super.layout() runs before layoutView is configured below.
        super.layout();

        layoutView.setGravity(Gravity.CENTER);
        // A width of 0 lets the weight alone decide how wide each button is.
        LinearLayout.LayoutParams layoutViewParam = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        // The change is written back to owner. With two buttons the first raises the count to 3,
        // the second then sees 3 too, and both get weight 1/3, so together they fill two thirds of
        // the bar and stay centered. With four buttons each gets 0.25.
        if (owner.buttonCount == 2) {
            // two buttons are weighted as thirds
            owner.buttonCount = owner.buttonCount + 1;
        }

        layoutViewParam.weight = (1F / (float) owner.buttonCount);
        layoutView.setLayoutParams(layoutViewParam);

        RelativeLayout btnContainer = new RelativeLayout(mContext);
        btnContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        layoutView.addView(btnContainer);

        // The Button fills the whole cell, so the entire cell is the touch target, and the icon is
        // drawn as a separate view.
        this.button = new android.widget.Button(mContext);
        button.setOnClickListener(clickListener);
        button.setOnLongClickListener(longClickListener);
        button.setContentDescription(description);
        button.setBackgroundResource(R.drawable.mspopup_selectable_item_bg);

        LinearLayout.LayoutParams btnLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        button.setLayoutParams(btnLP);

        btnContainer.addView(button);

        // add icon
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconContainer = new LinearLayout(mContext);
        iconContainer.setGravity(Gravity.CENTER);
        param.addRule(RelativeLayout.CENTER_IN_PARENT);
        iconContainer.setLayoutParams(param);

        ImageView icon = new ImageView(mContext);
        icon.setImageDrawable(resources3.getDrawable(iconResId));
        icon.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Resource 0 clears any background, so only the icon is drawn over the button's selectable
        // background.
        icon.setBackgroundResource(0);
        iconContainer.addView(icon);

        // The icon container is added after the button, so the RelativeLayout draws it on top of
        // the button.
        btnContainer.addView(iconContainer);

    }

    // ===============================================================================
    // Long Click Listener
    // ===============================================================================
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            showToast(v);
            // Returning true consumes the long press, so no click is delivered after the toast.
            return true;
        }
    };

    // ===============================================================================
    // Click Listener
    // ===============================================================================
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps go through onSupportClick, so an override of that method changes what the
            // button does.
            onSupportClick();
        }
    };
}
