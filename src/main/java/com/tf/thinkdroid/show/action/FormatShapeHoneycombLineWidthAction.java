/*
 * Edits the active shape's line width as a plain float. getData derives one width shared by the
 * shapes, and dataToSelection turns it into text for the picker. selectionToData parses the text
 * back, and the single-shape commit applies it through the delegator, recording the new value and
 * a shape-style tag on success. The popup is kept open after a change.
 */
package com.tf.thinkdroid.show.action;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * Handles a event to set a shape's line width.
 */
public class FormatShapeHoneycombLineWidthAction extends FormatShapeAction<Float, String> {
    
    public FormatShapeHoneycombLineWidthAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }


    @Override
    protected Float getData(List<IShape> aShapes) {
        Float ret = null;
        
        if (aShapes != null && !aShapes.isEmpty()) {
            // Shapes that cannot have a stroke are skipped, and unstroked ones count as width 0.
            // Widths 1.5 and 1.5 give 1.5, but 1.5 and 0 give null, as does a list with no
            // strokable shape.
            for (IShape shape : aShapes) {
                if (ShapeTypeUtils.canHaveStroke(shape)) {
                    LineFormat lineFormat = shape.getLineFormat();
                    // Numeric promotion makes the literal 0 a float, so the boxed value is 0.0f
                    // and compares equal to other 0.0f widths.
                    Float width = lineFormat.isStroked() ? (float)lineFormat.getWidth() : 0;
                    
                    if (ret == null) {
                        ret = width;
                    } else if (!ret.equals(width)) {
                        ret = null;
                        break;
                    }
                }
            }
        }
        return ret;
    }


    @Override
    protected String dataToSelection(Float aData) {
        // Mixed or missing widths are shown as 0.75.
        if(aData == null)
            aData = 0.75f;
        return new String(aData.toString());
    }

    @Override
    protected Float selectionToData(String aSelection) {
        Float ret = null;
        if (aSelection != null) {
            try {
                // Text that is not a number leaves ret null, and commit then does nothing.
                ret = Float.parseFloat(aSelection);
            } catch (NumberFormatException e) {
            }
        }
        return ret;
    }

    @Override
    protected void setPopupCloseExtra(Extras aExtras) {
        aExtras.put("thinkdroid.action.closepopup", false);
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
        
        if (aData != null) {
            // action
            ret = ((ShowEditorActivity)getActivity()).getActionDelegator().formatShapeHoneycombLineWidth(aShape, aData.floatValue());
        }
        // ret can only be true if aData was non-null, so the recorded new value is never null.
        if (ret) {
            setExtraNewValue(aExtras, aData);
            setExtraActionType(aExtras, ShowAction.ShowActionType.SHAPE_STYLE.toString());
        }
        return ret;
    }
    
    @Override
    protected boolean commit(List<IShape> aShapes, Float aData, Extras aExtras) {
        // Multi-shape width changes are not handled by this action.
        return false;
    }
}
