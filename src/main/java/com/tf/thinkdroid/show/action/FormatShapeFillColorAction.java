/*
 * Fills the active shape with the chosen color through the editor's action delegator, then stores
 * the color that the delegator returns as the action's new value.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Handles a event to set a shape's fill color.
 */
public class FormatShapeFillColorAction extends FormatShapeColorAction {

    public FormatShapeFillColorAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }

    @Override
    protected boolean commit(IShape aShape, boolean isAutomatic, int aRGB, float aTransparency, Extras aExtras) {
        boolean ret = false;
        
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        
        int selectedColor = activity.getActionDelegator().formatShapeFillColor(aShape, isAutomatic, aRGB, aTransparency);
        // ret is set unconditionally, so commit reports success and records the new value whenever
        // the delegator call returns.
        ret = true;
        if (ret) {
            setExtraNewValue(aExtras, selectedColor);
        }
        return ret;
    }

    @Override
    protected int getSchemeIndexForAutomaticColor() {
        // This is the scheme index the base class requests when the automatic fill marker is
        // chosen.
        return 4;
    }
}
