/*
 * Toggles the horizontal flip of every shape in the item list that allows rotation. getItems
 * gathers the drawing model's non-null shapes, and showDialog runs the action at once with them.
 * applyItems does the flipping inside one compound on the undo manager.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.IShape;
import com.tf.drawing.ShapeCollection;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Flip selected shapes horizontally, with the new left and right sides being
 * the previous right and left sides respectively.
 */
public final class FlipHorizontalAction extends ShowTextAction {

    public FlipHorizontalAction(ShowEditorActivity activity, int iconResId) {
        super(activity, iconResId);
    }

    @Override
    protected final List getItems() {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();

        List list = new ArrayList();
        ShapeCollection drawingModel = activity.getDrawingModel();
        for (int i = 0; i < drawingModel.size(); i++) {
            IShape shape = drawingModel.getShape(i);
            if (shape != null) {
                list.add(shape);
            }
        }

        return list;
    }

    @Override
    protected final Object createSelection(Object newValue) {
        return null;
    }

    @Override
    protected final void showDialog(Context context, Object items) {
        runAction(items);
    }

    @Override
    protected final boolean applyItems(List items, Object newValue, ActionParams params) {
        ShowEditorActivity activity = (ShowEditorActivity) getActivity();
        UndoManager2 m = activity.getUndoManager2();
        // The compound is opened and closed whether or not any shape changes, because begin and
        // end do not depend on the result.
        m.compound.begin();

        boolean result = false;
        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            IShape shape = (IShape) iterator.next();

            // Shapes whose isRotateOK is false are left unflipped. result turns true on the first
            // shape that flips, so a list made up only of such shapes returns false.
            if (shape.isRotateOK()) {
                // Because the flag is toggled, running the action twice restores each shape's
                // original flip state.
                shape.setFlipH(!shape.isFlipH());
                
                result = true;
            }
        }
        
        m.compound.end();
        m.compound.flush();
        
        return result;
    }

    @Override
    protected final void onResultStored(ActionParams params) {
        // After the result is stored, false is put under the close-popup key of the action
        // parameters.
        params.put("thinkdroid.action.closepopup", false);
    }
}
