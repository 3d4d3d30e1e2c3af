/*
 * Sets the active shape's line dash from a dash button. onClick puts this action's ID into the
 * extras as the selection, with an OK result and a close-popup flag, and runs the action.
 * selectionToData maps each known dash button ID to a pair of ints. The single-shape commit passes
 * that pair to the delegator and tags the action as a shape-style change on success, while the
 * list commit does nothing.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * Handles the event to set a shape's line dash type.
 */
public class FormatShapeHoneycombLineDashAction extends FormatShapeAction<int[], Integer> {

    public FormatShapeHoneycombLineDashAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }

    @Override
    public void onClick(View v) {
     // set parameter
        Extras extras = new TFAction.Extras(1);
        // The action ID serves as the selection, so it must be one of the dash IDs matched in
        // selectionToData, or the commit is skipped.
        setExtraSelected(extras, getActionID());
        setExtraResultCode(extras, Activity.RESULT_OK);
        setExtraClosePopup(extras, true);

        // action
        action(extras);
    }

    @Override
    protected int[] selectionToData(Integer aSelection) {
        // Both ints go to the delegator unchanged. A null selection leaves the zero pair {0, 0},
        // while an unrecognized ID returns null.
        int[] ret = new int[2];
        if (aSelection != null) {
            // Each branch compares the unboxed selection with one resource ID. For example, the
            // dash button yields {6, 2} and the round-dot button yields {2, 0}.
            if (aSelection == R.id.show_action_format_shape_line_dash_solid) {
                ret[0] = 0;
                ret[1] = 2;
            } else if (aSelection == R.id.show_action_format_shape_line_dash_round_dot) {
                ret[0] = 2;
                ret[1] = 0;
            } else if (aSelection == R.id.show_action_format_shape_line_dash_square_dot) {
                ret[0] = 2;
                ret[1] = 2;
            } else if (aSelection == R.id.show_action_format_shape_line_dash_dash) {
                ret[0] = 6;
                ret[1] = 2;
            } else if (aSelection == R.id.show_action_format_shape_line_dash_dash_dot) {
                ret[0] = 8;
                ret[1] = 2;
            } else if (aSelection == R.id.show_action_format_shape_line_dash_long_dash) {
                ret[0] = 7;
                ret[1] = 2;
            } else if (aSelection == R.id.show_action_format_shape_line_dash_long_dash_dot) {
                ret[0] = 9;
                ret[1] = 2;
            } else if (aSelection == R.id.show_action_format_shape_line_dash_long_dash_dot_dot) {
                ret[0] = 10;
                ret[1] = 2;
            } else {
                // Null data makes commit return false without touching the shape.
                ret = null;
            }
        }
        return ret;
    }

    @Override
    protected IShape getTarget() {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        IShape target = activity.getActiveShape();

        return target;
    }

    @Override
    protected boolean commit(IShape aShape, int[] aData, Extras aExtras) {
        
        boolean ret = false;
        
        // Rejects null or short data so the delegator only ever receives a full pair.
        if (aData != null && aData.length > 1) {
            // action
            ret = ((ShowEditorActivity)getActivity()).getActionDelegator().formatShapeHoneycombLineDash(aShape, aData);
            if (ret) {
                // The action type is recorded only when the delegator reports success.
                setExtraActionType(aExtras, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
        }
        return ret;
    }

    @Override
    protected boolean commit(List<IShape> aShapes, int[] aData, Extras aExtras) {
        // Multi-shape dash changes are not handled here; returning false reports no change.
        return false;
    }
}
