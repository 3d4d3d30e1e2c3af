/*
 * Applies a picture fill, chosen by an index carried in the result's intent, to every selected
 * shape. showDialog does nothing. applyItems reads "selectedGridItem" from the intent's extras and
 * calls PictureFillUtils.applyPictureFill on each shape inside one undo update. The shape-style
 * action type is stored when any of those calls reports success.
 */
package com.tf.thinkdroid.show.action;

import android.content.Context;
import android.os.Bundle;

import com.tf.drawing.IShape;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.drawing.image.PictureFillUtils;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

public final class PictureFillAction extends ShapeListAction {

    public PictureFillAction(ShowEditorActivity activity, int id) {
        super(activity, R.id.showpictureildstshailzstldldhailshlle);
    }

    @Override
    protected final void showDialog(Context context, Object selection) {
    }

    @Override
    protected final boolean applyItems(List items, Object selection, ActionParams result) {
        boolean ret = false;
        if (items != null && !items.isEmpty()) {
            boolean apply = false;
            // The intent and its extras are read without null checks, and the activity is cast
            // unconditionally, so the result must carry an intent with extras. A missing key gives
            // 0 from Bundle.getInt.
            Bundle extras = com.tf.thinkdroid.common.app.BaseAction.getExtraIntent(result).getExtras();
            int extra = extras.getInt("selectedGridItem");
            UndoManager2 undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
            undoManager.editSupport.beginUpdate();
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape dl = it.next();
                // The non-short-circuit |= still calls applyPictureFill for every remaining shape
                // after one succeeds, and it keeps apply true from then on.
                apply |= PictureFillUtils.applyPictureFill(dl, extra);
            }
            undoManager.editSupport.endUpdate();
            undoManager.editSupport.notifyChanged();
            if (apply) {
                setExtraActionType(result, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
            ret = apply;
        }
        return ret;
    }

    @Override
    protected final Object createSelection(Object result) {
        return null;
    }

}
