/*
 * Flips the active shape horizontally as soon as the action runs, with no picker. showContent goes
 * straight to onDecision, and getTargets wraps the active shape in a one-element list. The list
 * commit then passes that list to the delegator's flip with true as the direction flag.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.TFAction.Extras;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles a event to flip a shape horizontally.
 */
public class FormatShapeFlipHorizontalAction extends FormatShapeAction<Object, Object> {

    public FormatShapeFlipHorizontalAction(ShowEditorActivity aActivity, int aActionID) {
        super(aActivity, aActionID);
    }
    
    @Override
    protected void setPopupCloseExtra(Extras aExtras) {
        // Keeps the popup open after the flip.
        aExtras.put("thinkdroid.action.closepopup", false);
    }

    @Override
    protected void showContent(Context aContext, Object aValue) {
        onDecision(aValue);
    }

    @Override
    protected List<IShape> getTargets() {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();
        IShape target = activity.getActiveShape();
        List<IShape> targets = null;
        
        if (target != null) {
            targets = new ArrayList<IShape>(1);
            targets.add(target);
        }
        // Returns null rather than an empty list when no shape is active.
        return targets;
    }

    @Override
    protected boolean commit(List<IShape> aShapes, Object aData, Extras aExtras) {
        ShowEditorActivity activity = (ShowEditorActivity)getActivity();

        IShape[] shapes = aShapes.toArray(new IShape[aShapes.size()]);
        // true selects the horizontal flip; the vertical action passes false to the same method.
        return activity.getActionDelegator().formatShapeFlip(shapes, true);
    }

    @Override
    protected Object selectionToData(Object aSelection) {
        // Flipping needs no data, so the selection is dropped.
        return null;
    }
}
