/*
 * Applies a picked line color to the active shape: the base class turns the selection into an
 * automatic flag, packed ARGB and opacity, and this subclass passes them to the delegator.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.show.ShowEditorActivity;

/**
 * Handles a event to change a shape's line color.
 */
public class FormatShapeLineColorAction extends FormatShapeColorAction {

    public FormatShapeLineColorAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }

    @Override
    protected boolean commit(IShape aShape, boolean isAutomatic, int aRGB, float aTransparency, Extras aExtras) {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        // Unlike the fill action, the delegator's result is used as it stands, and no new value is
        // recorded; only success marks the action as a shape-style change.
        boolean ret = activity.getActionDelegator().formatShapeLineColor(aShape, isAutomatic, aRGB, aTransparency);
        if (ret) {
            setExtraActionType(aExtras, ShowAction.ShowActionType.SHAPE_STYLE.toString());
        }
        return ret;
    }

    @Override
    protected int getSchemeIndexForAutomaticColor() {
        // Scheme slot used for an automatic line color; fill uses 4.
        return 1;
    }
}
