/*
 * Shows a fixed string as a full-size padded label; the string also serves as its content
 * description, and a long press shows a toast. getSelected() returns the string while the label is
 * on screen and defers to the base class otherwise. setSingleEnabled() dims the container to 45%
 * opacity when disabling while it is shown, and defers to the base class when it is not. getView()
 * returns null until layout() runs.
 */
package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tf.thinkdroid.layout.rtl.RTLSupportTextView;

public final class TextItem extends BaseItem {
    
    // ===============================================================================
    // Instance
    // ===============================================================================

    private LinearLayout container;
    private TextView label;
    private int textSize;
    private String text;
    /**
     * When true, layout() adds an extra dimension to the start padding.
     */
    private boolean withPadding = false;
    private android.content.res.Resources resources;

    // ===============================================================================
    // Constructor
    // ===============================================================================

    public TextItem(Context context, String msg, int id) {
        super(context, -1);
        this.resources = context.getResources();
        // The text size is read once at construction and applied in sp units during layout().
        this.textSize = resources.getInteger(R.integer.mspopop_text_size);
        this.text = msg;
    }

    // ===============================================================================
    // Instance's Method
    // ===============================================================================
    @Override
    public final Object getSelected() {
        // isShown() needs the label and all its ancestors to be visible and attached; otherwise
        // the base class answers.
        if (this.label != null && label.isShown()) {
            return this.text;
        }
        return super.getSelected();
    }

    // ===============================================================================
    // Instance's Callback
    // ===============================================================================
    @Override
    public final View getView() {
        return container;
    }

    @Override
    public final void layout() {
        this.container = new LinearLayout(mContext);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        // if withPadding is true then add left padding
        int dimen = (withPadding ? resources.getDimensionPixelSize(2131296570) : 0) + resources.getDimensionPixelSize(2131296546);
        int dimenEnd = resources.getDimensionPixelSize(2131296546);
        this.label = new RTLSupportTextView(mContext);
        this.label.setText(this.text);
        this.label.setContentDescription(this.text);
        this.label.setGravity(Gravity.CENTER_VERTICAL);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, this.textSize);
        label.setTextColor(resources.getColor(R.color.mspopup_text_white_color));
        // Relative padding makes the larger start side follow the layout direction in
        // right-to-left layouts.
        label.setPaddingRelative(dimen, 0, dimenEnd, 0);
        this.label.setOnLongClickListener(longClickListner);

        this.label.setLayoutParams(lp);
        container.addView(label);

        super.layout();
    }

    // ===========================================================================
    // Long Click Listener
    // ===============================================================================
    private View.OnLongClickListener longClickListner = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {
            showToast(v);
            // Returning true consumes the long press, so no click follows the toast.
            return true;
        }
    };

    
    @Override
    public void setSingleEnabled(boolean enable) {
        // The enabled state and the alpha are applied here only while the container is on screen;
        // otherwise the base class handles the call.
        if (this.container != null && this.container.isShown()) {

            this.container.setEnabled(enable);
            if (enable) {
                this.container.setAlpha(1f);
            } else {
                // A disabled item is drawn at 45% opacity, and enabling restores full opacity.
                this.container.setAlpha(0.45f);
            }

        } else {
            super.setSingleEnabled(enable);
        }
    }
}
