/*
 * Applies a picture style to the target shapes. showContent fills the action bar's sub-container
 * with style views from ImageStyleViewFactory and registers this object as their IImageStyleAction
 * callback. applyStyle packs the chosen style type into an Intent and runs the action, and the
 * list commit reads the type back and hands it to the delegator. The style travels only in that
 * Intent, because selectionToData returns null.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.common.widget.popup.ImageStyleViewFactory;
import com.tf.thinkdroid.image.action.IImageStyleAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a event to set a shape's picture style.
 */
public class FormatShapeImageStyleAction extends FormatShapeAction<Float, Integer> implements IImageStyleAction {

    public FormatShapeImageStyleAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }
    
    @Override
    protected Float selectionToData(Integer aSelection) {
        return null;
    }

    @Override
    public void applyStyle(int type) {
        Extras extras = new TFAction.Extras();
        Intent intent = new Intent();
        // The key "imageStyle" must match the one read in commit.
        intent.putExtra("imageStyle", type);
        TFAction.setExtraIntent(extras, intent);
        TFAction.setExtraResultCode(extras, Activity.RESULT_OK);
        // The popup stays open, so further styles can be chosen without reopening it.
        TFAction.setExtraClosePopup(extras, false);
        action(extras);
    }
    
    @Override
    protected void showContent(Context aContext, Integer aSelection) {
        ArrayList<View> list = ImageStyleViewFactory.createPopupView(aContext, this);
        getActionbarManager().getSubContainer().addContents(list);
    }
    
    @Override
    protected boolean commit(List<IShape> aShapes, Float aData, Extras aExtras) {
        boolean ret = false;
        if (aShapes != null && !aShapes.isEmpty()) {
            Intent intent = TFAction.getExtraIntent(aExtras);
            Bundle bundle = intent.getExtras();
            // Bundle.getInt returns 0 when the key is absent.
            int styleType = bundle.getInt("imageStyle");
            IShape[] shapes = aShapes.toArray(new IShape[aShapes.size()]);
            ret = ((ShowEditorActivity)getActivity()).getActionDelegator().formatShapeImageStyle(shapes, styleType);
            if (ret) {
                // Only a successful change is tagged as a shape-style action.
                setExtraActionType(aExtras, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
        }
        return ret;
    }
}
