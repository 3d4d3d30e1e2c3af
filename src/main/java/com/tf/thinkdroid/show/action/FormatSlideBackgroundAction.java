/*
 * Sets the active slide's background to a colour or to the automatic setting through the action
 * delegator. The single-slide target comes from FormatSlideAction, and the selection passes
 * through unchanged as the data.
 */
package com.tf.thinkdroid.show.action;

import com.tf.show.doc.ShowDoc;
import com.tf.show.doc.Slide;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * The Slide Background action
 */
public class FormatSlideBackgroundAction extends FormatSlideAction<Object, Object> {

    /**
     * Constructor
     * @param activity an instance of activity
     * @param actionID a resource id that can identifies the action
     */
    public FormatSlideBackgroundAction(ShowEditorActivity activity, int actionID) {
        super(activity, actionID);
    }

    @Override
    protected Object selectionToData(Object selection) {
        return selection;
    }

    @Override
    protected boolean commit(Slide target, Object colorOrAuto, TFAction.Extras extras) {
        ShowDoc showDoc = getActivity().getCore().getDocument().getDocument();
        // Compared by reference with the SELECTED_AUTOMATIC marker, so only that exact object
        // selects the automatic background.
        boolean isAutomatic = TFAction.SELECTED_AUTOMATIC == colorOrAuto;

        // Stays -1 for the automatic case and for null; otherwise the data must be an Integer
        // colour.
        int color = -1;
        if (!isAutomatic && colorOrAuto != null) {
            color = (Integer)colorOrAuto;
        }

        boolean doCommit = true;
        int prevColor = -1;
        // With null data the delegator is not called, and -1 is stored as the new value in the
        // extras.
        if(colorOrAuto != null){
            prevColor = ((ShowEditorActivity) getActivity()).getActionDelegator().formatSlideBackground(showDoc, target, isAutomatic, color);
        }

        if (doCommit) {
            setExtraNewValue(extras, prevColor);
        }

        return doCommit;
    }

    @Override
    protected boolean commit(List<Slide> targets, Object startData, TFAction.Extras extras) {
        // not supported
        return false;
    }

}
