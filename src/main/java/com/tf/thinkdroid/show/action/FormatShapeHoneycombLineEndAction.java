/*
 * Applies one of eleven line-end styles to the target shapes. onClick sends this action's ID as
 * the selection with an OK result and a close-popup flag. selectionToData maps style buttons 01 to
 * 11 to pairs of ints. Only the list form of commit is overridden: it turns the list into an
 * array, hands it and the pair to the delegator, and tags the action as a shape-style change on
 * success.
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
 * Handles a event to set a shape's line end style.
 *
 */
public class FormatShapeHoneycombLineEndAction extends FormatShapeAction<int[], Integer> {

    
    public FormatShapeHoneycombLineEndAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }
    
    @Override
    public void onClick(View v) {
        // set parameter
        Extras extras = new TFAction.Extras(1);
        setExtraSelected(extras, getActionID());
        setExtraResultCode(extras, Activity.RESULT_OK);
        setExtraClosePopup(extras, true);

        // action
        action(extras);
    }

    @Override
    protected int[] selectionToData(Integer aSelection) {
        // A null selection leaves {0, 0}, which is the same pair that style 01 sets explicitly.
        int[] ret = new int[2];
        
        if (aSelection != null) {
            // Several styles are mirror pairs. Style 02 gives {0, 5} and style 03 gives {5, 0},
            // and styles 05 and 06 reverse {0, 1} in the same way.
            if (aSelection == R.id.show_action_format_shape_line_end_style_01) {
                ret[0] = 0;
                ret[1] = 0;             
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_02) {
                ret[0] = 0;
                ret[1] = 5;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_03) {
                ret[0] = 5;
                ret[1] = 0;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_04) {
                ret[0] = 5;
                ret[1] = 5;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_05) {
                ret[0] = 0;
                ret[1] = 1;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_06) {
                ret[0] = 1;
                ret[1] = 0;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_07) {
                ret[0] = 1;
                ret[1] = 1;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_08) {
                ret[0] = 3;
                ret[1] = 1;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_09) {
                ret[0] = 4;
                ret[1] = 1;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_10) {
                ret[0] = 3;
                ret[1] = 3;
            } else if (aSelection == R.id.show_action_format_shape_line_end_style_11) {
                ret[0] = 4;
                ret[1] = 4;
            } else {
                // An unknown ID gives null, which commit rejects.
                ret = null;
            }
        }
        
        return ret;
    }

    @Override
    protected boolean commit(List<IShape> aShapes, int[] aData, Extras aExtras) {
        // action
        boolean ret = false;
        
        // A null or empty list, or null or short data, returns false without calling the
        // delegator.
        if (aShapes != null && !aShapes.isEmpty() && aData != null && aData.length > 1) {
            IShape[] shapes = aShapes.toArray(new IShape[aShapes.size()]);
            ret = ((ShowEditorActivity)getActivity()).getActionDelegator().formatShapeHoneycombLineEnd(shapes, aData);
            if (ret) {
                // The style action type is set only after a successful change.
                setExtraActionType(aExtras, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
        }
        return ret;
    }
}
