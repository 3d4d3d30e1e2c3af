/*
 * Applies the fill color chosen in the extras through the delegator, then returns focus to the
 * book view.
 */
package com.tf.thinkdroid.calc.edit.action;

import com.tf.thinkdroid.calc.edit.CalcEditorAction;
import com.tf.thinkdroid.common.app.TFActivity;

public class FillColor extends CalcEditorAction {

    public FillColor(TFActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected void doIt(Extras extras) {
        Integer color = (Integer)getExtraSelected(extras);
        // When no color is selected in the extras, nothing happens.
        if (color != null) {
            delegator.doFillColor(color.intValue());
            getActivity().getEditorBookView().requestFocus();
        }
    }


}
