package com.tf.thinkdroid.calc.edit.view.spopup;

import android.view.View;

final class CellFormatPopup$29
    implements android.view.View.OnFocusChangeListener
{

    /**
     * Mirrors the popup's focus state into the activity flag on every change, both gaining and
     * losing focus.
     */
    public void onFocusChange(View view, boolean flag)
    {
        owner.activity.popupHasFocus = flag;
    }

    final CellFormatPopup owner;

    CellFormatPopup$29(CellFormatPopup cellformatpopup)
    {
        owner = cellformatpopup;
    }
}
