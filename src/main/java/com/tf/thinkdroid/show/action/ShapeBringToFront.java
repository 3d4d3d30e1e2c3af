/*
 * Gives the editor's active shape and the active slide's shape list to the action delegator's
 * bringToFront through the FormatShapeAction hooks. getTargets produces a one-shape list,
 * showContent calls onDecision without showing anything, selectionToData returns no value, and
 * commit returns whatever the delegator returns.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.IShapeList;
import com.tf.thinkdroid.common.app.TFAction;
import com.tf.thinkdroid.show.ShowEditorActivity;

import java.util.ArrayList;
import java.util.List;

public class ShapeBringToFront  extends FormatShapeAction<Object, Object> {

    /**
     * Creates the ShapeBringToFront object with the given action id.
     * @param showEditorActivity
     * @param actionID
     */
    public ShapeBringToFront(ShowEditorActivity showEditorActivity, int actionID) {
        super(showEditorActivity, actionID);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setPopupCloseExtra(TFAction.Extras extras) {
        // false under the close-popup key means this action does not request that the popup close.
        extras.put("thinkdroid.action.closepopup", false);
    }
    
    @Override
    protected void showContent(Context context, Object target) {
        // With no option to display, the target is sent directly to onDecision.
        onDecision(target);
    }

    @Override
    protected Object selectionToData(Object selection) {
        // No value is needed for the move, so null is returned.
        return null;
    }

    @Override
    protected List<IShape> getTargets() {
        ShowEditorActivity showEditorActivity = (ShowEditorActivity) getActivity();
        // When no shape is active the result is null; otherwise it is a list of one.
        List<IShape> cells = null;
        
        IShape shape = showEditorActivity.getActiveShape();
        if (shape != null) {
        	cells = new ArrayList<IShape>(1);
        	cells.add(shape);
        }

        return cells;
    }

    @Override
    protected boolean commit(List<IShape> targets, Object value, TFAction.Extras extras) {
        ShowEditorActivity showEditorActivity = (ShowEditorActivity) getActivity();
        IShapeList shapeList = showEditorActivity.getActiveSlide().getShapeList();
        // targets must not be null; its contents become an exactly sized array.
        IShape[] shapes = targets.toArray(new IShape[targets.size()]);
        
        // Returns the result of the delegator's bringToFront on the active slide's shape list.
        return showEditorActivity.getActionDelegator().bringToFront(shapeList, shapes);
    }
}
