/*
 * Popup listener that forwards each popup-shown event to onPopupShown on the activity and adds no
 * logic of its own.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.widget.OnPopupListener;

final class CalcEditorActivity$23 implements OnPopupListener {
    final CalcEditorActivity a_activity;

    CalcEditorActivity$23(CalcEditorActivity paramCalcEditorActivity) {
        this.a_activity = paramCalcEditorActivity;
    }

    @Override
    public final void onPopup() {
        this.a_activity.onPopupShown();
    }
}
