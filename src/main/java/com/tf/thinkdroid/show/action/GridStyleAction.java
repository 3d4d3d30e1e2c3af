/*
 * Changes every selected shape to a shape type picked by index from a grid, with the index
 * arriving in the result's intent. showDialog does nothing. applyItems reads the
 * "selectedGridItem" extra, converts it with ShapeStyleUtils.toShapeType and applies that type to
 * each shape inside one undo update. The popup is kept open after a result is stored.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;
import com.tf.thinkdroid.spopup.v2.util.ShapeStyleUtils;

import java.util.List;

public final class GridStyleAction extends ShapeListAction {

    public GridStyleAction(ShowEditorActivity activity, int id) {
        super(activity, R.id.showpictuailshlle);
    }

    @Override
    protected final void showDialog(Context context, Object selection) {
    }

    @Override
    protected final void onResultStored(ActionParams result) {
        result.put("thinkdroid.action.closepopup", false);
    }

    @Override
    protected final Object createSelection(Object result) {
        return null;
    }

    @Override
    protected final boolean applyItems(List items, Object selection, ActionParams result) {
        boolean ret = false;
        if (items != null && !items.isEmpty()) {
            Intent intent = getExtraIntent(result);
            Integer resultCode = getExtraResultCode(result);
            boolean apply = false;
            // Nothing changes unless an intent is present and the result code is RESULT_OK. A
            // missing extra gives -1, which is passed to toShapeType as it is.
            if (intent != null && resultCode != null && resultCode == Activity.RESULT_OK) {
                int nItem = intent.getIntExtra("selectedGridItem", -1);
                IShape[] dls = (IShape[]) items.toArray(new IShape[items.size()]);
                // The activity is cast without an instanceof check, so this path requires a
                // ShowEditorActivity.
                UndoManager2 undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
                undoManager.editSupport.beginUpdate();
                // No support check is made per shape. Once the result is accepted, every shape in
                // a non-empty list gets the type and apply becomes true.
                for (int i = 0; i < dls.length; i++) {
                    int shapeType = ShapeStyleUtils.toShapeType(nItem);
                    ShapeStyleUtils.applyShapeType((IShape) dls[i], shapeType);
                    apply = true;
                }
                if (undoManager != null) {
                    undoManager.editSupport.endUpdate();
                    undoManager.editSupport.notifyChanged();
                }
            }
            if (apply) {
                setExtraActionType(result, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
            ret = apply;
        }
        return ret;
    }
}
