/*
 * Thins the active shape's line when clicked. onClick runs the action with a placeholder
 * selection, which selectionToData turns into null. commit asks the delegator for a thinner line
 * and gets back the resulting width. A negative width counts as failure; otherwise the width is
 * recorded as the new value and tagged as a shape-style change.
 */
package com.tf.thinkdroid.show.action;

import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * Decreases the width of the shape's line.
 */
public class FormatShapeLineWidthThinnerAction extends FormatShapeAction<Float, String> {

    public FormatShapeLineWidthThinnerAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }

    @Override
    protected Float selectionToData(String aSelection) {
        return null;
    }

    @Override
    public void onClick(View v) {
        // set parameter
        Extras extras = new TFAction.Extras(1);
        // Only a placeholder selection is sent, and it is discarded as data.
        setExtraSelected(extras, "what...?");
        setExtraClosePopup(extras, false);

        // action
        action(extras);
    }

    @Override
    protected IShape getTarget() {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        IShape target = activity.getActiveShape();

        return target;
    }

    @Override
    protected boolean commit(IShape aShape, Float aData, Extras aExtras) {
        boolean ret = false;
        
        Double newSize = Double.valueOf(0);
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();

        newSize = activity.getActionDelegator().formatShapeLineWidthThinner(aShape);
        // Any width at or above zero, including 0.0, counts as success.
        if (newSize >= 0.0) {
            ret = true;
            setExtraNewValue(aExtras, newSize);
            setExtraActionType(aExtras, ShowAction.ShowActionType.SHAPE_STYLE.toString());
        }
        return ret;
    }

    @Override
    protected boolean commit(List<IShape> aShapes, Float aData, Extras aExtras) {
        // The list form of commit reports no change.
        return false;
    }

}
