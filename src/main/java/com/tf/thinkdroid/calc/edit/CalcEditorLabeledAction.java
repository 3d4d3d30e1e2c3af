/*
 * Editor action base that keeps a string resource id and looks up its text through the activity
 * each time a label is asked for; toString returns that same text.
 */
package com.tf.thinkdroid.calc.edit;

import com.tf.thinkdroid.common.app.TFActivity;

public abstract class CalcEditorLabeledAction extends CalcEditorAction {

    private int stringResourceId;

    public CalcEditorLabeledAction(TFActivity activity, int actionId, int stringResourceId) {
        super(activity, actionId);

        this.stringResourceId = stringResourceId;
    }

    public String getLabel() {
        return getActivity().getString(stringResourceId);
    }

    @Override
    public String toString() {
        return getLabel();
    }
}
