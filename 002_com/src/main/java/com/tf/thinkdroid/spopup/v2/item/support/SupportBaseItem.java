package com.tf.thinkdroid.spopup.v2.item.support;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;

import com.tf.thinkdroid.spopup.v2.item.BaseItem;

/**
 * Base of the popup items drawn in a full-height frame of their own; a click on the frame calls
 * {@link #onSupportClick()}.
 */
public abstract class SupportBaseItem extends BaseItem {

    /** the position (action id) the item was made with */
    protected int pos;

    protected Resources resources;

    /** the frame the item draws in */
    protected FrameLayout supportView = null;

    protected SupportBaseItem(Context context, int pos) {
        super(context, pos);
        this.pos = pos;
        this.resources = context.getResources();
    }

    /** Called when the item is clicked. */
    protected abstract void onSupportClick();

    @Override
    public void layout() {
        supportView = new FrameLayout(mContext);
        supportView.setOnClickListener(new View.OnClickListener() {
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
        supportView = null;
    }

    @Override
    public View getView() {
        return supportView;
    }
}
