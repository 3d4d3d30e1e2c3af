/*
 * Lets the user pick the active shape's line width in a dialog that holds a SizePicker, which
 * counts in quarter units. dataToSelection multiplies the width by 4 for the picker and
 * selectionToData divides the picker value back. getData finds the width shared by the shapes.
 * buildDialogView seeds the picker from the saved text, getSelection reads it back by view ID, and
 * the single-shape commit applies the result through the delegator.
 */
package com.tf.thinkdroid.show.action;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeTypeUtils;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.List;

/**
 * Handles a event to set a shape's line width.
 */
public class FormatShapeLineWidthAction extends FormatShapeAction<Float, String> {
    
    public FormatShapeLineWidthAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }


    @Override
    protected Float getData(List<IShape> aShapes) {
        Float ret = null;
        
        if (aShapes != null && !aShapes.isEmpty()) {
            for (IShape shape : aShapes) {
                // Only strokable shapes count, and unstroked ones count as 0. The first mismatch
                // makes the result null.
                if (ShapeTypeUtils.canHaveStroke(shape)) {
                    LineFormat lineFormat = shape.getLineFormat();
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
        if(aData == null) {
            // A mixed or absent width defaults to 0.75, which becomes "3.0" after the factor of 4.
            aData = 0.75f;
        }
        aData *= 4;
        return String.valueOf(aData);
    }

    
    @Override
    protected int getDialogTitleId() {
        return R.string.line_width;
    }
    
    @Override
    protected View buildDialogView(Context aContext, String aDialogSavedValues, AlertDialog aSavedDialog) {
        SizePicker picker = new SizePicker(aContext);
        // getSelection finds the picker by this same ID, so the two must stay equal.
        picker.setId(Integer.MAX_VALUE);
        picker.setOrientation(LinearLayout.VERTICAL);
        // 128 steps correspond to a width of 32 after division by 4.
        picker.setMax(128);
        // The saved value may be decimal text such as "3.0", so it is parsed as a float and rounded.
        picker.setSize(Math.round(Float.parseFloat(aDialogSavedValues)));
        return picker;
    }
    
    @Override
    protected void setPopupCloseExtra(Extras aExtras) {
        aExtras.put("thinkdroid.action.closepopup", false);
    }    
    
    @Override
    protected String getSelection(AlertDialog aDialog) {
        SizePicker picker = (SizePicker)aDialog.findViewById(Integer.MAX_VALUE);
        // A picker size of 6 becomes "6" and later a width of 1.5. If the picker is not found, the
        // selection is null.
        return picker != null ? String.valueOf(picker.getSize()) : null;
    }

    /**
     * Float.valueOf throws NumberFormatException on non-numeric text. Null text yields null data,
     * which commit ignores.
     */
    @Override
    protected Float selectionToData(String aSelection) {
        // The picker value is divided back by the factor of 4 used in dataToSelection.
        return aSelection != null ? Float.valueOf(aSelection) / 4 : null;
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
            ret = ((ShowEditorActivity)getActivity()).getActionDelegator().formatShapeLineWidth(aShape, aData.floatValue());
            
            if (ret) {
                // The shape-style tag is added only when the delegator reports success.
                setExtraActionType(aExtras, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
        }
        return ret;
    }
    
    @Override
    protected boolean commit(List<IShape> aShapes, Float aData, Extras aExtras) {
        // Width changes on several shapes at once are not handled here.
        return false;
    }
}
