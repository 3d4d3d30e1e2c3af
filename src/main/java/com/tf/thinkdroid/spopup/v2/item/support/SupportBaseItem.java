package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.thinkdroid.spopup.v2.item.BaseItem;

/**
 * Base of the popup items drawn in a layout of their own; a click on the layout calls
 * {@link #onSupportClick()}.
 */
public abstract class SupportBaseItem extends BaseItem {

    /** the selected position among the item's choices, the first at start */
    protected int pos;

    protected Resources resources;

    /** hands the item's action to the host's action performer (BaseItem.onAction) */
    protected final BaseItem mActionListener = this;

    /** the layout the item draws in */
    protected LinearLayout layoutView = null;

    /** the layout takes the height of its content instead of the row's */
    protected boolean wrapHeight = false;

    /** the layout fills the row's width instead of taking its content's */
    protected boolean stretchable = true;

    protected SupportBaseItem(Context context, int id) {
        super(context, id);
        this.resources = context.getResources();
    }

    /** Called when the item is clicked: runs the item's action. */
    protected void onSupportClick() {
        onAction(null);
    }

    @Override
    public void layout() {
        layoutView = new LinearLayout(mContext);
        layoutView.setLayoutParams(new LinearLayout.LayoutParams(
                stretchable ? LinearLayout.LayoutParams.MATCH_PARENT : LinearLayout.LayoutParams.WRAP_CONTENT,
                wrapHeight ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT));
        layoutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSupportClick();
            }
        });
        super.layout();
    }

    @Override
    public void releaseLayout() {
        super.releaseLayout();
        layoutView = null;
    }

    @Override
    public View getView() {
        return layoutView;
    }
}
