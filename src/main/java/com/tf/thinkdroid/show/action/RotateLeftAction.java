/*
 * Adds -90 degrees to the rotation of every rotatable shape in the activity's drawing model, or
 * +90 for shapes mirrored on exactly one axis. getItems collects every non-null shape in the model
 * instead of a user selection. showDialog finishes at once with the given selection, and
 * applyItems makes all turns in one undo update. The popup stays open after a result is stored.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;

import com.tf.drawing.ShapeCollection;
import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RotateLeftAction extends ShapeListAction {
    public RotateLeftAction(ShowEditorActivity activity, int id) {
        super(activity, id);
    }
    

    @Override
    protected final void onResultStored(ActionParams result) {
        result.put("thinkdroid.action.closepopup", false);
    }

    @Override
    protected final void showDialog(Context context, Object selection) {
        // No dialog is shown; the selection goes straight to finishWithSelection.
        finishWithSelection(selection);
    }

    @Override
    protected final Object createSelection(Object result) {
        return null;
    }

    @Override
    protected final List getItems() {
        // The activity is cast without a check, so this action needs a ShowEditorActivity. Null
        // entries in the model are skipped.
        ShowEditorActivity activity = (ShowEditorActivity) getShowActivity();
        ArrayList<IShape> items = new ArrayList<IShape>();
        ShapeCollection dc = activity.getDrawingModel();
        for (int i = 0; i < dc.size(); i++) {
            IShape d = dc.getShape(i);
            if (d != null) {
                items.add(d);
            }
        }
        return items;
    }

    @Override
    protected final boolean applyItems(List items, Object selection,
                    ActionParams result) {
        boolean ret = false;
        {
            // The undo update is opened before the loop and closed after it, so all the turns undo
            // as a single step. items is iterated without a null check.
            UndoManager2 undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
            undoManager.editSupport.beginUpdate();
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape child = it.next();
                if (child.isRotateOK()) {
                    // a mirrored shape turns the other way
                    double rot = -90;
                    if (child.isFlipH() ^ child.isFlipV()) {
                        rot = 90;
                    }
                    // Java's % keeps the sign of the dividend, so the stored angle lies between
                    // -360 and 360 exclusive. Examples: rotation 30 gives -60, rotation -300 gives
                    // -390 % 360 = -30, and rotation 0 with one flip gives 90.
                    rot += child.getRotation();
                    rot %= 360;
                    child.setRotation(rot);
                    ret = true;
                }
            }
            undoManager.editSupport.endUpdate();
            undoManager.editSupport.notifyChanged();
        }
        return ret;
    }
}
