package com.tf.thinkdroid.spopup.v2.item.list;

import android.content.Context;
import android.widget.FrameLayout;

import com.tf.thinkdroid.R;

/**
 * The view of a popup list row, with the normal and the selected row background.
 */
public class ListItemContainer extends FrameLayout {

    public ListItemContainer(Context context) {
        super(context);
        setDefaultBackground();
    }

    public void setSeletedBackground() {
        setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_active);
    }

    public void setDefaultBackground() {
        setBackgroundResource(R.drawable.mspopup_spopup_listitem_bg_normal);
    }
}
