package com.tf.thinkdroid.spopup.v2.item.groupbutton;

import android.content.Context;

/**
 * A button group that starts with one of its buttons selected (selectedIndex, -1 for none).
 */
public class GroupButtonFactory extends GroupButtonGroup {

    public int selectedIndex = -1;

    public GroupButtonFactory(Context context, int count, int actionId) {
        super(context, count, actionId);
    }

    public GroupButtonFactory(Context context, int count, boolean selectable, int actionId) {
        super(context, count, selectable, actionId);
    }

    @Override
    public void layout() {
        super.layout();
        if (selectedIndex >= 0 && selectedIndex < buttons.size()) {
            buttons.get(selectedIndex).setSelected(true);
        }
    }
}
