package com.tf.thinkdroid.spopup.v2.item;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Icon button of the gallery's second bar that shows its description beside the icon; a click
 * leaves the multiple selection (the gallery's cancel).
 */
final class ShowTextAction extends IconButtonItem {

    ShowTextAction(GalleryItem owner, Context context, int iconResId, int actionId, String description) {
        super(owner, context, iconResId, actionId, description);
    }

    @Override
    protected void onSupportClick() {
        owner.clearSelection();
        if (getActionId() != -1) {
            super.onSupportClick();
        }
    }

    @Override
    public void layout() {
        super.layout();
        layoutView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        textView.setText(description);
        iconContainer.addView(textView);
    }
}
