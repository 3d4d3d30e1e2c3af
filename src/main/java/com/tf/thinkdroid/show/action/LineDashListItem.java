package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.thinkdroid.common.widget.popup.KPopupTouchItem;

/**
 * ListItem of shape line forms to show thumb nail of a shape line form.
 */

class LineDashListItem extends KPopupTouchItem {

    private final FormatShapeLineDashAction formatShapeLineDashAction;

    public LineDashListItem(FormatShapeLineDashAction formatShapeLineDashAction, Context context) {
        super(context);
        this.formatShapeLineDashAction = formatShapeLineDashAction;
    }

    @Override
    public void action() {
        super.action();
        this.formatShapeLineDashAction.onDecision(this.getId());
    }
}
