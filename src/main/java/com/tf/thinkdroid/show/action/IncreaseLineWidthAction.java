/*
 * Widens the outline of each selected line-capable shape by 0.25 per click, up to a cap, while
 * leaving the popup open. The click already reports RESULT_OK. applyItems edits each shape's own
 * LineFormat and sets it back, inside one undo update when the activity is a ShowEditorActivity.
 */
package com.tf.thinkdroid.show.action;

import android.app.Activity;
import android.view.View;

import com.tf.drawing.IShape;
import com.tf.drawing.LineFormat;
import com.tf.drawing.util.ShapeUtils;
import com.tf.thinkdroid.common.app.ActionParams;
import com.tf.thinkdroid.show.R;
import com.tf.thinkdroid.show.ShowEditorActivity;
import com.tf.thinkdroid.show.undo.UndoManager2;

import java.util.Iterator;
import java.util.List;

public final class IncreaseLineWidthAction extends ShapeListAction {

    public IncreaseLineWidthAction(ShowEditorActivity activity, int id) {
        // The id argument is not passed on; the action always registers under
        // R.id.showlineshincreasethcreaseth.
        super(activity, R.id.showlineshincreasethcreaseth);
    }

    @Override
    public final void onClick(View v) {
        ActionParams result = new ActionParams(1);
        setExtraSelected(result, "what?");
        setExtraResultCode(result, Activity.RESULT_OK);
        setExtraClosePopup(result, false);
        action(result);
    }

    @Override
    protected final Object createSelection(Object result) {
        return null;
    }

    @Override
    protected final boolean applyItems(List items, Object selection, ActionParams result) {
        boolean ret = false;
        if (items != null && !items.isEmpty()) {
            UndoManager2 undoManager = null;
            if (getShowActivity() instanceof ShowEditorActivity) {
                undoManager = ((ShowEditorActivity) getShowActivity()).getUndoManager2();
                undoManager.editSupport.beginUpdate();
            }
            boolean apply = false;
            Iterator<IShape> it = items.iterator();
            while (it.hasNext()) {
                IShape child = it.next();
                if (ShapeUtils.supportsLine(child)) {
                    // The format is taken straight from getLineFormat, with no isDefined check,
                    // and its current width is the base for the step.
                    LineFormat lf = child.getLineFormat();
                    double num = 0;
                    num = Double.valueOf(lf.getDoubleProperty(LineFormat.WIDTH));
                    // grow by a quarter step while below 32
                    if (num < 32) {
                        lf.setLineOn(true);
                        num += 0.25;
                        lf.setWidth(num);
                        child.setLineFormat(lf);
                        // apply is set only for shapes that actually grew. Example: width 31.75
                        // becomes 32.0. At 32.0 the test fails and nothing changes, so a selection
                        // made only of such shapes returns false.
                        apply = true;
                    }
                }
            }
            if (apply) {
                setExtraActionType(result, ShowAction.ShowActionType.SHAPE_STYLE.toString());
            }
            if (undoManager != null) {
                undoManager.editSupport.endUpdate();
                undoManager.editSupport.notifyChanged();
            }
            ret = apply;
        }
        return ret;
    }

}
